/*
 * Shows the students of one exam, paged 50 at a time from the quiz web service, with a name search
 * and, for some user types, a drill-down into a student's result. checkIntent reads the
 * institution and exam from the intent, titles the screen with the exam name, builds the adapter
 * over list_students and fetches the first page. getUsers posts the institution, exam, current
 * search text and page offset, appends the parsed rows to the shared list, and re-enables paging
 * only after a full page. The search button cancels pending requests and resets offset,
 * flag_loading and the list before a fresh search, so rows from the old query are not mixed in.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Report_ByExam_student;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Report_BYExam;
import com.drasara.wibs_e_learning.models.Model_Report_ByExam_student;
import com.drasara.wibs_e_learning.models.Model_Report_ByStudent_exam;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Report_ByExam_Student extends AppCompatActivity {

    @BindView(R.id.PBload)
    ProgressBar PBload;

    @BindView(R.id.LVitems)
    ListView LVitems;

    @BindView(R.id.IVclear)
    ImageView IVclear;

    @BindView(R.id.IVsearch)
    ImageView IVsearch;

    /**
     * Bound to the ETvalue view. Its trimmed text is sent as the name parameter with every
     * request, including scroll-paged ones.
     */
    @BindView(R.id.ETvalue)
    EditText ETname;

    Model_Report_BYExam obj_exam;
    Model_Institution obj_model;
    int flag_form;

    /**
     * The adapter is built on this same list, so it is filled and cleared in place.
     */
    List<Model_Report_ByExam_student> list_students = new ArrayList<>();

    final Context context = A_Report_ByExam_Student.this;
    Adapter_Report_ByExam_student adapter_report_byExam_student;

    /**
     * Same paging gate as in the exam list: true only when another page may exist, and cleared
     * before each scroll-triggered request.
     */
    boolean flag_loading = false;

    int offset = 0;

    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_ranklist);
        ButterKnife.bind(this);
        init_all();
        checkIntent();
    }

    private void init_all() {
        // The Handler posts to the main thread's queue, so the listeners are attached after
        // onCreate returns. The first getUsers call from checkIntent is therefore issued before
        // they exist.
        Handler handler = new Handler();
        handler.post(() -> {

            // load the next page once the end of the list is reached
            LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row is visible and the list is not empty. For example,
                    // 40 + 10 == 50 rows in total.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0){
                        if (flag_loading)
                        {
                            flag_loading = false;
                            offset = offset + 1;
                            // Further pages are sent with flag_search "0". The name parameter
                            // still carries whatever text is in the field at that moment.
                            getUsers("0");
                        }
                    }
                }
            });

            LVitems.setOnItemClickListener((parent, view, position, id) -> {

                // Only user types "1" and "2" can open a student's detail. For other types a tap
                // does nothing.
                if (obj_model.usertype.equals("1") || obj_model.usertype.equals("2")){

                    // Builds an exam summary from this exam's id and name plus the tapped
                    // student's score, leaving the other three text fields empty.
                    Model_Report_ByStudent_exam exam = new Model_Report_ByStudent_exam(
                            obj_exam.id,
                            obj_exam.name,
                            "",
                            "",
                            list_students.get(position).scored,
                            "");

                    Model_Student obj_user = new Model_Student(list_students.get(position).id,
                            list_students.get(position).name, list_students.get(position).phone,
                            list_students.get(position).url, list_students.get(position).file_time);

                    Intent intent = new Intent(this, A_Report_ByStudent_Detail.class);
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("obj_exam", exam);
                    intent.putExtra("obj_user", obj_user);
                    // Passes form flag 2 to the detail screen along with the institution, exam and
                    // student.
                    intent.putExtra("flag_form", 2);

                    startActivity(intent);
                }
            });

            IVclear.setOnClickListener(view -> {
               // Clearing the text does not reload the list. The current rows stay until the next
               // search or page.
               if (!ETname.getText().toString().trim().equals("")){ETname.setText("");}
            });

            IVsearch.setOnClickListener(view -> {
                // An empty or blank name starts no search.
                if (!ETname.getText().toString().trim().equals("")){
                    A__Functions.hideKeyboard(this);
                    if (requestQueue != null) {
                        // A filter that accepts every request cancels all pending ones. Their
                        // responses are then not delivered, so a page from the previous query
                        // cannot be appended after the list is cleared.
                        requestQueue.cancelAll(request -> true);
                    }
                    offset = 0;
                    // Paging stays off until the first search response reports a full page.
                    flag_loading = false;
                    list_students.clear();

                    if (adapter_report_byExam_student != null) {
                        adapter_report_byExam_student.notifyDataSetChanged();
                    }
                    // flag_search "1" marks this as a new search, sent with offset 0.
                    getUsers("1");
                }
            });
        });
    }

    void checkIntent(){
        if (getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_exam = (Model_Report_BYExam) intent.getSerializableExtra("obj_exam");

            // Throws NullPointerException if the exam extra is missing, ending onCreate before
            // anything is fetched.
            Objects.requireNonNull(obj_exam);
            String name = obj_exam.name.toUpperCase();
            Objects.requireNonNull(getSupportActionBar()).setTitle(name);

            // Without an institution the list gets no adapter and nothing is fetched.
            if (obj_model != null){
                adapter_report_byExam_student = new Adapter_Report_ByExam_student(this, list_students, obj_model.usertype);
                LVitems.setAdapter(adapter_report_byExam_student);
                getUsers("0");
            }
        }
    }

    final void getUsers(String flag_search) {
        try {
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(A_Report_ByExam_Student.this);
            }
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonStatus = jsonObject.getJSONObject("result_status");
                            String code = jsonStatus.getString("code");

                            if (code.equals("1")){
                                JSONObject jsonDetails = jsonObject.getJSONObject("result_details");
                                JSONArray jsonArray = jsonDetails.getJSONArray("transaction");
                                int count = jsonArray.length();
                                for (int i = 0 ; i < count ; i++){
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    Model_Report_ByExam_student obj_student = new Model_Report_ByExam_student(
                                            jsonObject1.getString("id"),
                                            jsonObject1.getString("name"),
                                            jsonObject1.getString("scored"),
                                            jsonObject1.getString("status"),
                                            jsonObject1.getString("phone"),
                                            jsonObject1.getString("rank"),
                                            A__Functions.get_urlImage(jsonObject1.getString("url")),
                                            jsonObject1.getString("file_time"));

                                    list_students.add(obj_student);

                                }

                                // A full page of 50 means more may follow. A short page ends
                                // paging.
                                if (count == 50){flag_loading = true;}
                                else {flag_loading = false;}

                                if (adapter_report_byExam_student != null) {
                                    adapter_report_byExam_student.notifyDataSetChanged();
                                }
                            }
                            else {
                                String message = jsonStatus.getString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();

                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // After a failed later page the offset is stepped back and paging
                        // re-enabled, so reaching the end again retries it. A failure at offset 0
                        // is not retried by scrolling.
                        if (offset > 0)
                        {
                            offset = offset - 1;
                            flag_loading = true;
                        }
                        // A__Functions.getError_volley turns the Volley error into the message
                        // shown to the user.
                        String error_message = A__Functions.getError_volley(error);
                        Toast.makeText(context, error_message, Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("formid", "29");
                    params.put("keyy", "API_KEY_PLACEHOLDER");
                    // Volley reads these values when it sends the request, so offset and the name
                    // text are taken at send time, not when getUsers was called.
                    params.put("instid",obj_model.id);
                    params.put("examid", obj_exam.id);
                    params.put("name", ETname.getText().toString().trim());
                    params.put("flag_search", flag_search);
                    params.put("offset", offset+"");
                    params.put("load_limit", 50+"");
                    return params;
                }
            };
            // 40-second timeout and one retry. The multiplier of 1.0 doubles the timeout for the
            // retry, to 80 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,1,1.0f));
            requestQueue.add(stringRequest);


        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads, so pending requests are not processed
        // after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
