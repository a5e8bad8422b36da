/*
 * Lists the subjects of an institution that have assignment or exam reports, loading them from the
 * quiz web service fifty rows per page as the user scrolls. onCreate wires the list adapter, an
 * endless-scroll listener and an item click, then checkIntent reads the institution and form type
 * and requests the first page. getSubjects posts the request. Its success handler appends rows and
 * decides whether another page may follow, while its error handler rolls the page counter back.
 * Tapping a subject opens the two-tab report screen for it.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Report_Subject;
import com.drasara.wibs_e_learning.models.Model_Exam;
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

public class A_Intermediate_ASSnEX_Report_SubjectList extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    Adapter_Assignment_Report_Subject adapter_subjects;
    int flag_form;
    /**
     * Shared with the adapter, so rows are appended in place and the adapter is notified rather
     * than replaced.
     */
    final List<Model_SubInter> list_subjects = new ArrayList<>();
    Model_Exam obj_exam;
    final Context context = this;
    Model_Institution obj_model;

    /**
     * True only while the last page came back full, meaning more rows may exist. The scroll
     * listener clears it before requesting, so one page request is in flight at a time.
     */
    private boolean flag_loading = false;
    /**
     * Page number, not a row offset: it goes up by one per page and is sent with load_limit 50.
     */
    private int offset = 0;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Subjects");
        adapter_subjects = new Adapter_Assignment_Report_Subject(this, list_subjects);
        LVitems.setAdapter(adapter_subjects);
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
                    getSubjects();
                }
            }
        });

        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            //Open the report tabs for the chosen subject
            Intent intent = new Intent(A_Intermediate_ASSnEX_Report_SubjectList.this, A_Intermediate_ASSnEX_Report_Fhead.class);
            intent.putExtra("obj_model", obj_model);
            // The chosen subject carries the published and not_published counts that the next
            // screen shows in its tab titles.
            intent.putExtra("obj_subject", list_subjects.get(i));
            intent.putExtra("flag_form", flag_form);
            startActivity(intent);
        });
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers. Nulling it lets a later getSubjects create a
        // fresh queue.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    private void checkIntent() {
        if(getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_exam = (Model_Exam) intent.getSerializableExtra("obj_exam");
            flag_form = intent.getIntExtra("flag_form", 0);

            // getParams reads obj_model.id, so no request is made without the institution.
            if (obj_model != null) {
                // onCreate already runs on the UI thread, so runOnUiThread calls getSubjects at
                // once.
                runOnUiThread(this::getSubjects);
            }
        }
    }

    private void getSubjects() {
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
                            // Only code "1" counts as success. Any other code shows the server's
                            // message and leaves the list and paging flag as they were.
                            if(jsonObject_result_status.getString("code").equals("1")) {
                                //Success
                                JSONObject jsonObject_result_details = object.getJSONObject("result_details");
                                JSONArray jsonArray_subjects = jsonObject_result_details.getJSONArray("transaction");
                                int length = jsonArray_subjects.length();
                                for(int i = 0; i < length; i++){
                                    JSONObject jsonObject_subject = jsonArray_subjects.getJSONObject(i);
                                    // New rows are appended after any earlier pages. The three
                                    // counts are set on the new object after construction, since
                                    // the constructor does not take them.
                                    list_subjects.add(new Model_SubInter(
                                            jsonObject_subject.getString("id"),
                                            jsonObject_subject.getString("name"),
                                            jsonObject_subject.getString("desc"),
                                            ""
                                    ));
                                    int index = list_subjects.size()-1;
                                    list_subjects.get(index).count = jsonObject_subject.getString("count");
                                    list_subjects.get(index).published = jsonObject_subject.getString("published");
                                    list_subjects.get(index).not_published = jsonObject_subject.getString("not_published");
                                }
                                // A full page of 50 allows another load. 49 or fewer, including an
                                // empty page, ends paging.
                                flag_loading = length == 50;
                                if(adapter_subjects!= null) {
                                    adapter_subjects.notifyDataSetChanged();
                                }
                            }else{
                                Toast.makeText(context, jsonObject_result_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // A failed later page undoes its offset increment and re-enables loading,
                        // so the next scroll to the bottom asks for the same page again. A failed
                        // first page leaves flag_loading false, so scrolling does not retry it.
                        if (offset > 0)
                        {
                            offset = offset - 1;
                            flag_loading = true;
                        }
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ){
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<>();
                    params.put("formid", "82");
                    params.put("instid", obj_model.id);
                    // transID is "0" for assignments and "1" for exams. Any other flag_form sends
                    // no transID.
                    if(flag_form == 0){//Assignment
                        params.put("transID", "0");
                    }else if(flag_form == 1){//Exam
                        params.put("transID", "1");
                    }
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            40000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            // The request runs with a 40000 ms timeout and Volley's default retry count and
            // backoff multiplier. Its response or error comes back through the handlers above.
            queue.add(stringRequest);
        }catch (Exception e){
            // Anything thrown while building or queueing the request hides the spinner and is
            // shown as a toast.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
