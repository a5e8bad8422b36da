/*
 * Shows a paged list of question banks for one institution, grouped under subject heading rows,
 * and sends a tapped row to a screen chosen by flag_form. onCreate wires the list, scroll and
 * click listeners and reads the session user, then checkIntent sends the first request when an
 * institution was passed in. getAssignments posts the Volley request, and its response handler
 * merges each new page into list_items and rebuilds the subject headings. offset and flag_loading,
 * shared by the scroll listener, the response handler and restorePaging, keep scroll-triggered
 * loads to one at a time.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Question_Bank;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_QuestionBankList extends AppCompatActivity {

    @BindView(R.id.LVitems)     ListView LVitems;
    @BindView(R.id.PBload)      ProgressBar PBload;

    /**
     * Backing list for the adapter, holding both question bank rows and heading rows (flag_heading
     * 1); it is changed in place so the adapter only needs notifyDataSetChanged.
     */
    final List<Model_Assignment_N_Exam> list_items  =   new ArrayList<Model_Assignment_N_Exam>();
    final Context                       context     =   this;
    int                                 flag_form;
    /**
     * Institution from the launching intent; its id is posted as instid and its institype picks
     * the next screen for flag_form 2.
     */
    Model_Institution                   obj_model;
    SessionManager                      sessionManager;
    String                              session_userid  =   "";
    Adapter_Question_Bank               adapter_questionbank;
    /**
     * True only after a full page of 50 rows arrived; the scroll listener clears it before asking
     * for the next page, so only one such request is pending.
     */
    private boolean                     flag_loading    =   false;
    /**
     * Page counter posted to the server; the scroll listener raises it by one and restorePaging
     * lowers it again on failure.
     */
    private int                         offset          =   0;
    private RequestQueue                queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Question Banks");
        adapter_questionbank    =   new Adapter_Question_Bank(A_Intermediate_QuestionBankList.this, list_items);
        LVitems.setDrawSelectorOnTop(false);
        LVitems.setAdapter(adapter_questionbank);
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
                    // onScroll keeps firing while the last row is visible, so the flag is cleared
                    // at once to send a single request for the next page.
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

            // Heading rows open nothing; only rows with flag_heading 0 lead to another screen.
            if(list_items.get(position).flag_heading==0) {
                Intent     intent = null;

                // flag_form 1 opens the module list for the row's subject; flag_form 2 uses
                // institype, "0" to A_Intermediate_Tag_Batch_Head with flag_form 7 and "1" to
                // A_Intermediate_ClassList with flag_form 14; flag_form 3 opens the question bank
                // view. Any other flag_form or institype leaves intent null, and the tap does
                // nothing.
                switch (flag_form) {
                    case 1:
                        Model_SubInter obj_subInter;

                        // The subject object takes the row's tag_id and tag_name, which hold the
                        // subjectid and subjectname read from the response.
                        obj_subInter    =   new Model_SubInter(list_items.get(position).tag_id, list_items.get(position).tag_name, "", "1");

                        intent = new Intent(A_Intermediate_QuestionBankList.this, A_Intermediate_ModuleList.class);
                        intent.putExtra("obj_subject", obj_subInter);
                        intent.putExtra("flag_form", 6);

                        break;
                    case 2:

                        if (obj_model.institype.equals("0")) {
                            intent = new Intent(A_Intermediate_QuestionBankList.this, A_Intermediate_Tag_Batch_Head.class);
                            intent.putExtra("flag_form", 7);
                        } else if (obj_model.institype.equals("1")) {
                            intent = new Intent(A_Intermediate_QuestionBankList.this, A_Intermediate_ClassList.class);
                            intent.putExtra("flag_form", 14);
                        }

                        break;

                    case 3:

                        intent = new Intent(A_Intermediate_QuestionBankList.this, A_Create_Question_Bank_View.class);

                        break;

                }

                if (intent!=null) {

                    // Every opened screen receives both the institution and the tapped row.
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("obj_questionbank", list_items.get(position));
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
        sessionManager.checkLogin();
        HashMap<String, String> userDetails =   sessionManager.getUserDetails();
        session_userid  =   userDetails.get("userid");
    }

    private void checkIntent()
    {

        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            Intent intent   =   getIntent();
            // A missing flag_form defaults to 0, which still loads the list but matches no case in
            // the click handler.
            flag_form       =   intent.getIntExtra("flag_form", 0);

            obj_model       =   (Model_Institution) intent.getSerializableExtra("obj_model");
            if(obj_model!=null)
            {
                // Every flag_form value loads here once; this class has no onResume reload, so the
                // list keeps what was fetched after creation plus pages added by scrolling.
                getAssignments();
            }
        }

    }

    private void getAssignments()
    {
        try {
            PBload.setVisibility(View.VISIBLE);
            // Built from the application context on the first load and reused for later pages.
            if (queue == null) {
                queue = Volley.newRequestQueue(getApplicationContext());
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

                                // A non-empty page triggers a full regroup: heading rows are
                                // removed and the remaining rows move into list_temp to be grouped
                                // together with the new ones; an empty page leaves list_items as
                                // it was.
                                if(lenarr>0)
                                {
                                    if(list_items.size()>0)
                                    {
                                        for(int i=0; i<list_items.size(); i++)
                                        {
                                            if(list_items.get(i).flag_heading==1)
                                            {
                                                // Stepping i back revisits the index the next
                                                // element shifted into; without it, an element right
                                                // after a removed one would be skipped.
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

                                    // Question bank rows fill only id, topic, desc and active; the
                                    // other three constructor fields stay empty strings, and a
                                    // missing key throws JSONException into the catch below.
                                    model_assignmentNExam   =   new Model_Assignment_N_Exam(obj.getString("id"), obj.getString("topic"), obj.getString("desc"), obj.getString("active"), "", "", "");
                                    list_temp.add(model_assignmentNExam);
                                    list_temp.get(list_temp.size()-1).tag_id    =   obj.getString("subjectid");
                                    list_temp.get(list_temp.size()-1).tag_name  =   obj.getString("subjectname");

                                }

                                if(list_temp.size()>0)
                                {
                                    // Example: rows with tag_id A, A, B become heading A, row,
                                    // row, heading B, row; a heading is added before each row
                                    // whose tag_id differs from the previous row's, so a subject
                                    // split by another gets a second heading.
                                    String  tag_id_m                    =   "";
                                    for(int i=0; i<list_temp.size(); i++)
                                    {
                                        if(!tag_id_m.equals(list_temp.get(i).tag_id))
                                        {
                                            tag_id_m        =   list_temp.get(i).tag_id;

                                            // Heading rows are blank models holding only the
                                            // subject id and name, marked flag_heading 1 so clicks
                                            // ignore them and the next non-empty page strips them.
                                            list_items.add(new Model_Assignment_N_Exam("", "", "", "", "", "", ""));
                                            list_items.get(list_items.size()-1).tag_id          =   list_temp.get(i).tag_id;
                                            list_items.get(list_items.size()-1).tag_name        =   list_temp.get(i).tag_name;
                                            list_items.get(list_items.size()-1).flag_heading    =   1;
                                        }

                                        list_items.add(list_temp.get(i));

                                    }
                                    list_temp.clear();
                                }

                                // 50 matches load_limit: 50 rows enables the next scroll load,
                                // while e.g. 20 rows ends paging.
                                flag_loading    =   lenarr == 50;

                                if(adapter_questionbank!=null)
                                {
                                    adapter_questionbank.notifyDataSetChanged();
                                }

                            }
                            else
                            {
                                Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        // Rolls back the page counter before anything else so the next scroll to
                        // the end asks for the failed page again.
                        restorePaging();
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the POST body, so offset and flag_form are
                    // read at that moment rather than when getAssignments runs.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid",        "98");
                    params.put("keyy",          "YOUR_API_KEY");
                    params.put("instid",        obj_model.id);
                    params.put("userid",        session_userid);
                    params.put("flag_form",     String.valueOf(flag_form));
                    params.put("offset",        String.valueOf(offset));
                    // This limit must equal the 50 tested in the response handler, or paging stops
                    // early or keeps requesting empty pages.
                    params.put("load_limit",    String.valueOf(50));

                    return params;
                }
            };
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

    /**
     * Undoes the offset++ made by the scroll listener and re-enables loading, e.g. offset 3 goes
     * back to 2 so the next scroll sends page 3 again. At offset 0 it does nothing, so a failed
     * first load is not retried by scrolling.
     */
    private void restorePaging()
    {
        if (offset > 0) {
            offset--;
            flag_loading = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads once the activity ends.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

}
