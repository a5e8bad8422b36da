/*
 * Lists the exams of an institution passed in the launching intent, 50 at a time, and returns the
 * tapped exam to the caller. checkIntent reads obj_model and obj_exam from the extras and calls
 * getExams only when obj_model is present. getExams posts the institution id, exam id and paging
 * values, then appends the rows to list_exams. The scroll listener, flag_loading and offset fetch
 * further pages. Tapping a row finishes with RESULT_OK and the chosen Model_Exam under
 * "obj_examSelected".
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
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
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.adapters.Adapter_TagQuestion_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_TagQuestion_ExamList extends AppCompatActivity {

    //  region widgets
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    //  endregion

    //  region global values
    Model_Institution obj_model;
    Adapter_TagQuestion_Exam adapter_exams;
    /**
     * The adapter holds this same list, so a row position in the ListView indexes it directly and
     * appended rows appear after notifyDataSetChanged.
     */
    final List<Model_Exam> list_exams = new ArrayList<>();
    final Context context = this;

    /**
     * True only while the last page came back full; the scroll listener clears it before
     * requesting, so one scroll to the bottom triggers one request.
     */
    private boolean flag_loading = false;
    /**
     * Page counter sent as "offset": it rises by one per extra page while load_limit stays at 50.
     */
    private int offset = 0;
    private RequestQueue requestQueue;
    //  endregion

    //  region main
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Select Exam");
        adapter_exams = new Adapter_TagQuestion_Exam(this, list_exams);
        LVitems.setAdapter(adapter_exams);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset++;
                        getExams();
                    }
                }
            }
        });
        LVitems.setOnItemClickListener((parent, view, position, id) -> {

            // The result intent carries only the selected exam, which the caller receives through
            // onActivityResult.
            Intent intent = new Intent();
            intent.putExtra("obj_examSelected",
                    list_exams.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        checkIntent();
    }

    private void checkIntent() {
        // With no extras, or with no obj_model among them, nothing is requested and the list stays
        // empty.
        if (getIntent() != null && getIntent().getExtras() != null) {

            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_exam = (Model_Exam) intent.getSerializableExtra("obj_exam");
            if (obj_model != null) {
                getExams();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private void getExams() {
        try {
            PBload.setVisibility(View.VISIBLE);
            // Created on first use and reused for later pages; onDestroy stops it and clears it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://portal.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject result_status = jsonObject.getJSONObject("result_status");

                    String code = result_status.getString("code");
                    if (code.equals("1")) {
                        JSONObject request_details = jsonObject.getJSONObject("result_details");
                        JSONArray lectureDetails = request_details.getJSONArray("transaction");

                        Model_Exam modelClass ;
                        int length =lectureDetails.length();
                        for (int i = 0; i < length;
                             i++) {
                            JSONObject jsonObject1 = lectureDetails.getJSONObject(i);
                            // Only examid, examname, totmark, starttime_show and count are read
                            // from each row; the other positional slots get empty strings.
                            modelClass = new Model_Exam(
                                    jsonObject1.getString("examid"),
                                    jsonObject1.getString("examname"),
                                    jsonObject1.getString("totmark"),
                                    "",
                                    "",
                                    "",
                                    "",
                                    jsonObject1.getString("starttime_show"),
                                    "",
                                    "",
                                    "",
                                    "",
                                    jsonObject1.getInt("count")

                            );

                            list_exams.add(modelClass);
                        }
                        // A full page means more items may follow
                        flag_loading= length==50;
                        if (adapter_exams != null) {
                            adapter_exams.notifyDataSetChanged();
                        }
                    }
                    else {
                        String message = result_status.getString("message");
                        // Unlike the history screen, the server message is shown to the user here
                        // rather than only logged.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                // Undoes the scroll listener's offset bump and sets the flag again, so the next
                // scroll to the bottom retries the failed page; offset 0 has nothing to roll back.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                /** Passing the request parameters **/
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "95");
                    // Both ids come from the objects that checkIntent read from the launching
                    // intent.
                    params.put("instid", obj_model.id);
                    params.put("examID", obj_exam.id);
                    params.put("offset",String.valueOf(offset));
                    params.put("load_limit",String.valueOf(50));
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }

            };
            int socketTimeout = 40000;
            RetryPolicy policy1 = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy1);
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Set in checkIntent from the "obj_exam" extra and read only when the request parameters are
     * built.
     */
    Model_Exam obj_exam;
    //  endregion
}
