/*
 * Lists one institution's assignments (flag_form 0) or exams (flag_form 1), grouped under subject
 * headings, and lets the user publish marks for an item once every submission has been valued.
 * checkIntent reads the institution and flag_form, sets the title, and calls getAssignments. That
 * method posts a request and appends the parsed rows to list_items, which the adapter displays. A
 * tap reported by the adapter with flag 1 either opens a publish confirmation that leads to
 * publishMarks, or shows how many entries are still pending. After a successful publish, the
 * activity relaunches itself with the same intent so the list reloads.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Publish;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_ASSnEX_Publish extends AppCompatActivity {
    @BindView(R.id.PBload) ProgressBar PBload;
    @BindView(R.id.LVitems) ListView LVitems;

    ProgressDialog dialog;

    /**
     * Holds 0 for assignments, 1 for exams, or -1 when the extra is missing; with -1 there is no
     * title, no item word in messages and no transID parameter.
     */
    int flag_form;
    Model_Institution obj_model;
    /**
     * Shared with the adapter. It holds both heading rows (flag_heading 1) and item rows, and it
     * is only ever appended to; a fresh list comes from relaunching the activity.
     */
    final List<Model_Assignment_N_Exam> list_items = new ArrayList<>();
    Adapter_Assignment_Publish adapter_assignment;

    final Context context = this;
    SessionManager sessionManager;
    String session_userid = "";
    /**
     * Created on first use by getRequestQueue, reused by both requests, and stopped and dropped in
     * onDestroy.
     */
    private RequestQueue requestQueue;

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // The login check runs before the user details are read; the user id is later sent as
        // "userid" in the list request.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);

        ButterKnife.bind(this);
        // One dialog instance is reused for every publish call.
        dialog = new ProgressDialog(context);

        adapter_assignment = new Adapter_Assignment_Publish(this , list_items);
        LVitems.setAdapter(adapter_assignment);
        LVitems.setDrawSelectorOnTop(false);

        adapter_assignment.setOnDataChangeListener(new OnDataChangeListener(){
            @Override
            public void onDataChanged_POS(final int position , int flag) {
               // Only flag 1 from the adapter is acted on; every other flag is ignored.
               if(flag==1){
                   // Starts as the item word, "Assignment" or "Exam", and stays empty when
                   // flag_form is neither 0 nor 1.
                   String message = "";
                   if(flag_form==0)
                       message = "Assignment";
                   else if(flag_form==1)
                       message = "Exam";

                   // Publishing is offered only when every submitted entry has been valued, for
                   // example submitted "5" and valuated "5". Both counts are server strings parsed
                   // to ints here.
                   if(Integer.parseInt(list_items.get(position).submitted_count) == Integer.parseInt(list_items.get(position).valuated)){
                       // Appends the topic in upper case and bold, rendered by Html.fromHtml, for
                       // example "Assignment :  <b>ALGEBRA</b>".
                       message += " :  <b>"+list_items.get(position).topic.toUpperCase()+"</b>";

                   AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
                   localBuilder.setTitle("Confirmation");
                   localBuilder.setMessage(Html.fromHtml(message));
                   localBuilder.setCancelable(true);
                   localBuilder.setNegativeButton("Cancel" , null);
                   localBuilder.setPositiveButton("Publish", (arg0, arg1)
                                   -> publishMarks(list_items.get(position).id));
                           localBuilder.create().show();
                   }
                   else if(Integer.parseInt(list_items.get(position).submitted_count) > Integer.parseInt(list_items.get(position).valuated)){
                       // Example: submitted 7 and valuated 4 give 3, so the toast reads "3
                       // Assignment are pending for valuation"; a difference of 1 gives "1 Exam
                       // still pending for valuation".
                       int pending_count = Integer.parseInt(list_items.get(position).submitted_count) - Integer.parseInt(list_items.get(position).valuated);
                       if(pending_count==1)
                           message = "1 "+message+" still pending for valuation";
                       else
                           message = ""+pending_count+" "+message+" are pending for valuation";
                       Toast.makeText(context, ""+message , Toast.LENGTH_SHORT).show();
                   }
               }
            }

            // This callback and onDataChanged_URL are deliberate no-ops here.
            @Override
            public void onDataChanged_POSextra(final int position, int position_extra, int flag , int decide) {

            }

            @Override
            public void onDataChanged_URL(String url) {

            }
        });

        getSession();
        checkIntent();
    }

    private void checkIntent() {
        if(getIntent()!=null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            // When obj_model is null, no request is sent and the list stays empty.
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            flag_form = intent.getIntExtra("flag_form",-1);
            if(flag_form==0) {
                Objects.requireNonNull(getSupportActionBar()).setTitle("Publish Assignments Marks");
            }
            else if(flag_form==1)
                Objects.requireNonNull(getSupportActionBar()).setTitle("Publish Exams Marks");

            if(obj_model!=null){
                getAssignments();
            }
        }
    }

    /**
     * Posts a form 80 request. On result code "1" it fills list_items from the transaction array
     * and refreshes the adapter; any other code shows the server's message.
     */
    private void getAssignments(){
        try {
            // Every path hides the progress bar again: success, network error and the catch below.
            PBload.setVisibility(View.VISIBLE);
            RequestQueue queue = getRequestQueue();
            StringRequest jsonobj = new StringRequest(
                    Request.Method.POST,
                    "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject obj_main_response = new JSONObject(response);

                            JSONObject obj_result_status = obj_main_response.getJSONObject("result_status");
                            String result_code = obj_result_status.getString("code");

                            if(result_code.equals("1")){
                                JSONObject obj_result_details = obj_main_response.getJSONObject("result_details");
                                JSONArray arr_transaction = obj_result_details.getJSONArray("transaction");

                                // Holds the previous transaction's subject id, so a heading row is
                                // inserted only when the subject changes. Transactions for one
                                // subject must arrive together to get one heading: subjects A, A,
                                // B give heading A, two rows, heading B, one row, while A, B, A
                                // give three headings.
                                String subjectname_ref = "";
                                for(int i=0 ; i< arr_transaction.length() ; i++){
                                    JSONObject obj_transaction = arr_transaction.getJSONObject(i);

                                    if(!subjectname_ref.equals(obj_transaction.getString("subjectid"))){
                                        subjectname_ref = obj_transaction.getString("subjectid");

                                        // Heading rows are built from empty strings, with only the
                                        // subject tag fields and flag_heading set.
                                        list_items.add(new Model_Assignment_N_Exam("" ,"" ,"" ,"" ,"" ,"" ,""));
                                        list_items.get(list_items.size()-1).tag_id = obj_transaction.getString("subjectid");
                                        list_items.get(list_items.size()-1).tag_name = obj_transaction.getString("subjectname");
                                        list_items.get(list_items.size()-1).flag_heading = 1;
                                    }

                                    // Builds an item row from id, topic, subdate and marks; the
                                    // counts are filled in on the lines below.
                                    list_items.add(new Model_Assignment_N_Exam(obj_transaction.getString("id") , obj_transaction.getString("topic") ,"" ,"" ,obj_transaction.getString("subdate") , "", obj_transaction.getString("marks")  ));
                                    list_items.get(list_items.size()-1).tag_id = obj_transaction.getString("subjectid");
                                    list_items.get(list_items.size()-1).tag_name = obj_transaction.getString("subjectname");
                                    // The counts stay as strings; the tap handler parses submitted
                                    // and valuated when the user picks a row.
                                    list_items.get(list_items.size()-1).submitted_count = obj_transaction.getString("submitted");
                                    list_items.get(list_items.size()-1).pending_count = obj_transaction.getString("pending");
                                    list_items.get(list_items.size()-1).total_count = obj_transaction.getString("total");

                                    list_items.get(list_items.size()-1).valuated = obj_transaction.getString("valuated");
                                    list_items.get(list_items.size()-1).not_valuated = obj_transaction.getString("not_valuated");
                                }

                                if(adapter_assignment!=null)
                                    adapter_assignment.notifyDataSetChanged();
                            }
                            else
                                Toast.makeText(context, ""+obj_result_status.getString("message"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }} ,
                    error -> {
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ){
                // Volley calls this when it sends the request, so it reads obj_model and flag_form
                // as they are at that time.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "80");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("userid",session_userid);
                    // The transID parameter is left out entirely when flag_form is neither 0 nor
                    // 1.
                    if(flag_form==0)
                        params.put("transID", "0");//"0" = assignment, "1" = exam
                    else if(flag_form==1)
                        params.put("transID", "1"); //"0" = assignment, "1" = exam
                    return params;
                }
            };

            // Volley policy: a 40000 ms timeout, one retry, and backoff multiplier 1.0, so the
            // retry waits 40000 + 40000 × 1.0 = 80000 ms.
            jsonobj.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(jsonobj);

        }
        catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    /**
     * Posts a form 81 request for one item id under a modal dialog. Unlike the list request, it
     * sends no userid.
     */
    private void publishMarks(final String headerID) {
        try {

            dialog.setMessage("Please wait.. ");
            // Neither back nor an outside touch can close the dialog, so the user cannot start
            // another action while the request runs.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue queue = getRequestQueue();
            StringRequest jsonobj = new StringRequest(
                    Request.Method.POST,
                    "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);

                        if(dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject obj_main_response = new JSONObject(response);
                            JSONObject obj_result_status = obj_main_response.getJSONObject("result_status");
                            String result_code = obj_result_status.getString("code");

                            if(result_code.equals("1")){
                                // Relaunches with the same intent and extras, which runs
                                // checkIntent again and reloads the list with its updated status.
                                finish();
                                startActivity(getIntent());
                            }
                            else
                                Toast.makeText(context, ""+obj_result_status.getString("message"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }} ,
                    error -> {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ){
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "81");
                    params.put("instid", obj_model.id);
                    params.put("headerID", headerID);
                    if(flag_form==0)
                        params.put("transID", "0");//"0" = assignment, "1" = exam
                    else if(flag_form==1)
                        params.put("transID", "1"); //"0" = assignment, "1" = exam
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

            // Uses the same 40 s timeout, one retry and 80 s second attempt as the list request.
            jsonobj.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(jsonobj);

        }
        catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }
}
