/*
 * Lists an institution's active subjects 50 at a time and passes the tapped subject either to a
 * creation screen or to A_Intermediate_ModuleList, depending on flag_form. onCreate sets up the
 * adapter, scroll paging and tap handling, and then checkIntent reads the extras and requests the
 * first page. getSubjects appends each page to list_subjects and works with the scroll listener
 * through offset and flag_loading. The Volley queue is created on first use and stopped in
 * onDestroy.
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
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Syllabus;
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

public class A_Intermediate_SubjectList extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;


    /**
     * Set in onCreate before any request is sent, so it exists by the time a reply arrives.
     */
    Adapter_Masters_Syllabus adapter_subjects;
    final List<Model_SubInter> list_subjects = new ArrayList<>();
    final Context context = this;
    int flag_form;
    Model_Exam obj_exam;

    /**
     * True only when the last page held exactly 50 rows. The scroll listener and the error handler
     * toggle it to control paging.
     */
    private boolean flag_loading = false;
    /**
     * Counts pages, not rows.
     */
    private int offset = 0;
    Model_Institution obj_model;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Subjects");

        adapter_subjects = new Adapter_Masters_Syllabus(A_Intermediate_SubjectList.this, list_subjects, R.layout.xml_listitem_subjects);
        LVitems.setAdapter(adapter_subjects);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the bottom row is visible and more rows may exist, the flag is cleared
                // first so that repeated scroll events send one request, and then the next page is
                // asked for. Example: after a full first page, 42 + 8 == 50 triggers offset 1.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && flag_loading) {
                    flag_loading = false;
                    offset = offset + 1;
                    getSubjects();
                }
            }
        });

        // flag_form 1, 3, 4, 5 and 7 open A_Intermediate_ModuleList with flag_form 1, 2, 3, 4 and
        // 5 in that order. Forms 2, 6, 8 and 9 open creation screens. Any other value, including
        // the default 0, ignores the tap.
        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            if(flag_form==2)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Create_Module.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                startActivity(intent);
            }
            else if(flag_form==3)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Intermediate_ModuleList.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                // Only this route passes obj_exam on, as read in checkIntent.
                intent.putExtra("obj_exam", obj_exam);
                intent.putExtra("flag_form", 2);
                startActivity(intent);
            }
            else if(flag_form==1)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Intermediate_ModuleList.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                intent.putExtra("flag_form", 1);
                startActivity(intent);
            }
            else if(flag_form==4)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Intermediate_ModuleList.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                intent.putExtra("flag_form", 3);
                startActivity(intent);
            }
            else if(flag_form==5)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Intermediate_ModuleList.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                intent.putExtra("flag_form", 4);
                startActivity(intent);
            }
            else if(flag_form==6)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Create_Assignment.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                startActivity(intent);
            }
            else if(flag_form==7)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Intermediate_ModuleList.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                intent.putExtra("flag_form", 5);
                startActivity(intent);
            }
            else if(flag_form==8)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Create_OfflineExam.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                startActivity(intent);
            }
            else if(flag_form==9)
            {
                Intent intent = new Intent(A_Intermediate_SubjectList.this, A_Create_Question_Bank.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_subject", list_subjects.get(i));
                startActivity(intent);
            }

        });


        checkIntent();
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_exam = (Model_Exam) intent.getSerializableExtra("obj_exam");
            flag_form = intent.getIntExtra("flag_form", 0);
            // The first page is requested only when obj_model arrived, because getParams reads
            // obj_model.id. With no extras or no obj_model the list stays empty.
            if (obj_model != null) {
                // onCreate already runs on the UI thread, so getSubjects runs at once.
                runOnUiThread(() -> {
                    getSubjects();
                });
            }
        }
    }

    /**
     * Sends one page request for the current offset and appends the reply to list_subjects.
     * Nothing in this class clears the list, so every page adds to what is shown.
     */
    private void getSubjects() {
        try {
            PBload.setVisibility(View.VISIBLE);
            // Created on first use and reused for every later page.
            if (queue == null) {
                queue = Volley.newRequestQueue(this);
            }
            StringRequest sr = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/service.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject result_status = mainObject.getJSONObject("result_status");
                    if (result_status.getString("code").equals("1")) {
                        JSONObject main_Object = mainObject.getJSONObject("result_details");
                        JSONArray array = main_Object.getJSONArray("transaction");
                        int dataSize = array.length();
                        for (int i = 0; i < dataSize; i++) {

                            JSONObject object_item = array.getJSONObject(i);
                            list_subjects.add(new Model_SubInter(object_item.getString("id"), object_item.getString("name"),
                                    object_item.getString("desc"), object_item.getString("active")));

                        }
                        // A page of exactly 50 rows allows the next fetch. Fewer rows, a failure
                        // status or a parse error leave flag_loading false and end paging.
                        flag_loading = dataSize == 50;
                        if (adapter_subjects != null) {
                            adapter_subjects.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed later page steps offset back and sets flag_loading again, so scrolling
                // retries the same page. A failed first page is not retried.
                if (offset > 0) {
                    offset = offset - 1;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "19");
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));

                    params.put("flag_active", "1");
                    params.put("flag_table", "0");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Each attempt waits 40 seconds, with Volley's default retry count and backoff.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen that never sent a request, because the queue is only
        // created inside getSubjects.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

}
