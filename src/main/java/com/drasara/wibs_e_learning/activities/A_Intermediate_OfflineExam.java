/*
 * Shows a paged list of offline exams for one institution, grouped under subject heading rows, and
 * opens a follow-up screen when an exam row is tapped. onCreate wires the list, scroll and click
 * listeners, then reads the session user and the launching intent. getAssignments posts a Volley
 * request, and its response handler merges the new page into list_items and regroups it by
 * subject. The fields offset and flag_loading are shared by the scroll listener, the response and
 * error handlers and onResume, and together keep scroll-triggered loads to one at a time. With
 * flag_form 1 the first page loads from checkIntent; with flag_form 2 it loads from onResume,
 * which also reloads from page 0 each time the screen comes back to the foreground.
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

public class A_Intermediate_OfflineExam extends AppCompatActivity {

    @BindView(R.id.LVitems)     ListView LVitems;
    @BindView(R.id.PBload)      ProgressBar PBload;

    /**
     * Backing list for the adapter, holding both exam rows and heading rows (flag_heading 1); it
     * is changed in place and never replaced, so the adapter keeps the same instance and only
     * needs notifyDataSetChanged.
     */
    final List<Model_Assignment_N_Exam> list_items      =   new ArrayList<Model_Assignment_N_Exam>();
    final Context                       context         =   this;
    int                                 flag_form;
    /**
     * Institution taken from the launching intent; no request is sent while it is null, its id is
     * posted as instid, and its institype chooses the next screen for flag_form 1.
     */
    Model_Institution                   obj_model;
    SessionManager                      sessionManager;
    String                              session_userid  =   "";
    Adapter_Assignment_N_Exam           adapter_assignmentNExam;
    /**
     * True only after a response returned a full page of 50 rows, meaning another page may exist;
     * the scroll listener clears it before asking for the next page, so a second request cannot
     * start while one is pending.
     */
    private boolean                     flag_loading    =   false;
    /**
     * Page counter posted to the server; it starts at 0, goes up by one per scroll-triggered load
     * and back down by one when that load fails.
     */
    private int                         offset          =   0;
    private RequestQueue                queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Offline Exams");
        adapter_assignmentNExam     =   new Adapter_Assignment_N_Exam(A_Intermediate_OfflineExam.this, list_items);
        LVitems.setDrawSelectorOnTop(false);
        LVitems.setAdapter(adapter_assignmentNExam);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                /*
                load the next page when the end of the list is reached
                * */

                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // onScroll fires repeatedly while the list sits at its end, so the flag is
                    // cleared at once and only one request goes out; the condition above means the
                    // last row is visible, e.g. first 40 + 10 visible == 50 total, and the
                    // non-zero check stops an empty list from triggering a load.
                    if(flag_loading)
                    {
                        flag_loading    = false;
                        offset++;
                        getAssignments();
                    }
                }

            }
        });


        LVitems.setOnItemClickListener((parent, view, position, id) -> {

            // Heading rows open nothing; only exam rows (flag_heading 0) lead to another screen.
            if(list_items.get(position).flag_heading==0) {
                Intent     intent = null;

                // For flag_form 1, institype "0" goes to A_Intermediate_Tag_Batch_Head with
                // flag_form 6 and "1" goes to A_Intermediate_ClassList with flag_form 13, while
                // any other value leaves intent null so the tap does nothing; flag_form 2 opens
                // the submission screen, and any other flag_form also does nothing.
                switch (flag_form) {
                    case 1:

                        if (obj_model.institype.equals("0")) {
                            intent = new Intent(A_Intermediate_OfflineExam.this, A_Intermediate_Tag_Batch_Head.class);
                            intent.putExtra("flag_form", 6);
                        } else if (obj_model.institype.equals("1")) {
                            intent = new Intent(A_Intermediate_OfflineExam.this, A_Intermediate_ClassList.class);
                            intent.putExtra("flag_form", 13);
                        }

                        break;

                    case 2:

                        intent = new Intent(A_Intermediate_OfflineExam.this, A_Create_OfflineExam_Submit.class);

                        break;

                }

                if (intent!=null) {

                    // Every opened screen receives both the institution and the tapped exam row.
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("obj_offlineExam", list_items.get(position));
                    startActivity(intent);

                }

            }

        });

        // getSession runs first so session_userid is set before checkIntent can send the first
        // request, whose parameters include it.
        getSession();
        checkIntent();

    }

    private void getSession()
    {
        sessionManager  =   new SessionManager(getApplicationContext());
        // The login check runs before the user details are read; the userid found there is posted
        // with every request.
        sessionManager.checkLogin();
        HashMap<String, String> userDetails =   sessionManager.getUserDetails();
        session_userid  =   userDetails.get("userid");
    }

    private void checkIntent()
    {

        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            Intent intent   =   getIntent();
            // A missing flag_form defaults to 0, which matches no case in the click handler and
            // starts no load here or in onResume.
            flag_form       =   intent.getIntExtra("flag_form", 0);

            obj_model       =   (Model_Institution) intent.getSerializableExtra("obj_model");
            if(obj_model!=null)
            {
                // Only flag_form 1 loads here; flag_form 2 is loaded by onResume, which runs after
                // onCreate, so loading here as well would fetch the first page twice.
                if(flag_form==1)
                {
                    getAssignments();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // For flag_form 2 the list is rebuilt from page 0 on every resume, including the first one
        // after onCreate.
        if(obj_model!=null && flag_form==2)
        {
            if(queue!=null)
            {
                // Cancels any request tagged with this activity, so a late response cannot add an
                // old page to the list cleared below.
                queue.cancelAll(this);
            }
            list_items.clear();
            offset  =   0;
            // Reset together with offset so that a scroll during the reload cannot ask for page 1
            // before page 0 arrives.
            flag_loading    =   false;
            if(adapter_assignmentNExam!=null)
            {
                // Tells the ListView its rows are gone before the new page arrives.
                adapter_assignmentNExam.notifyDataSetChanged();
            }

            getAssignments();

        }

    }

    private void getAssignments()
    {
        try {
            PBload.setVisibility(View.VISIBLE);
            // The queue is created on the first load and reused afterwards, so onResume and
            // onDestroy can cancel its tagged requests.
            if(queue==null)
            {
                queue = Volley.newRequestQueue(this);
            }
            StringRequest postRequest =   new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/wibsquiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        final JSONObject result_json;
                        try {
                            result_json = new JSONObject(response);
                            JSONObject result_status   =   result_json.getJSONObject("result_status");

                            // Only code "1" counts as success; any other code shows the server's
                            // message and leaves list_items unchanged.
                            if(result_status.getString("code").equals("1"))
                            {
                                JSONObject data =   result_json.getJSONObject("result_details");
                                JSONArray i_arr =  data.getJSONArray("transaction");
                                JSONObject obj = null;
                                Model_Assignment_N_Exam model_assignmentNExam;
                                int lenarr  =   i_arr.length();
                                List<Model_Assignment_N_Exam> list_temp =   new ArrayList<>();
                                // A non-empty page triggers a full regroup: existing heading rows
                                // are removed and the remaining exam rows move into list_temp, so
                                // old and new rows are grouped together below. An empty page skips
                                // this, and list_items stays as it was.
                                if(lenarr>0)
                                {
                                    if(list_items.size()>0)
                                    {
                                        for(int i=0; i<list_items.size(); i++)
                                        {
                                            if(list_items.get(i).flag_heading==1)
                                            {
                                                // Stepping i back after the removal revisits the
                                                // index the next element shifted into; without it,
                                                // an element directly after a removed one would be
                                                // skipped.
                                                list_items.remove(i);
                                                --i;
                                            }

                                        }

                                        list_temp.addAll(list_items);
                                        list_items.clear();
                                    }

                                }

                                for(int j = 0; j<lenarr; j++)
                                {

                                    obj = i_arr.getJSONObject(j);

                                    // Each server row becomes an exam model; getString and getInt
                                    // throw JSONException when a key is missing, which ends the
                                    // loop and reaches the catch below.
                                    model_assignmentNExam   =   new Model_Assignment_N_Exam(obj.getString("id"), obj.getString("topic"), obj.getString("desc"), obj.getString("active"), obj.getString("subdate"), obj.getString("instruct"), obj.getString("marks"));
                                    list_temp.add(model_assignmentNExam);
                                    list_temp.get(list_temp.size()-1).tag_id    =   obj.getString("subjectid");
                                    list_temp.get(list_temp.size()-1).tag_name  =   obj.getString("subjectname");

                                    list_temp.get(list_temp.size()-1).submitted =   obj.getInt("submitted");
                                    list_temp.get(list_temp.size()-1).size      =   obj.getString("size");
                                    list_temp.get(list_temp.size()-1).url       =   obj.getString("url");
                                    list_temp.get(list_temp.size()-1).filename  =   obj.getString("filename");

                                }

                                if(list_temp.size()>0)
                                {
                                    // Example: rows with tag_id A, A, B, A become heading A, row,
                                    // row, heading B, row, heading A, row, so a subject gets one
                                    // heading per consecutive run and a second one if another
                                    // subject comes between.
                                    String  tag_id_m                    =   "";
                                    for(int i=0; i<list_temp.size(); i++)
                                    {
                                        if(!tag_id_m.equals(list_temp.get(i).tag_id))/*insert a heading row whenever the subject changes*/
                                        {
                                            tag_id_m      =   list_temp.get(i).tag_id;

                                            // Heading rows are blank models carrying only the
                                            // subject id and name, marked flag_heading 1 so the
                                            // click handler ignores them and the next non-empty
                                            // page strips them before regrouping.
                                            list_items.add(new Model_Assignment_N_Exam("", "", "", "", "", "", ""));
                                            list_items.get(list_items.size()-1).tag_id      =   list_temp.get(i).tag_id;
                                            list_items.get(list_items.size()-1).tag_name    =   list_temp.get(i).tag_name;
                                            list_items.get(list_items.size()-1).flag_heading    =   1;
                                        }

                                        list_items.add(list_temp.get(i));

                                    }
                                    list_temp.clear();
                                }

                                // 50 matches load_limit: a full page means another may follow,
                                // e.g. 50 rows enables the next scroll load, while 20 rows ends
                                // paging.
                                flag_loading    =   lenarr == 50;

                                if(adapter_assignmentNExam!=null)
                                {
                                    adapter_assignmentNExam.notifyDataSetChanged();
                                }

                            }
                            else
                            {
                                Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                        // For a later page, offset 3 goes back to 2 and the flag is set, so the
                        // next scroll to the end sends page 3 again; a failed page 0 is not
                        // retried by scrolling because flag_loading stays false.
                        if(offset>0)
                        {
                            // Let the next scroll request the same page again.
                            offset--;
                            flag_loading    =   true;
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the POST body, so offset and flag_form are
                    // read at that point rather than when getAssignments runs.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid",        "93");
                    params.put("keyy",          "YOUR_API_KEY");
                    params.put("instid",        obj_model.id);
                    params.put("userid",        session_userid);
                    params.put("flag_form",     String.valueOf(flag_form));
                    params.put("offset",        String.valueOf(offset));
                    // This limit must equal the 50 tested in the response handler, or paging stops
                    // early or keeps asking for pages that come back empty.
                    params.put("load_limit",    String.valueOf(50));

                    return params;
                }
            };
            // The tag lets onResume and onDestroy cancel this request through cancelAll(this).
            postRequest.setTag(this);
            // Allows 40 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        } catch (Exception e) {
            // Hides the spinner shown at the start if building or queueing the request throws.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling before stopping means no listener runs against the views of this activity
        // once it is destroyed.
        if(queue!=null)
        {
            queue.cancelAll(this);
            queue.stop();
        }
        super.onDestroy();
    }

}
