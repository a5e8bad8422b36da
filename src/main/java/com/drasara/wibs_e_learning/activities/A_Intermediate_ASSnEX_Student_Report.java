/*
 * Shows the logged-in user's assignment or exam results for an institution, grouped under heading
 * rows per subject and loaded fifty rows per page as the list scrolls. onCreate sets up the
 * endless-scroll listener, reads the session user id and then the intent, and checkIntent builds
 * the adapter and asks for the first page. Each successful page is merged with the item rows
 * already shown, and headings are rebuilt over the whole list so each run of consecutive
 * same-subject items follows one heading. The error handler rolls the page counter back so the
 * page can be retried.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Student_Report;
import com.drasara.wibs_e_learning.models.Model_Assignment_Value;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_ASSnEX_Student_Report extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    /**
     * Holds both item rows and heading rows, told apart by flag_heading == 1. The adapter reads
     * this same list.
     */
    final List<Model_Assignment_Value> list_items = new ArrayList<>();
    Adapter_Assignment_Student_Report adapter_assignment;
    int flag_form;
    Model_Institution obj_model;
    final Context context = this;
    String session_userid = "";
    SessionManager sessionManager;

    /**
     * Set only when the last page was full. The scroll listener clears it before it requests, so
     * one page load starts per scroll to the end.
     */
    private boolean flag_loading = false;
    /**
     * Counts pages, not rows, and is sent with load_limit 50.
     */
    private int offset = 0;
    private RequestQueue queue;

    @Override
    protected void onDestroy() {
        // Stops the queue so no further queued requests are sent after the activity ends.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2)
            {
                // Load the next page once the last row is visible
                if(i + i1 == i2 && i2 != 0 && flag_loading)
                {
                    flag_loading = false;
                    offset = offset + 1;
                    getAssignments();
                }
            }
        });
        // The session must be read before checkIntent, since the first request sends
        // session_userid.
        getSession();
        checkIntent();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        // The user id comes from the session's details map under "userid" and is sent as the
        // userid parameter.
        session_userid = userDetails.get("userid");
    }

    private void checkIntent() {
        if(getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            // Defaults to -1 here, so an intent without flag_form sets no title and sends no
            // transID.
            flag_form = intent.getIntExtra("flag_form", -1);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            if(flag_form == 0){//Assignment
                getSupportActionBar().setTitle("Assignments Report");
            }else if(flag_form == 1){//Exam
                getSupportActionBar().setTitle("Exams Report");
            }
            // The adapter is created only when extras exist. It takes flag_form as well as the
            // shared list.
            adapter_assignment = new Adapter_Assignment_Student_Report(this, list_items, flag_form);
            LVitems.setDrawSelectorOnTop(false);
            LVitems.setAdapter(adapter_assignment);

            // getParams reads obj_model.id, so the first page is only requested when the
            // institution was passed.
            if (obj_model != null) {
                getAssignments();
            }
        }
    }

    private void getAssignments() {
        try {
            PBload.setVisibility(View.VISIBLE);

            // Instantiate the RequestQueue.
            if (queue == null) {
                queue = Volley.newRequestQueue(this);
            }
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        // Log the response string.
                        Log.d("Response", response);

                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject jsonObject_result_status = object.getJSONObject("result_status");
                            if (jsonObject_result_status.getString("code").equals("1")) {
                                //Success
                                JSONObject jsonObject_result_details = object.getJSONObject("result_details");
                                JSONArray jsonArray_assignments = jsonObject_result_details.getJSONArray("transaction");
                                int size = jsonArray_assignments.length();

                                final List<Model_Assignment_Value> list_all_assignments = new ArrayList<>();

                                // Drop the old headings and merge the loaded items with the new page
                                if(size > 0 && list_items.size() > 0){
                                    for(int i = 0; i < list_items.size(); i++){
                                        if(list_items.get(i).flag_heading == 1){
                                            // Stepping i back after remove keeps the row that
                                            // shifted into slot i from being skipped.
                                            list_items.remove(i);
                                            i--;
                                        }
                                    }
                                    // The remaining item rows move into the working list ahead of
                                    // the new page's rows, and list_items is emptied to be
                                    // rebuilt.
                                    list_all_assignments.addAll(list_items);
                                    list_items.clear();
                                }
                                for (int i = 0; i < size; i++) {
                                    JSONObject jsonObject_assignment = jsonArray_assignments.getJSONObject(i);
                                    // New rows get flag_heading 0 through the last argument.
                                    // Subject id and name, submission time and desc are set after
                                    // construction.
                                    list_all_assignments.add(new Model_Assignment_Value(
                                            jsonObject_assignment.getString("id"),
                                            jsonObject_assignment.getString("topic"),
                                            jsonObject_assignment.getString("filename"),
                                            "",
                                            "",
                                            "",
                                            jsonObject_assignment.getString("submit_time"),
                                            jsonObject_assignment.getString("mark"),
                                            jsonObject_assignment.getString("url_file"),
                                            jsonObject_assignment.getString("grade"),
                                            jsonObject_assignment.getString("remarks"),
                                            0));

                                    int index = list_all_assignments.size() - 1;
                                    list_all_assignments.get(index).tag_group_id = jsonObject_assignment.getString("subjectid");
                                    list_all_assignments.get(index).tag_group_name = jsonObject_assignment.getString("subjectname");
                                    list_all_assignments.get(index).submission_time = jsonObject_assignment.getString("submission_time");
                                    list_all_assignments.get(index).desc = jsonObject_assignment.getString("desc");
                                }

                                if(list_all_assignments.size() > 0) {
                                    String prev_subject_id = "";
                                    //Separate by heading
                                    for (int i = 0; i < list_all_assignments.size(); i++) {
                                        // A heading is inserted whenever the subject id differs
                                        // from the previous row's. Example: A1, A2, B1 becomes
                                        // headA, A1, A2, headB, B1. If the next page starts with
                                        // B2, the merge gives A1, A2, B1, B2 and again only headA
                                        // and headB. Headings group consecutive runs only, so a
                                        // subject that reappears after another gets a second
                                        // heading.
                                        if (!prev_subject_id.equals(list_all_assignments.get(i).tag_group_id)) {
                                            prev_subject_id = list_all_assignments.get(i).tag_group_id;
                                            // Heading rows carry empty text fields and take their
                                            // subject id and name from the first item of the run.
                                            list_items.add(new Model_Assignment_Value(
                                                "",
                                                "",
                                                "",
                                                    "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                0));
                                            int index = list_items.size() - 1;
                                            list_items.get(index).tag_group_id = list_all_assignments.get(i).tag_group_id;
                                            list_items.get(index).tag_group_name = list_all_assignments.get(i).tag_group_name;
                                            list_items.get(index).flag_heading = 1;
                                        }
                                        list_items.add(list_all_assignments.get(i));
                                    }
                                    list_all_assignments.clear();
                                }
                                // Only a page of exactly 50 rows lets scrolling load another.
                                flag_loading = size == 50;
                                if (adapter_assignment != null) {
                                    adapter_assignment.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, jsonObject_result_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // On a failed later page the offset goes back and loading is re-enabled,
                        // so the next scroll to the bottom retries the same page. A failed first
                        // page is not retried by scrolling.
                        if (offset > 0)
                        {
                            offset = offset - 1;
                            flag_loading = true;
                        }
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "84");
                    params.put("keyy", "YOUR_API_KEY");

                    params.put("instid", obj_model.id);
                    // Unlike the subject list request, this one also sends the session user id.
                    params.put("userid", session_userid);
                    if(flag_form == 0){//Assignment
                        params.put("transID", "0");
                    }else if(flag_form == 1){//Exam
                        params.put("transID", "1");
                    }
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };

            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            // Queued with a 40000 ms timeout and Volley's default retry count and backoff. The
            // result arrives through the handlers above.
            queue.add(stringRequest);
        } catch (Exception e) {
            // Exceptions while building or queueing the request hide the spinner and show a toast.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
