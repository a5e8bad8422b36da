/*
 * Assigns one fee to many users at once. It loads the users for a batch and fee from a web service
 * and lists them with every row preselected, then posts the chosen user ids, a next-payment amount
 * and date, and a period back to the same endpoint. Control runs from onCreateView through
 * init_all, which wires the list, spinner and click handlers, then dateFunc for the date field,
 * then getUsers for the load. list_users is the shared state: getUsers fills it, the row and
 * select-all handlers flip its selected flags, and saveMutli reads those flags to build its
 * request.
 */
package com.drasara.wibs_e_learning.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListenerNew;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Student_Selection;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F_Fee_Alloc_Pending extends Fragment {
    View v;
    /**
     * Batch, institution and fee records from the arguments bundle. Their id fields become request
     * parameters, and obj_fee.commonString is the fee amount that the next payment is checked
     * against.
     */
    private Model_Master obj_batch;
    Model_Institution obj_model;
    private Model_Master obj_fee;

    /**
     * The bound views below are assigned by ButterKnife.bind in onCreateView and stay null until
     * it has run.
     */
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.IVclear)
    ImageView IVclear;
    @BindView(R.id.RBall)
    RadioButton RBall;
    @BindView(R.id.TVcounts)
    TextView TVcounts;
    @BindView(R.id.LLhead)
    LinearLayout LLhead;
    @BindView(R.id.LLheading)
    LinearLayout LLheading;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    /**
     * The amount and date read by saveMutli. The date text is also what dateFunc writes after each
     * pick.
     */
    @BindView(R.id.ETnextpay_amt)
    EditText ETnextpayAmt;
    @BindView(R.id.ETnextpay_date)
    EditText ETnextpayDate;
    /**
     * Offers six periods; saveMutli sends the selected position plus one.
     */
    @BindView(R.id.SPNperiod)
    Spinner SPNperiod;
    @BindView(R.id.LLdetialed)
    LinearLayout LLdetialed;
    @BindView(R.id.LLdrop)
    LinearLayout LLdrop;
    @BindView(R.id.LLchid)
    LinearLayout LLchid;
    @BindView(R.id.IVarrow)
    ImageView IVarrow;
    @BindView(R.id.FABsave)
    FloatingActionButton FABsave;

    /**
     * Comes from the one-argument constructor or, failing that, from onAttach. Every Toast, dialog
     * and request queue in this class is built from it.
     */
    Context context;
    Adapter_Student_Selection adapter_student;

    /**
     * Backing list shared by the adapter and all handlers. Each row carries a selected flag that
     * the count, select-all and save logic all read.
     */
    final List<Model_Student> list_users=new ArrayList<>();
    /**
     * Holds the chosen next-payment date. It starts at the current time, the picker updates it in
     * place, and the picker reopens on its value.
     */
    final Calendar calendar = Calendar.getInstance();

    SessionManager sessionManager;
    String session_userid;

    /**
     * The context is known here, so the session is read at once. The no-argument constructor
     * leaves that step to onAttach.
     */
    public F_Fee_Alloc_Pending(Context context) {
        this.context=context;
        getSession();
    }

    /**
     * Used when the system recreates the fragment. The context then stays null until onAttach
     * supplies it.
     */
    public F_Fee_Alloc_Pending() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);

        // The arguments must be present and must hold these three models under these keys. The
        // casts throw if a key holds another type.
        obj_model = (Model_Institution) getArguments().getSerializable("obj_model");
        obj_batch = (Model_Master) getArguments().getSerializable("obj_batch");
        obj_fee = (Model_Master) getArguments().getSerializable("obj_fee");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_fee_alloc_mutliple_fragment, container, false);
        // Binding must come before init_all and dateFunc, because both use the views at once.
        // getUsers comes last, so the adapter is already attached when rows arrive.
        ButterKnife.bind(this, v);
        init_all();
        dateFunc();
        getUsers();

        return v;
    }

    private void dateFunc() {
        // Shows the starting date as two-digit day, two-digit month and four-digit year, before
        // anything is picked.
        ETnextpayDate.setText(sdf_orginal.format(calendar.getTime()));

        final DatePickerDialog.OnDateSetListener date =  new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Clamps days 29 to 31 down to 28. For example, a pick of the 30th is stored and
                // shown as the 28th of the same month and year.
                if(calendar.getTime().getDate()>28){
                    Toast.makeText(context, "Dates after 28 are disabled for all months", Toast.LENGTH_SHORT).show();
                    int date=28;
                    calendar.set(Calendar.DAY_OF_MONTH,date);
                }
                ETnextpayDate.setText(sdf_orginal.format(calendar.getTime()));
            }

        };
        ETnextpayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the calendar's current value, so a reopened picker starts at
                // the last accepted date.
                DatePickerDialog obj=new DatePickerDialog(context, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is one second before now. This blocks past days while keeping today
                // selectable.
                obj.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                obj.show();
            }
        });
    }

    private void init_all() {
        TVcounts.setText("");
        LLhead.setVisibility(View.GONE);
        // Created here and reused by saveMutli, so init_all must run before any save.
        dialog=new ProgressDialog(context);

        adapter_student=new Adapter_Student_Selection(context,list_users,true);
        LVitems.setAdapter(adapter_student);
        LVitems.setDrawSelectorOnTop(false);

        // The labels run from 1 to 6 months in order, which keeps each spinner position equal to
        // the month count minus one. For example, "3 Months" sits at position 2 and is sent as
        // period 3.
        list_periods.add("1 Month");
        list_periods.add("2 Months");
        list_periods.add("3 Months");
        list_periods.add("4 Months");
        list_periods.add("5 Months");
        list_periods.add("6 Months");

        ArrayAdapter adapter_semester = new ArrayAdapter(context, R.layout.xml_spinner, list_periods);
        adapter_semester.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SPNperiod.setAdapter(adapter_semester);

        RBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RadioButton does not uncheck itself when clicked again. The selected flag
                // therefore holds the toggle state, and checked is set to match it.
                if(!RBall.isSelected()){
                    RBall.setChecked(true);
                    RBall.setSelected(true);
                }
                else{
                    RBall.setChecked(false);
                    RBall.setSelected(false);
                }
                // With no rows there is nothing to mark, so the count text is left untouched.
                if(list_users.size()>0)
                    setallCheck(RBall.isSelected());
            }
        });
        adapter_student.setOnDataChangeListener(new OnDataChangeListenerNew() {

            @Override
            public void onDataChanged_ID(int seq, String id, int type) {
                // Finds the row by id and flips its flag. Setting i to the size ends the loop
                // after the first match, so with duplicate ids only the first such row changes.
                for(int i=0;i<list_users.size();i++){
                    if(list_users.get(i).id.equals(id)){
                        list_users.get(i).selected=!list_users.get(i).selected;
                        System.out.println(list_users.get(i).name);
                        i=list_users.size();
                    }
                }
                // Redraws the rows and refreshes the count text after every single toggle.
                adapter_student.notifyDataSetChanged();
                setCount();
            }
            @Override
            public void onDataChanged_URL(String type) {
            }

            @Override
            public void onDataChanged_POSextra(int type, int seq, int inner_seq, int value) {
            }

            @Override
            public void onDataChanged_POS(int type, int seq) {
            }
        });
        LLdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LLchid.getVisibility()==View.VISIBLE) {
                    LLchid.setVisibility(View.GONE);
                    IVarrow.setRotation(0);
                }else {
                    LLchid.setVisibility(View.VISIBLE);
                    IVarrow.setRotation(180);
                }
            }
        });
        ETname.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters the adapter's view by the typed text only once rows exist.
                if(adapter_student!=null){
                    if(list_users.size()>0){
                        adapter_student.getFilter().filter(s);
                    }
                }
            }
        });
        FABsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected rows. Zero selected shows a prompt instead of saving.
                int count=0;
                for(int i=0;i<list_users.size();i++){
                    if(list_users.get(i).selected)
                        count++;
                }

                if(count>0) {
                    // The fee is truncated to two decimals before the comparison. For example, a
                    // fee of 1500.789 becomes 1500.78, so a next payment of 1500.79 is rejected
                    // while 1500.78 is allowed.
                    BigDecimal bigamt = A__Functions.stringtoBigDecimal(obj_fee.commonString)
                            .setScale(2, BigDecimal.ROUND_DOWN);
                    if (A__Functions.stringtoBigDecimal(ETnextpayAmt.getText().toString().trim())
                            .compareTo(bigamt) > 0) {
                        Toast.makeText(context,
                                "Next Payment Amount cannot be greater than Fee Amount",
                                Toast.LENGTH_SHORT).show();
                    }
                    else{
                        saveMutli();
                    }
                }
                else {
                    Toast.makeText(context,
                            "Select Users",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        IVclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only non-blank text. The resulting text change re-filters with an empty
                // query.
                if(!ETname.getText().toString().trim().equals(""))
                    ETname.setText("");
            }
        });
    }

    /**
     * Recounts from the flags each time. For example, 3 of 10 rows selected gives "3/10 Users
     * selected ".
     */
    private void setCount() {
        int count=0;
        for(int i=0;i<list_users.size();i++){
            if(list_users.get(i).selected)
                count++;
        }
        TVcounts.setText(count+"/"+list_users.size()+" Users selected ");
    }
    /**
     * Sets every row to val, then writes the count directly: the full size when checking all, 0
     * when clearing all.
     */
    private void setallCheck(boolean val) {
        int count=0;
        for(int i=0;i<list_users.size();i++){
            list_users.get(i).selected=val;
            //false for uncheck
        }
        if(val)
            count=list_users.size();
        TVcounts.setText(count+"/"+list_users.size()+" Users selected ");
        if(adapter_student!=null){
            adapter_student.notifyDataSetChanged();
        }
    }
    /**
     * Shows the spinner and posts a load request. On success it appends one preselected row per
     * entry of result_details.transaction to list_users.
     */
    private void getUsers() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://learning.example/ERP_V_0.1/webservice/quiz.php",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            PBload.setVisibility(View.GONE);

                            try {
                                JSONObject result_main = new JSONObject(response);
                                JSONObject result_status=result_main.getJSONObject("result_status");
                                // Only a status code of "1" is read as success. Any other code
                                // just prints the returned message and leaves the list as it was.
                                if (result_status.getString("code").equals("1")) {

                                    JSONObject result_user = result_main.getJSONObject("result_details");
                                    JSONArray result_array = result_user.getJSONArray("transaction");
                                    for (int i = 0; i < result_array.length(); i++) {
                                        JSONObject obj = result_array.getJSONObject(i);
                                        list_users.add(new Model_Student(
                                                obj.getString("id"),
                                                obj.getString("name"),
                                                obj.getString("phone"),
                                                A__Functions.get_urlImage(obj.getString("url")),
                                                obj.getString("file_time")
                                        ));
                                        // Each loaded row starts selected, so by default a save
                                        // targets every loaded user.
                                        list_users.get(list_users.size()-1).selected=true;
                                    }
                                    // The header and select-all control appear only when rows came
                                    // back. Calling setallCheck(true) fills in the count text.
                                    if(list_users.size()>0){
                                        if(adapter_student!=null){
                                            adapter_student.notifyDataSetChanged();
                                        }
                                        LLhead.setVisibility(View.VISIBLE);
                                        RBall.setSelected(true);
                                        RBall.setChecked(true);
                                        setallCheck(RBall.isSelected());
                                    }
                                } else {
                                    System.out.println(result_status.getString("message"));
                                }

                            } catch (JSONException e) {
                                // A malformed or unexpected body ends parsing here, leaving any
                                // rows already added in the list, and shows the exception text.
                                e.printStackTrace();
                                Toast.makeText(context,""+e.toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            PBload.setVisibility(View.GONE);
                            Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                            Log.d("Error.Response", error.toString());
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<String, String>();

                    params.put("formid","62");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("feeID",obj_fee.id);
                    params.put("flag_allocated","0");
                    params.put("userType","3");
                    params.put("batchid",obj_batch.id);

                    return params;
                }
            };
            // Uses a 40 second timeout and the default retry count. The backoff multiplier of 1.0
            // keeps the same timeout on every retry.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            requestQueue.add(postRequest);
        }
        catch (Exception ex){
            // Only failures that occur while building or queueing the request reach this block;
            // response errors go to the error listener.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context,""+ex.toString(),Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
    /**
     * Set in onAttach when the context is an Activity.
     */
    FragmentActivity listener;
    /**
     * Needs a non-null context. It stores the logged-in user's id, which saveMutli sends as
     * userid.
     */
    private void getSession() {
        sessionManager = new SessionManager(context.getApplicationContext());
        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes any Activity host is a FragmentActivity.
        if (context instanceof Activity){
            this.listener=(FragmentActivity) context;
        }
        // Only fills the context and session when no constructor has already set them, so the
        // session is read once per path.
        if (this.context == null) {
            this.context = context;
            getSession();
        }
    }
    ProgressDialog dialog;
    /**
     * Formats the date both for display and for both date parameters of the save request.
     */
    SimpleDateFormat sdf_orginal=new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Filled by init_all and backs the period spinner.
     */
    List<String> list_periods=new ArrayList<>();

    private void saveMutli() {
        // A modal dialog that cannot be cancelled or dismissed by a touch outside it. It blocks
        // further taps until a response, an error or a queueing failure dismisses it.
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://learning.example/ERP_V_0.1/webservice/quiz.php",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            if(dialog.isShowing())
                                dialog.dismiss();
                            try {
                                JSONObject result_main = new JSONObject(response);
                                JSONObject result_status=result_main.getJSONObject("result_status");
                                // On success, an integer request_id means the save went through:
                                // the alert reloads the current intent. Any other text in
                                // request_id is shown as a plain alert.
                                if (result_status.getString("code").equals("1")) {
                                    JSONObject result_user = result_main.getJSONObject("request_details");
                                    if(A__Functions.isInteger(result_user.getString("request_id"))){
                                        A__Functions.alertNreload_withFlag(getActivity(),1,getActivity().getIntent(),"Saved");
                                    }else {
                                        A__Functions.alert(getActivity(),1,result_user.getString("request_id"));
                                    }
                                } else {
                                    // A non-"1" status shows the server message with alert type 2.
                                    A__Functions.alert(getActivity(),2,result_status.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context,""+e.toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(dialog.isShowing())
                                dialog.dismiss();
                            Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                            Log.d("Error.Response", error.toString());
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams()
                {
                    // Joins the selected ids with commas and no trailing separator. For example,
                    // selected ids 4 and 9 give "4,9", and no selection gives an empty string.
                    StringBuffer userList=new StringBuffer();
                    userList.append("");
                    int temp=0;
                    for(int i = 0; i<list_users.size(); i++){
                        if(list_users.get(i).selected) {
                            if(temp>0){
                                userList.append(",");
                            }
                            userList.append(list_users.get(i).id);
                            temp++;
                        }
                    }

                    // A blank amount is sent as "0".
                    String nextpay=(!ETnextpayAmt.getText().toString().trim().equals(""))?ETnextpayAmt.getText().toString().trim():"0";

                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("formid","53");
                    params.put("instid",obj_model.id);
                    params.put("feeid",obj_fee.id);
                    params.put("studentid","0");
                    params.put("initial_payment","0");
                    params.put("next_payment",nextpay);
                    // The same picked date is sent as both the next-payment date and the
                    // initial-payment date.
                    params.put("nextpay_date",ETnextpayDate.getText().toString().trim());
                    params.put("initialpay_date",ETnextpayDate.getText().toString().trim());
                    params.put("paymode","0");
                    // Converts the zero-based spinner position to the 1 to 6 period count.
                    params.put("period",String.valueOf(SPNperiod.getSelectedItemPosition()+1));
                    params.put("userid",session_userid);
                    params.put("flag_table","7");
                    params.put("lid","0");
                    params.put("userList",userList.toString());
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            requestQueue.add(postRequest);
        }
        catch (Exception ex){
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context,""+ex.toString(),Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Created on first use and shared by both requests of this fragment.
     */
    private RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatcher threads when the fragment is destroyed. It only
        // runs if a request was ever made.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
