/*
 * Shows an institution's assignments, fetched from the server by POST in pages of 50, with a
 * heading row before each run of assignments that share a subject. The shared list_items backs the
 * adapter, and offset and flag_loading drive paging: a full page arms flag_loading, and scrolling
 * to the bottom then asks for the next page. With flag_form 2 the list is rebuilt from page zero
 * on every onResume; other forms load once from checkIntent. Tapping an assignment opens a next
 * screen chosen by flag_form and the institution's institype.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_N_Exam;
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

/*
flag_form
{
    1:for list
    2:for submission
}
 */
public class A_Intermediate_AssignmentList extends AppCompatActivity {


    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    Adapter_Assignment_N_Exam adapter_assignmentNExam;
    /**
     * Holds both assignment rows and heading rows, told apart by flag_heading (1 for a heading).
     * The adapter reads this same instance, so it is changed in place and never reassigned.
     */
    final List<Model_Assignment_N_Exam> list_items = new ArrayList<>();
    final Context context = this;
    int flag_form;
    Model_Institution obj_model;

    SessionManager sessionManager;
    String session_userid = "";

    /**
     * True only after a page came back with exactly 50 rows. The scroll listener clears it before
     * asking for the next page.
     */
    private boolean flag_loading = false;
    private int offset = 0;

    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Assignments");
        adapter_assignmentNExam = new Adapter_Assignment_N_Exam(this, list_items);
        LVitems.setDrawSelectorOnTop(false);
        LVitems.setAdapter(adapter_assignmentNExam);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView abslistView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // The load fires only when the last row is on screen, the list is not empty and
                // the previous page was full. For example, with firstVisibleItem 40,
                // visibleItemCount 12 and totalItemCount 52, 40 + 12 equals 52, so the next page
                // is requested. Clearing flag_loading first stops the further onScroll calls
                // during the request from sending it again.
                if ((lastInScreen == totalItemCount) && (totalItemCount != 0) && flag_loading) {
                    flag_loading = false;
                    ++offset;
                    getAssignments();
                }
            }
        });


        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            // Heading rows carry no assignment, so taps on them do nothing.
            if (list_items.get(i).flag_heading == 0) {
                Intent intent = null;
                switch (flag_form) {
                    case 1:
                        // institype "0" opens the batch-head screen with flag_form 3, and "1"
                        // opens the class list with flag_form 9. Any other institype leaves intent
                        // null, so the tap starts nothing.
                        if (obj_model.institype.equals("0")) {
                            intent = new Intent(A_Intermediate_AssignmentList.this, A_Intermediate_Tag_Batch_Head.class);
                            intent.putExtra("flag_form", 3);
                        } else if (obj_model.institype.equals("1")) {
                            intent = new Intent(A_Intermediate_AssignmentList.this, A_Intermediate_ClassList.class);
                            intent.putExtra("flag_form", 9);
                        }
                        break;
                    case 2:
                        intent = new Intent(A_Intermediate_AssignmentList.this, A_Create_Assignment_Submit.class);
                        break;
                }

                if (intent != null) {
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("obj_assignment", list_items.get(i));
                    startActivity(intent);
                }
            }
        });

        // Runs after the adapter and listeners are set up, so session_userid and obj_model are
        // filled in before checkIntent's first request reads them.
        getSession();
        checkIntent();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");

            // flag_form 2 is left to onResume, which runs after onCreate; loading here as well
            // would send the first page twice.
            if (obj_model != null && flag_form != 2) {
                getAssignments();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending request tagged with this activity is cancelled before the list is cleared.
        // Without that, a late response could append old rows to the new list. offset and
        // flag_loading go back to their starting values so paging restarts at page zero.
        if (obj_model != null && flag_form == 2) {
            if (requestQueue != null) {
                requestQueue.cancelAll(this);
            }
            list_items.clear();
            offset = 0;
            flag_loading = false;
            if (adapter_assignmentNExam != null) {
                adapter_assignmentNExam.notifyDataSetChanged();
            }

            getAssignments();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue so no queued request is sent after the activity is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void getAssignments() {

        try {


            PBload.setVisibility(View.VISIBLE);

            // The queue is created on the first load and reused for every later page.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }

            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);

                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonSubObject = jsonObject.getJSONObject("result_status");
                            String code = jsonSubObject.getString("code");
                            // Only code "1" means success. Any other code shows the server's
                            // message and leaves the list unchanged.
                            if (code.equals("1")) {

                                JSONArray jsonArray = jsonObject.getJSONObject("result_details").getJSONArray("transaction");
                                int leng_jsonArray = jsonArray.length();

                                // Headings are dropped and rebuilt so newly loaded items are grouped by subject
                                List<Model_Assignment_N_Exam> list_items_flow = new ArrayList<>();
                                // Runs only when the new page has rows; an empty page leaves
                                // list_items and its headings as they were. Decrementing i after
                                // each removal makes the loop check the row that moved into the
                                // freed index, so two headings in a row are both removed.
                                if (leng_jsonArray > 0) {
                                    if (list_items.size() > 0) {
                                        for (int i = 0; i < list_items.size(); ++i) {
                                            if (list_items.get(i).flag_heading == 1) {
                                                list_items.remove(i);
                                                --i;
                                            }
                                        }
                                        list_items_flow.addAll(list_items);
                                        list_items.clear();
                                    }
                                }

                                Model_Assignment_N_Exam model_assignment;
                                // Any missing key makes getString or getInt throw a JSONException.
                                // The catch below handles it and shows the exception text as a
                                // toast.
                                for (int i = 0; i < leng_jsonArray; ++i) {
                                    JSONObject transactionObject = jsonArray.getJSONObject(i);
                                    model_assignment = new Model_Assignment_N_Exam(
                                            transactionObject.getString("id"),
                                            transactionObject.getString("topic"),
                                            transactionObject.getString("desc"),
                                            transactionObject.getString("active"),
                                            transactionObject.getString("subdate"),
                                            transactionObject.getString("instruct"),
                                            transactionObject.getString("marks")
                                    );

                                    list_items_flow.add(model_assignment);

                                    int posIndex = list_items_flow.size() - 1;

                                    list_items_flow.get(posIndex).tag_id = transactionObject.getString("subjectid");
                                    list_items_flow.get(posIndex).tag_name = transactionObject.getString("subjectname");
                                    list_items_flow.get(posIndex).submitted = transactionObject.getInt("submitted");
                                    list_items_flow.get(posIndex).size = transactionObject.getString("size");
                                    list_items_flow.get(posIndex).url = transactionObject.getString("url");
                                    list_items_flow.get(posIndex).filename = transactionObject.getString("filename");
                                }

                                if (list_items_flow.size() > 0) {
                                    String prev_tagid = "";
                                    // A heading is added whenever tag_id differs from the row
                                    // before. Headings therefore mark runs, not distinct subjects:
                                    // subjects A, A, B, A give the rows heading A, A, A, heading
                                    // B, B, heading A, A.
                                    for (int i = 0; i < list_items_flow.size(); ++i) {
                                        if (!prev_tagid.equals(list_items_flow.get(i).tag_id)) {
                                            prev_tagid = list_items_flow.get(i).tag_id;
                                            list_items.add(new Model_Assignment_N_Exam("", "", "", "", "", "","" ));

                                            int posIndex = list_items.size() - 1;
                                            list_items.get(posIndex).tag_id = list_items_flow.get(i).tag_id;
                                            list_items.get(posIndex).tag_name = list_items_flow.get(i).tag_name;
                                            list_items.get(posIndex).flag_heading = 1;
                                        }
                                        list_items.add(list_items_flow.get(i));
                                    }
                                    list_items_flow.clear();
                                }

                                // A page of exactly 50 means more rows may follow. A shorter page
                                // ends paging.
                                if (leng_jsonArray == 50) {
                                    flag_loading = true;
                                } else {
                                    flag_loading = false;
                                }

                                if (adapter_assignmentNExam != null) {
                                    adapter_assignmentNExam.notifyDataSetChanged();
                                }

                            } else {
                                Toast.makeText(context, jsonSubObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed later page rolls offset back and rearms flag_loading, so the next
                // scroll asks for the same page again. A failed first page (offset 0) is not
                // retried by scrolling.
                if (offset > 0) {
                    --offset;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "68");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("userid", session_userid);

                    params.put("flag_form", String.valueOf(flag_form));

                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };

            // The tag is what lets requestQueue.cancelAll(this) in onResume find this request.
            request.setTag(this);
            // 40-second timeout, one retry, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(request);

        } catch (Exception e) {
            // Catches anything thrown while the request is built or queued, for example
            // obj_model.id inside getParams is read later and is not covered here, so the spinner
            // is hidden and the error shown.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
