/*
 * Lists one student's exam results page by page and opens further screens from them. checkIntent
 * reads the institution and student extras, sets the header and calls getExams, whose POST
 * response is appended to the list shared with the adapter. The scroll listener and the success
 * and error handlers drive paging together through offset and flag_loading: a full page arms the
 * next load, reaching the bottom consumes it, and a failed load rolls it back. Tapping a row opens
 * the answer-sheet detail, while the adapter's change callback opens the per-exam student report.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.adapters.Adapter_Report_ByStudent_exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Report_BYExam;
import com.drasara.wibs_e_learning.models.Model_Report_ByStudent_exam;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Report_ByStudent_Exam extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    @BindView(R.id.IVp_image)
    ImageView IVpImage;
    @BindView(R.id.TVp_name)
    TextView TVpName;
    @BindView(R.id.TLaction)
    androidx.appcompat.widget.Toolbar TLaction;
    Adapter_Report_ByStudent_exam adapter_report_byexam;

    /**
     * Appended to on every page and never cleared, so rows accumulate across pages in server
     * order.
     */
    final List<Model_Report_ByStudent_exam> list_examsResults = new ArrayList<>();
    final Context context = this;
    Model_Institution obj_model;
    int flag_form;
    Model_Student obj_user;
    /**
     * True only after a page returned exactly 50 rows, meaning more may follow; cleared before
     * each further request so that repeated onScroll calls at the bottom send just one.
     */
    private boolean flag_loading = false;
    /**
     * Page index sent to the server, starting at 0 and incremented once per extra page.
     */
    private int offset = 0;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list_tab);
        ButterKnife.bind(this);

        adapter_report_byexam = new Adapter_Report_ByStudent_exam(this, list_examsResults);
        LVitems.setAdapter(adapter_report_byexam);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True while the last visible row is the last item; the totalItemCount check
                // ignores the empty list before the first page arrives.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                    if (flag_loading) {
                        // Example: page 0 returns 50 rows, so flag_loading is true; reaching the
                        // bottom clears it, sets offset to 1 and requests page 1; if that page has
                        // 23 rows, flag_loading stays false and no more pages load.
                        flag_loading = false;
                        offset++;
                        getExams();
                    }
                }
            }
        });
        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            Intent in = new Intent(A_Report_ByStudent_Exam.this, A_Report_ByStudent_Detail.class);
            in.putExtra("obj_model", obj_model);
            in.putExtra("obj_exam", list_examsResults.get(position));
            in.putExtra("obj_user", obj_user);
            // Form 2 makes the detail screen show the exam name with the student's name and hide
            // the photo.
            in.putExtra("flag_form", 2);
            startActivity(in);
        });


        adapter_report_byexam.setOnDataChangeListener((size, position) -> {
            // Only the id and name of the result at the reported position are carried into the
            // exam model; its other five fields are empty strings.
            Model_Report_BYExam obj_exam = new Model_Report_BYExam(list_examsResults.get(position).id,
                    list_examsResults.get(position).name,"","","","","");
            Intent in1 = new Intent(A_Report_ByStudent_Exam.this, A_Report_ByExam_Student.class);
            in1.putExtra("obj_model", obj_model);
            in1.putExtra("obj_exam", obj_exam);
            startActivity(in1);
        });

        checkIntent();

    }

    void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent i = getIntent();
            // Missing extras leave the list empty and send no request.
            flag_form = i.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) i.getSerializableExtra("obj_model");
            obj_user = (Model_Student) i.getSerializableExtra("obj_user");
            // For usertype "3" the header shows a fixed EXAMS title without a photo; other user
            // types show the student's name and photo, with a url of "-1" meaning the placeholder
            // is used.
            if (!obj_model.usertype.equals("3")) {
                TVpName.setText(obj_user.name.toUpperCase());
                if (!obj_user.url.equals("-1")) {
                    Glide.with(context).asBitmap().load(obj_user.url).placeholder(R.drawable.user_mini_wibs).diskCacheStrategy(DiskCacheStrategy.DATA).
                            circleCrop().signature(new ObjectKey(obj_user.file_time)).into(IVpImage);
                } else {
                    Glide.with(context).load(R.drawable.user_mini_wibs).into(IVpImage);
                }
            } else {
               TVpName.setText("EXAMS");
               IVpImage.setVisibility(View.GONE);
            }
            setSupportActionBar(TLaction);
            if(obj_model != null){
                // checkIntent runs from onCreate on the UI thread, so runOnUiThread runs getExams
                // at once.
                runOnUiThread(this::getExams);
            }
        }
    }

    private void getExams() {
        try {


            PBload.setVisibility(View.VISIBLE);

            //Creating a Request Queue
            if (requestQueue == null) {
                // The queue is created once and reused for every page until onDestroy clears it.
                requestQueue = Volley.newRequestQueue(this);
            }

            //Creating a Request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-host.example/ERP_V_0.1/webservice/wibsquiz.php",
                    response -> {
                        //Handling our response
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);

                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj_ressult = obj.getJSONObject("result_status");
                            if (obj_ressult.getString("code").equals("1")) {
                                JSONObject obj_details = obj.getJSONObject("result_details");
                                JSONArray arrayList = obj_details.getJSONArray("transaction");
                                for (int i = 0; i < arrayList.length(); i++) {
                                    JSONObject obj_response = arrayList.getJSONObject(i);
                                    list_examsResults.add(new Model_Report_ByStudent_exam(
                                            obj_response.getString("id"),
                                            obj_response.getString("name"),
                                            obj_response.getString("date"),
                                            obj_response.getString("marks"),
                                            obj_response.getString("scored"),
                                            obj_response.getString("status")
                                    ));
                                }
                                // Exactly 50 rows, matching load_limit, arms the next page; fewer
                                // rows end paging.
                                flag_loading = arrayList.length() == 50;

                                if(adapter_report_byexam != null){
                                    adapter_report_byexam.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, "" +
                                        obj_ressult.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // Undoes the increment made by the scroll listener and re-arms loading, so
                        // the next scroll to the bottom asks for the same page again. Example:
                        // page 1 fails, so offset returns to 0 and flag_loading to true; a failed
                        // first page at offset 0 is not re-armed this way.
                        if (offset > 0) {
                            offset--;
                            flag_loading = true;
                        }
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // formid 31 is the request type for this list; offset and the fixed limit of
                    // 50 select the page.
                    params.put("formid", "31");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("userid", obj_user.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            // 40-second timeout with one retry at the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,1,1.0f));
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            // Nulling the queue after stopping it means any later getExams call would build a
            // fresh one.
            requestQueue = null;
        }
        super.onDestroy();
    }
}
