/*
 * Lets a user create or edit question banks for one subject of an institution and lists the
 * existing ones below the form. onCreate binds views, reads the logged-in user, prepares the list
 * and button, then takes the institution and subject from the launching Intent and fetches the
 * first page. getQuestionBanks posts to the quiz web service and appends each row to list_items,
 * which the adapter shows; reaching the list's end fetches another page while flag_loading allows
 * it. Tapping a row copies it into the form and sets lid, and saveQuestionBank sends the form,
 * where lid 0 creates a record and other values update that one.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Question_Bank;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Question_Bank extends AppCompatActivity {
    Context context = this;
    Activity activity = this;
    private String TAG = A_Create_Question_Bank.class.getSimpleName();
    ProgressDialog dialog;
    SessionManager sessionManager;
    /**
     * Shared with the adapter, which init builds over this same list, so rows appended by the
     * fetch callback appear after notifyDataSetChanged. Nothing here clears it, so pages
     * accumulate.
     */
    List<Model_Assignment_N_Exam> list_items = new ArrayList<Model_Assignment_N_Exam>();

    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.TVheading)
    TextView TVheading;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.ETtopic)
    EditText ETtopic;
    @BindView(R.id.ETdesc)
    EditText ETdesc;
    @BindView(R.id.SWactive)
    SwitchCompat SWactive;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.SVmain)
    ScrollView SVmain;

    /**
     * Filled by getSession; HashMap.get returns null for a missing key, so these can become null
     * despite the empty defaults.
     */
    String session_username="";
    String session_phone="";
    String session_userid="";
    String session_admin="";

    //recevoir
    Model_Institution obj_model;
    /**
     * obj_model above and obj_subject are set only in checkIntent, and both request builders read
     * their id fields.
     */
    Model_SubInter obj_subject;

    //Update
    Model_Assignment_N_Exam obj_questoinbank;
    /**
     * Id of the row being edited. 0 means the next save creates a question bank; select_update
     * sets it from a tapped row.
     */
    int lid =0;
    Adapter_Question_Bank adapter_assignmentNExam;

    // Loading
    private boolean flag_loading = false;
    /**
     * Page counter sent with a fixed load_limit of 50. The scroll listener raises it before each
     * further fetch, and a failed fetch lowers it again. flag_loading above is true only while the
     * last page came back full.
     */
    private int offset = 0;

    /**
     * Created on the first request and shared by the fetch and the save.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question_bank);
        // Binding must come before init and checkIntent, which touch the views. getSession must
        // run before the first fetch, whose parameters include session_userid. init must run
        // before checkIntent so the adapter exists when the first response calls
        // notifyDataSetChanged.
        ButterKnife.bind(this);
        getSession();
        // Built here so it exists before any click can reach saveQuestionBank.
        dialog = new ProgressDialog(activity);
        init();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not run once the activity is gone;
        // the queue is null if no request was ever made.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    private void checkIntent() {
        if(getIntent()!=null){
            // Without extras nothing further runs: no toolbar is installed, no list is loaded, and
            // obj_model and obj_subject stay null.
            if(getIntent().getExtras()!=null){
                Intent in = getIntent();
                obj_model =(Model_Institution) in.getSerializableExtra("obj_model");
                obj_subject = (Model_SubInter) in.getSerializableExtra("obj_subject");

                // Uppercases only the first letter and lowercases the rest, so "mATHS" becomes
                // "Maths", shown in bold. The name must be non-empty, because substring(0,1)
                // throws on an empty string.
                String name_in_html = "Subject : <b>"+obj_subject.name.substring(0,1).toUpperCase()+obj_subject.name.substring(1).toLowerCase()+"</b>";
                setSupportActionBar(TLaction);
                getSupportActionBar().setElevation(4);

                TVheading.setText("Create Question Bank");
                TVsubject.setText(Html.fromHtml(name_in_html));
                // First page, with offset still 0.
                getQuestionBanks();
            }
        }
    }
    /**
     * Fetches the page for the current offset and appends it, showing PBload while the request
     * runs. Called once from checkIntent, then from the scroll listener for each further page.
     */
    private void getQuestionBanks() {
        //Showing the progress bar
        try {
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Hiding the progress bar
                            PBload.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Expects result_status.code, and when it is "1", an array at
                                // result_details.transaction. Any other code leaves the list
                                // unchanged and shows no message.
                                JSONObject receivedinfoarray = jsonObject.getJSONObject("result_status");
                                String error = receivedinfoarray.getString("code");
                                if(error.equals("1")) {
                                    JSONObject result_details = jsonObject.getJSONObject("result_details");
                                    JSONArray transaction_array = result_details.getJSONArray("transaction");
                                    int length = transaction_array.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = transaction_array.getJSONObject(i);
                                        // Every key read here and below must be present. A missing
                                        // one throws JSONException, which ends the loop and shows
                                        // the exception text in a toast.
                                        list_items.add(new Model_Assignment_N_Exam(object.getString("id"), object.getString("topic"), object.getString("desc"), object.getString("active"), object.getString("subdate"), object.getString("instruct"),object.getString("marks")));
                                        // size, url and filename are not constructor arguments, so
                                        // they are set on the row just appended, found at the last
                                        // index.
                                        int last_position = list_items.size() - 1;
                                        list_items.get(last_position).size = object.getString("size");
                                        list_items.get(last_position).url = object.getString("url");
                                        list_items.get(last_position).filename = object.getString("filename");
                                    }
                                    // A full page means more rows may exist. 50 rows set
                                    // flag_loading true, so reaching the end fetches offset 1; 12
                                    // rows set it false and paging stops.
                                    flag_loading = length == 50;

                                    if(adapter_assignmentNExam!=null)
                                        adapter_assignmentNExam.notifyDataSetChanged();
                                    // The list and its heading are revealed only from the first
                                    // page; later pages append to a list that is already visible.
                                    if(list_items.size() >0 && offset==0){
                                        TVlist.setVisibility(View.VISIBLE);
                                        LVitems.setVisibility(View.VISIBLE);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            PBload.setVisibility(View.GONE);
                            // Undoes the scroll listener's increment and re-arms paging, so the
                            // same page is requested again. If offset 1 fails it drops back to 0,
                            // and the next scroll to the end raises it to 1 and retries. A failed
                            // first page leaves flag_loading false.
                            if (offset > 0) {
                                offset--;
                                flag_loading = true;
                            }
                            //Showing toast
                            Toast.makeText(context, A__Functions.getError_volley(volleyError), Toast.LENGTH_SHORT).show();
                            Log.d("Error.Response", volleyError.toString());
                        }
                    }
            ) {
                // Volley asks for these when it builds the POST body, so offset is read at send
                // time. formid, transid and orderBy are fixed values.
                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new HashMap<String, String>();
                    //Adding parameters
                    params.put("formid", "61");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("subjectid", obj_subject.id);
                    params.put("userid", session_userid);
                    params.put("transid", "2");
                    params.put("orderBy", "0");
                    params.put("offset", String.valueOf(offset));
                    // Must stay equal to the 50 tested for flag_loading, or a full page would not
                    // be recognised and paging would stop or run on.
                    params.put("load_limit", String.valueOf(50));
                    //returning parameters
                    return params;
                }
            };

            //Adding request to the queue

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued with a 40-second timeout and Volley's default retry count and backoff
            // multiplier, set on the line above.
            requestQueue.add(stringRequest);
        }catch(Exception e){
            // Only exceptions thrown while creating or queuing the request land here; failures of
            // the request itself reach the error listener.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    private void init() {
        // Kept hidden until the first page returns at least one row.
        TVlist.setVisibility(View.GONE);
        LVitems.setVisibility(View.GONE);
        adapter_assignmentNExam = new Adapter_Question_Bank(this, list_items);
        LVitems.setAdapter(adapter_assignmentNExam);

        BTNsave.setOnClickListener(v -> {
            // A blank or whitespace-only topic marks the field with an error and focuses it
            // instead of saving; the description may be empty.
            if(!ETtopic.getText().toString().trim().equals("")) {
                saveQuestionBank();
            }else{
                if(ETtopic.getText().toString().trim().equals("")){
                    ETtopic.setError("Type a Name");
                    ETtopic.requestFocus();
                }
            }
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {   // pagination
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is visible on a non-empty list and paging is armed. For
                // example, 50 items with the first visible at 44 and 6 visible gives 44 + 6 = 50.
                // onScroll fires repeatedly, so flag_loading is cleared first to keep one page
                // request in flight.
                if (((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0)) && flag_loading) {
                    flag_loading = false;
                    offset++;
                    getQuestionBanks();
                }
            }
        });
        LVitems.setOnItemClickListener((parent, view, position, id) -> select_update(position));
    }
    private void select_update(int position) {
        // position indexes list_items directly, since the adapter is built over it.
        obj_questoinbank = list_items.get(position);
        // The row id must be numeric, or parseInt throws. A nonzero lid turns the next save into
        // an update of that row.
        lid = Integer.parseInt(obj_questoinbank.id);

        ETtopic.setText(obj_questoinbank.topic);
        ETdesc.setText(obj_questoinbank.desc);
        // Any active value other than "0" counts as active.
        if(obj_questoinbank.active.equals("0")){
            SWactive.setChecked(false);
        }else{
            SWactive.setChecked(true);
        }
        BTNsave.setText("UPDATE");
    }
    /**
     * Sends the form as a new record when lid is 0, or as an update of lid otherwise. A dialog
     * that cannot be cancelled blocks the screen until the service answers or fails.
     */
    private void saveQuestionBank() {
        //Showing the progress dialog
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://elearning.example/ERP_V_0.1/webservice/quiz.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Disimissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject receivedinfoarray = jsonObject.getJSONObject("result_status");
                                String error = receivedinfoarray.getString("code");
                                // Success needs both code "1" and an integer request_id. The word
                                // passed on is "Saved" for a new record and "Updated" for an edit,
                                // together with this activity's Intent.
                                if(error.equals("1")){
                                    JSONObject request_details = jsonObject.getJSONObject("request_details");
                                    if(A__Functions.isInteger(request_details.getString("request_id"))){
                                        String first_word = "Updated";
                                        if(lid==0){
                                            first_word = "Saved";
                                        }
                                        A__Functions.alertNreload_withFlag(A_Create_Question_Bank.this, 1,getIntent(),first_word);
                                    }else{
                                        // A request_id that is not an integer is shown to the user
                                        // as text.
                                        A__Functions.alert(A_Create_Question_Bank.this, 1,request_details.getString("request_id"));
                                    }
                                }else{
                                    // Any code other than "1" shows the service's own message.
                                    A__Functions.alert(A_Create_Question_Bank.this, 2, receivedinfoarray.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            //Showing toast
                            Toast.makeText(context, A__Functions.getError_volley(volleyError), Toast.LENGTH_SHORT).show();
                            Log.d("Error.Response", volleyError.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // "1" when the switch is on and "0" otherwise, the same values select_update
                    // reads back.
                    String active = "0";
                    if(SWactive.isChecked())
                        active = "1";

                    Calendar c = Calendar.getInstance();
                    // Submission time uses the device clock, default locale and time zone, in the
                    // pattern yyyy-MM-dd HH:mm:ss.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = df.format(c.getTime());

                    //Creating parameters
                    Map<String, String> params = new HashMap<String, String>();
                    //Adding parameters
                    params.put("formid",  "20");
                    params.put("instid", obj_model.id);
                    // Topic and description are trimmed and passed through
                    // A__Functions.replaceString before sending. instruct is always sent empty and
                    // mark always "0".
                    params.put("name",A__Functions.replaceString(ETtopic.getText().toString().trim()));
                    params.put("desc",A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    params.put("instruct","");
                    params.put("subdate",formattedDate);
                    params.put("userid",session_userid);
                    params.put("transid","2");
                    params.put("mark",""+"0");
                    // 0 for a new question bank, otherwise the id of the row picked in
                    // select_update.
                    params.put("lid", String.valueOf(lid));
                    params.put("subjectid", obj_subject.id);
                    params.put("flag_table", "9");
                    params.put("active", active);
                    params.put("keyy", "YOUR_API_KEY");

                    //returning parameters
                    return params;
                }
            };

            //Adding request to the queue

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // Dismisses the dialog so the screen is not left blocked when the request could not
            // even be queued.
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
