/*
 * Lists an institution's exam results in pages of 50 fetched from the quiz web service, and opens
 * a per-student breakdown when an exam is tapped. onCreate attaches an adapter over list_exams, a
 * scroll listener that asks for the next page and the click handler, then checkIntent reads the
 * institution and starts the first fetch. getExams posts the institution id and page offset,
 * appends the parsed rows to the shared list, and sets flag_loading to allow another page only
 * when a full page came back. The scroll listener and the network callbacks share offset and
 * flag_loading, so no new page is requested while one is pending.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Report_ByExam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Report_BYExam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Report_ByExam extends AppCompatActivity {

    @BindView(R.id.PBload)
    ProgressBar PBload;

    @BindView(R.id.LVitems)
    ListView LVitems;

    Model_Institution obj_model;
    int flag_form;

    /**
     * The adapter is built on this same list, so rows are appended in place and
     * notifyDataSetChanged redraws them.
     */
    final List<Model_Report_BYExam> list_exams = new ArrayList<>();

    final Context context = A_Report_ByExam.this;
    Adapter_Report_ByExam adapter_report_byexam;

    /**
     * True only after a full page of 50 arrived, or after a failed later page. It means another
     * page may exist. The scroll listener clears it before requesting, so each page is asked for
     * once.
     */
    private boolean flag_loading = false;

    /**
     * Steps by one per extra page while load_limit stays 50. For example, the first request sends
     * 0 and the first scroll-triggered request sends 1.
     */
    private int offset = 0;

    /**
     * Created on the first fetch, reused for later pages and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);

        Objects.requireNonNull(getSupportActionBar()).setTitle("Exam Results");
        adapter_report_byexam = new Adapter_Report_ByExam(this, list_exams);
        LVitems.setAdapter(adapter_report_byexam);
        LVitems.setBackgroundColor(getResources().getColor(R.color.white));

        // load the next page once the end of the list is reached
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen. For example, first visible 40 plus 10
                // visible equals 50 total. The non-zero check stops an empty list, where 0 + 0 ==
                // 0, from firing a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0){
                    if (flag_loading)
                    {
                        // Cleared before the fetch, so repeated onScroll callbacks while this
                        // request runs start no more loads.
                        flag_loading = false;
                        offset = offset + 1;
                        getExams();
                    }
                }
            }
        });

        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, A_Report_ByExam_Student.class);
            intent.putExtra("obj_model", obj_model);
            intent.putExtra("obj_exam", list_exams.get(position));

            startActivity(intent);
        });

        checkIntent();
    }

    void checkIntent(){
        if (getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");

            // Without an institution no request is made, since getParams reads obj_model.id.
            if (obj_model != null){
                // onCreate already runs on the UI thread, so runOnUiThread executes getExams
                // straight away.
                runOnUiThread(this::getExams);
            }

        }
    }

    private void getExams(){
        try {
            // The bar stays visible until the response or error callback hides it.
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(A_Report_ByExam.this);
            }
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonStatus = jsonObject.getJSONObject("result_status");
                            String code = jsonStatus.getString("code");

                            // Code "1" means success. Any other code shows the server message and
                            // leaves flag_loading false, so scrolling requests no further pages.
                            if (code.equals("1")){
                                JSONObject jsonDetails = jsonObject.getJSONObject("result_details");
                                JSONArray jsonArray = jsonDetails.getJSONArray("transaction");
                                int count = jsonArray.length();
                                for (int i = 0 ; i < count ; i++){
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    Model_Report_BYExam obj_exam = new Model_Report_BYExam(
                                            jsonObject1.getString("id"),
                                            jsonObject1.getString("name"),
                                            jsonObject1.getString("date"),
                                            jsonObject1.getString("marks"),
                                            jsonObject1.getString("attended"),
                                            jsonObject1.getString("passed"),
                                            jsonObject1.getString("failed"));
                                    list_exams.add(obj_exam);
                                }

                                // A full page of 50 suggests more rows, and anything shorter ends
                                // paging. If the total is an exact multiple of 50, one more
                                // request returns a short or empty page, and that ends it.
                                if (count == 50){flag_loading = true;}
                                else {flag_loading = false;}

                                if (adapter_report_byexam != null){
                                    adapter_report_byexam.notifyDataSetChanged();
                                }
                            }
                            else {
                                String message = jsonStatus.getString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is reported as text and leaves flag_loading
                            // false, so paging stops.
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // After a failed later page the offset is stepped back and flag_loading
                        // restored, so reaching the end again retries the same page. A failed
                        // first page, at offset 0, leaves flag_loading false, and nothing retries
                        // it.
                        if (offset > 0)
                        {
                            offset = offset - 1;
                            flag_loading = true;
                        }
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so offset is read at
                    // send time.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "28");
                    params.put("keyy", "API_KEY_PLACEHOLDER");
                    params.put("instid",obj_model.id);
                    params.put("offset", offset+"");
                    params.put("load_limit", 50+"");

                    return params;
                }
            };
            // 40-second timeout with one retry. The multiplier of 1.0 doubles the timeout for the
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
        // Stopping the queue halts its dispatch threads, so queued requests are not processed
        // after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
