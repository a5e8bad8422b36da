/*
 * Shows the lessons of one module, loaded 50 at a time from a web service, and opens a create
 * screen for the lesson the user taps. checkIntent reads the form type and the institution,
 * subject, module and question-bank objects from the launching intent, titles the screen with the
 * module name and requests the first page. getLessons posts the current offset and appends each
 * parsed row to list_lessons, which the adapter displays. The scroll listener asks for the next
 * page when the last row is on screen and the previous page came back full. flag_form decides
 * which screen a tap opens and which objects are passed to it.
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
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Syllabus;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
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

public class A_Intermediate_LessonList extends AppCompatActivity {
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    /**
     * Comes from the intent; values 1 to 5 choose the screen a tap opens, and any other value,
     * including the default 0, makes taps do nothing.
     */
    int flag_form;
    /**
     * Page index sent to the server, not a row count: one is added for each scroll-triggered load
     * and taken back if that load fails.
     */
    private int offset = 0;
    final Context context = this;
    /**
     * Shared with the adapter and only ever appended to here, so each page is added below the
     * earlier ones.
     */
    final List<Model_SubInter> list_lessons = new ArrayList<>();
    Adapter_Masters_Syllabus adapter_mastersSyllabus;
    Model_SubInter obj_subject, obj_module;
    Model_Institution obj_model;
    Model_Exam obj_exam;
    Model_Assignment_N_Exam obj_questionbank;
    /**
     * True only after a response with exactly 50 rows, and cleared before the next request starts,
     * so repeated onScroll calls during a request start no second load.
     */
    private boolean flag_loading = false;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);

        // The adapter is given list_lessons itself, so adding rows and calling
        // notifyDataSetChanged is enough to show them.
        adapter_mastersSyllabus = new Adapter_Masters_Syllabus(this, list_lessons, R.layout.xml_listitem_lesson);
        LVitems.setAdapter(adapter_mastersSyllabus);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; for example first 40 plus 10 visible equals
                // 50 total. The non-zero check keeps an empty list from triggering a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset += 1;
                        getLessons();
                    }
                }
            }
        });

        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            Intent i;
            // Every case passes the tapped lesson with the subject, institution and module. The
            // exam case also passes obj_exam, and case 5 also passes obj_questionbank.
            switch (flag_form) {
                case 1: // Video
                    i = new Intent(A_Intermediate_LessonList.this, A_Create_Training_Video.class);
                    i.putExtra("obj_lesson", list_lessons.get(position));
                    i.putExtra("obj_subject", obj_subject);
                    i.putExtra("obj_model", obj_model);
                    i.putExtra("obj_module", obj_module);
                    startActivity(i);
                    break;
                case 2: // Reading Material
                    i = new Intent(A_Intermediate_LessonList.this, A_Create_Training_Document.class);
                    i.putExtra("obj_lesson", list_lessons.get(position));
                    i.putExtra("obj_subject", obj_subject);
                    i.putExtra("obj_model", obj_model);
                    i.putExtra("obj_module", obj_module);
                    startActivity(i);
                    break;
                case 3:
                    i = new Intent(A_Intermediate_LessonList.this, A_Create_Exam_Question.class);
                    i.putExtra("obj_module", obj_module);
                    i.putExtra("obj_subject", obj_subject);
                    i.putExtra("obj_model", obj_model);
                    i.putExtra("obj_exam", obj_exam);
                    i.putExtra("obj_lesson", list_lessons.get(position));
                    startActivity(i);
                    break;
                case 4:
                    i = new Intent(A_Intermediate_LessonList.this, A_Create_LiveClass.class);
                    i.putExtra("obj_lesson", list_lessons.get(position));
                    i.putExtra("obj_subject", obj_subject);
                    i.putExtra("obj_model", obj_model);
                    i.putExtra("obj_module", obj_module);
                    startActivity(i);
                    break;
                case 5:
                    i = new Intent(A_Intermediate_LessonList.this, A_Create_Question_Bank_Questions.class);
                    i.putExtra("obj_lesson", list_lessons.get(position));
                    i.putExtra("obj_subject", obj_subject);
                    i.putExtra("obj_model", obj_model);
                    i.putExtra("obj_module", obj_module);
                    i.putExtra("obj_questionbank", obj_questionbank);
                    startActivity(i);
                    break;
            }
        });

        // Runs after the adapter and listeners are set up, so the first response has an adapter to
        // notify.
        checkIntent();
    }

    void checkIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent i = getIntent();
                // A missing flag gives 0, which matches no case in the tap handler.
                flag_form = i.getIntExtra("flag_form", 0);
                obj_model = (Model_Institution) i.getSerializableExtra("obj_model");
                obj_subject = (Model_SubInter) i.getSerializableExtra("obj_subject");
                obj_module = (Model_SubInter) i.getSerializableExtra("obj_module");
                obj_questionbank = (Model_Assignment_N_Exam) i.getSerializableExtra("obj_questionbank");

                // Must come after flag_form is read, since specificIntent switches on it.
                specificIntent(i);

                // obj_module must be in the extras, because its name is read here without a check.
                Objects.requireNonNull(getSupportActionBar()).setTitle(obj_module.name.toUpperCase());

                // The request body later reads obj_model.id and obj_module.id, so no fetch is made
                // without an institution.
                if (obj_model != null && obj_subject != null) {
                    getLessons();
                }
            }
        }
    }

    private void specificIntent(Intent i) {
        // Only the exam form (3) reads an extra object from the intent.
        switch (flag_form) {
            case 3: // exam
                obj_exam = (Model_Exam) i.getSerializableExtra("obj_exam");
                break;
        }
    }

    private void getLessons() {
        try {
            PBload.setVisibility(View.VISIBLE);
            // The queue is created on the first load and reused for every later page.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/webservice/quiz.php",
                    (Response.Listener<String>) response -> {
                        Log.d("Response", response);
                        // The spinner is hidden before parsing, so it disappears whether the
                        // result is success, a server error code or a parse failure.
                        PBload.setVisibility(View.GONE);

                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_res_status = jobj.getJSONObject("result_status");
                            // Code "1" means success. Any other code shows the server's message
                            // and leaves the list and flag_loading unchanged.
                            if (jobj_res_status.getString("code").equals("1")) {
                                JSONObject jobj_res_details = jobj.getJSONObject("result_details");
                                JSONArray jarr_transaction = jobj_res_details.getJSONArray("transaction");
                                int len_transaction = jarr_transaction.length();
                                for (int i = 0; i < len_transaction; i++) {
                                    JSONObject jobj_transaction = jarr_transaction.getJSONObject(i);

                                    // A missing key throws JSONException, which the catch below
                                    // handles. Rows added before the failing one stay in the list,
                                    // but the adapter is not notified.
                                    list_lessons.add(new Model_SubInter(
                                            jobj_transaction.getString("id"),
                                            jobj_transaction.getString("name"),
                                            jobj_transaction.getString("desc"),
                                            jobj_transaction.getString("active")));
                                }
                                // A full page means more rows may exist. With 50 rows the flag is
                                // set and the next bottom scroll fetches offset+1; with 37 rows it
                                // stays false and paging stops.
                                flag_loading = len_transaction == 50;

                                if (adapter_mastersSyllabus != null) {
                                    adapter_mastersSyllabus.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, jobj_res_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // If a later page fails, the offset is stepped back and the flag re-armed,
                        // so the next scroll retries the same page. If the first page fails,
                        // offset stays 0 and the flag stays false.
                        if (offset > 0) {
                            offset -= 1;
                            flag_loading = true;
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "19"); // lessons
                    // Volley calls getParams when it builds the request body, so these fields are
                    // read at send time.
                    params.put("instid", obj_model.id);
                    params.put("moduleid", obj_module.id);
                    params.put("flag_active", "1"); // 1 -> active
                    params.put("offset", String.valueOf(offset)); // just for lazy load
                    // This limit must match the 50 in the flag_loading check, or paging ends early
                    // or never ends.
                    params.put("load_limit", String.valueOf(50)); // just for lazy load
                    params.put("flag_table", "2");
                    params.put("keyy", "YOUR_API_KEY"); // just for security
                    return params;
                }
            };
            // Timeout of 40 seconds with one retry; a backoff multiplier of 1.0 gives the retry
            // the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);

        } catch (Exception ex) {
            // Catches only failures while building or queuing the request; the response callbacks
            // run later and have their own handling.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers and drops the reference, so a later getLessons would
            // build a new queue.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
