/*
 * Shows a form for creating or editing one fee of an institution, and under it a paged list of
 * that institution's existing fees. onCreate binds the views, reads the logged-in user id, wires
 * the listeners in init and then calls checkIntent, which loads the first page of fees only when
 * the intent carries extras. getFees appends pages of up to 50 items to list_items, and the scroll
 * listener uses offset and flag_loading to ask for further pages. Tapping a fee copies it into the
 * form and sets lid, so that saveFee sends an update instead of a create. Both requests share one
 * lazily created Volley queue, which onDestroy stops.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Master_Fee;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Fee extends AppCompatActivity {

    /**
     * ButterKnife fills these views in onCreate, so they are null until ButterKnife.bind runs, and
     * init must be called after it.
     */
    @BindView(R.id.ETcode) EditText ETcode;
    @BindView(R.id.ETname) EditText ETname;
    @BindView(R.id.ETamount) EditText ETamount;
    @BindView(R.id.BTNsave) Button BTNsave;
    @BindView(R.id.SWactive) SwitchCompat SWactive;
    @BindView(R.id.LVitems) ListView LVitems;
    @BindView(R.id.PBload) ProgressBar PBload;
    @BindView(R.id.TVlist) TextView TVlist;
    @BindView(R.id.LLmain) LinearLayout LLmain;
    @BindView(R.id.LLstartdate) LinearLayout LLstartdate;
    @BindView(R.id.ETstartdate) EditText ETstartdate;
    @BindView(R.id.SWstartdate) Switch SWstartdate;
    Context context = this;
    Activity activity = this;
    /**
     * obj_fee is the list item most recently tapped and is set in select_update.
     */
    Model_Master obj_subject,obj_fee;
    List<Model_Master> list_items = new ArrayList<>();
    Adapter_Master_Fee adapter_fee;
    String session_userid = "";
    /**
     * Holds the id of the fee being edited, with 0 meaning a new fee. It is sent as "lid" and
     * picks "Saved" or "Updated" as the success message.
     */
    int lid = 0;
    ProgressDialog dialog;
    /**
     * Is true only while another page may exist, that is after a full page of 50 arrived. The
     * scroll listener clears it before requesting, so only one page request is ever pending.
     */
    private boolean flag_loading = false;
    /**
     * Holds a zero-based page index, not an item count: after two scroll loads it is 2, and the
     * server is asked for the third page of 50.
     */
    private int offset = 0;
    private static String PAYMENT_SINGLE = "0";
    private static String PAYMENT_PARTIAL = "2";
    private static String PAYMENT_INSTALL = "1";
    /**
     * The same pattern formats the date shown in ETstartdate and parses a stored start date back
     * in select_update, so the server string must match it.
     */
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Holds the start date currently chosen. The picker both reads and writes it, and
     * select_update replaces it with a new instance.
     */
    Calendar calendar = Calendar.getInstance();
    SessionManager sessionManager;
    Model_Institution obj_model;
    private String TAG = A_Create_Fee.class.getSimpleName();
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the session user id and the progress dialog must exist before any
        // request, and checkIntent comes last so the adapter is attached before getFees delivers
        // data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_payment_fee);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Create Fee");
        getSession();
        dialog = new ProgressDialog(context);
        init();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers once the screen is gone. Nulling it makes
        // getRequestQueue build a new queue if asked again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the queue on first use; saveFee and getFees both go through it, so only one queue
     * exists per activity instance.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Prefills the field from calendar. Each tap then opens a picker seeded from calendar, and the
     * listener writes the choice back, so reopening the picker shows the last pick.
     */
    private void dateFunc(){
        String date = sdf_orginal.format(calendar.getTime());
        ETstartdate.setText(date);
        DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) ->
        {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String date1 = sdf_orginal.format(calendar.getTime());
            ETstartdate.setText(date1);
        };
        ETstartdate.setOnClickListener(v -> {
            DatePickerDialog fromD = new DatePickerDialog(context, listener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Dates before the current moment cannot be picked in the dialog.
            fromD.getDatePicker().setMinDate(System.currentTimeMillis());
            fromD.show();
        });
    }

    private void init(){
        // The progress bar, list header and list stay hidden until getFees returns at least one
        // item.
        PBload.setVisibility(View.GONE);
        TVlist.setVisibility(View.GONE);
        LVitems.setVisibility(View.GONE);
        // The adapter is given list_items itself, so getFees adds to that list and only has to
        // call notifyDataSetChanged.
        adapter_fee  = new Adapter_Master_Fee(this,list_items);
        LVitems.setAdapter(adapter_fee);
        dateFunc();
        // The switch only shows or hides the date row. Whether a start date is sent as enabled is
        // read from the switch later, in getParams.
        SWstartdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    LLstartdate.setVisibility(View.VISIBLE);
                }
                else
                {
                    LLstartdate.setVisibility(View.GONE);
                }
            }
        });
        BTNsave.setOnClickListener(view -> {
            // A save needs code, name and amount all non-blank and an amount above zero after
            // stringtoBigDecimal. Otherwise the first failing field, checked in the order code,
            // name, amount, gets the error; the amount error covers both an empty amount and an
            // amount of zero or less.
            if(!ETcode.getText().toString().trim().equals("") && !ETname.getText().toString().trim().equals("") && !ETamount.getText().toString().trim().equals("") && A__Functions.stringtoBigDecimal(ETamount.getText().toString().trim()).compareTo(Global.BIG_DECIMAL_ZERO)>0){
                A__Functions.hideKeyboard(activity);
                saveFee();
            }
            else{
                if(ETcode.getText().toString().trim().equals("")){
                    ETcode.setError("Type Fee Code");
                    ETcode.requestFocus();
                }else if(ETname.getText().toString().trim().equals("")){
                    ETname.setError("Type Fee Name");
                    ETname.requestFocus();
                }else {
                    ETamount.setError("Type Valid Amount");
                    ETamount.requestFocus();
                }
            }
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 ) {
                    // Clearing the flag before getFees stops the repeated onScroll calls made
                    // while the request is pending from firing duplicate loads. The response or
                    // error handler decides whether it becomes true again.
                    if(flag_loading) {
                        flag_loading = false;
                        offset=offset+1;
                        getFees();
                    }
                }
            }
        });
        LVitems.setOnItemClickListener(((parent, view, position, id) -> {
            select_update(position);
        }));
    }

    private void select_update(int position) {
        // lid is parsed from the item's id, so the id must be a decimal integer string. Any
        // non-zero lid switches saveFee to update mode.
        obj_fee = list_items.get(position);
        lid = Integer.parseInt(obj_fee.id);
        // Resets the date to today first, so a fee without a start date does not keep the previous
        // item's date.
        calendar = Calendar.getInstance();
        ETstartdate.setText(sdf_orginal.format(calendar.getTime()));
        // A flag of 0 turns the switch off, and its listener then hides the date row. For a set
        // flag, the stored text is shown, and unless it is "00-00-0000" it is parsed into calendar
        // so the picker opens on it. A parse failure is only logged and leaves calendar at today.
        if(obj_fee.flag_startdate == 0){
            SWstartdate.setChecked(false);
        }else{
            SWstartdate.setChecked(true);
            ETstartdate.setText(obj_fee.startdate);
            if(!obj_fee.startdate.equals("00-00-0000")) {
                try {
                    Date date = sdf_orginal.parse(obj_fee.startdate);
                    calendar.setTime(date);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
        // The amount comes from commonString, which getFees fills from the "amount" field.
        ETamount.setText(obj_fee.commonString);
        ETname.setText(obj_fee.name);
        ETcode.setText(obj_fee.code);
        if(obj_fee.active.equals("0")){
            SWactive.setChecked(false);
        }else{
            SWactive.setChecked(true);
        }
        // Nothing in this class switches the button back to create mode; lid stays set until the
        // screen is reloaded.
        BTNsave.setText("UPDATE");
    }

    /**
     * checkLogin runs before the details are read. session_userid is null if the map has no
     * "userid" entry.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    private void checkIntent(){
        // Only with extras present is obj_model read from the "obj_model" extra and the first page
        // loaded. Both requests send obj_model.id, so they depend on this having run.
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
            getFees();
        }
    }

    private void saveFee(){
        try {
            // A modal, non-cancelable dialog blocks the form until the request answers or fails.
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue queue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if(dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj_status = jsonObject.getJSONObject("result_status");
                    // With status code "1", a numeric request_id counts as success. A non-numeric
                    // request_id is itself shown as the message. Both go through
                    // alertNreload_withFlag with the current intent, and any other code shows the
                    // server's message in an alert.
                    if(obj_status.getString("code").equals("1")){
                        JSONObject obj_details = jsonObject.getJSONObject("request_details");
                        if(A__Functions.isInteger(obj_details.getString("request_id"))) {
                            String msg = "Saved";
                            if (lid != 0) {
                                msg = "Updated";
                            }
                            A__Functions.alertNreload_withFlag(this, 1, getIntent(), msg);
                        }
                        else{
                            A__Functions.alertNreload_withFlag(this, 1, getIntent(), obj_details.getString("request_id"));
                        }
                    }else{
                        A__Functions.alert(this, 2, obj_status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e+"", Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if(dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so the switch states
                    // and field texts are read at that moment and sent as "1" or "0" strings.
                    String string_active = "0";
                    if(SWactive.isChecked()){
                        string_active = "1";
                    }
                    String string_startdate = "0";
                    if(SWstartdate.isChecked()){
                        string_startdate = "1";
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "9");
                    params.put("instid", obj_model.id);
                    // Name and code pass through replaceString before sending, while the amount is
                    // sent trimmed but otherwise as typed.
                    params.put("name", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("code", A__Functions.replaceString(ETcode.getText().toString().trim()));
                    params.put("amount", ETamount.getText().toString().trim());
                    params.put("userid", session_userid);
                    params.put("flag_startdate", string_startdate);
                    // The date text is always sent; flag_startdate tells the server whether to use
                    // it.
                    params.put("startdate", ETstartdate.getText().toString().trim());
                    params.put("lid", String.valueOf(lid));
                    params.put("flag_table", "6");
                    params.put("active", string_active);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Waits 40 seconds, retries once, and uses a backoff multiplier of 1.0, so the retry
            // also waits 40 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(stringRequest);

        } catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, e+"", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Appends each page to list_items and never clears the list. offset selects the page, and the
     * response decides through flag_loading whether scrolling may fetch another.
     */
    private void getFees(){
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue queue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj_status = jsonObject.getJSONObject("result_status");
                    // Any status code other than "1" changes nothing: the list, visibility and
                    // flag_loading stay as they were.
                    if(obj_status.getString("code").equals("1")){
                        JSONObject obj_details = jsonObject.getJSONObject("result_details");
                        JSONArray jarray_details = obj_details.getJSONArray("transaction");
                        int jarray_count = jarray_details.length();
                        for(int i = 0; i < jarray_count; i++){
                            JSONObject obj = jarray_details.getJSONObject(i);
                            list_items.add(new Model_Master(obj.getString("id"),obj.getString("code"),obj.getString("name"),obj.getString("active")));

                            // Each new model was just appended, so index size-1 refers to it when
                            // the extra fields are filled.
                            list_items.get(list_items.size()-1).commonString = obj.getString("amount");
                            list_items.get(list_items.size()-1).flag_startdate= obj.getInt("flag_startdate");
                            list_items.get(list_items.size()-1).startdate = obj.getString("startdate");
                        }
                        // a full page means more items may follow
                        if(jarray_count == 50){
                            flag_loading = true;
                        }else {
                            flag_loading = false;
                        }
                        if(adapter_fee!=null){
                            adapter_fee.notifyDataSetChanged();
                        }
                        // The list and header are revealed only by a non-empty first page; later
                        // pages land in views already visible.
                        if(list_items.size()>0 && offset == 0){
                            TVlist.setVisibility(View.VISIBLE);
                            LVitems.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e+"", Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed later page rolls offset back and re-enables loading, so the next scroll
                // to the end retries the same page. A failure at offset 0 leaves flag_loading
                // unchanged.
                if(offset>0) {
                    offset=offset-1;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "59");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("flag_active", "0");
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    // This page size must equal the 50 that the response compares against, or
                    // paging stops early or never ends.
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(stringRequest);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, e+"", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
