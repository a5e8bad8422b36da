/*
 * Shows one student's answer sheet for one exam. The caller passes the institution, exam, student
 * and a form flag as serializable extras, and the header shows either the student or the exam. A
 * single POST fetches the question rows, which are folded into question models that fill a
 * scrollable adapter, while the attended and score labels are set from those rows and from the
 * exam's scored value. onCreate must bind views and build the adapter before checkIntent runs,
 * because checkIntent writes to those views and the response handler refreshes the adapter. The
 * request queue lives until onDestroy stops it.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.adapters.Adapter_Questions_Scrollable;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire;
import com.drasara.wibs_e_learning.models.Model_Report_ByStudent_exam;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Report_ByStudent_Detail extends AppCompatActivity {

    @BindView(R.id.LVquestions)
    ListView LVquestions;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVattended)
    TextView TVattended;
    @BindView(R.id.TVscored)
    TextView TVscored;
    @BindView(R.id.IVp_image)
    ImageView IVpImage;
    @BindView(R.id.TVp_name)
    TextView TVpName;
    @BindView(R.id.TLaction)
    androidx.appcompat.widget.Toolbar TLaction;
    @BindView(R.id.LLsecond)
    LinearLayout LLsecond;


    Adapter_Questions_Scrollable adapter_questions_scrollable;

    /**
     * Backing list shared with the adapter; the response handler refills it in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    final List<Model_Questionaire> list_questions = new ArrayList<>();
    final Context context = this;
    final Activity activity = this;
    ProgressDialog dialog;
    Model_Institution obj_model;
    /**
     * Form mode from the caller: 2 shows the exam name with the student's name and hides the
     * photo, 3 also replaces the score with a count of correct answers, and any other value shows
     * the student's name and photo.
     */
    int flag_form;
    Model_Student obj_user;
    Model_Report_ByStudent_exam obj_exam;
    /**
     * Score total; checkIntent adds the exam's scored string to it once and shows it formatted.
     */
    BigDecimal markScored = new BigDecimal(0.00);
    /**
     * Counts questions whose selected answer id is not 0, incremented while the response is
     * parsed.
     */
    int attended_count = 0;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report__by_student__detail);
        ButterKnife.bind(this);
        // Views must be bound before init attaches the adapter and before checkIntent writes the
        // header.
        init();
        checkIntent();
    }

    private void init() {
        dialog = new ProgressDialog(activity);
        adapter_questions_scrollable = new Adapter_Questions_Scrollable(this, list_questions, true);
        LVquestions.setAdapter(adapter_questions_scrollable);
    }

    void checkIntent() {
        // Without extras nothing is shown and no request is sent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent i = getIntent();

            obj_model = (Model_Institution) i.getSerializableExtra("obj_model");
            obj_exam = (Model_Report_ByStudent_exam) i.getSerializableExtra("obj_exam");
            obj_user = (Model_Student) i.getSerializableExtra("obj_user");
            flag_form = i.getIntExtra("flag_form", 0);

            // Any flag other than 2, including the default 0 when the extra is missing, takes the
            // photo header.
            if (flag_form != 2) {
                TVpName.setText(obj_user.name.toUpperCase());
                // A url of "-1" marks a student without a photo, so the bundled placeholder is
                // loaded instead.
                if (!obj_user.url.equals("-1")) {
                    // The file_time signature makes Glide treat a changed photo as a new cache
                    // entry, so an updated picture replaces the disk-cached data.
                    Glide.with(context).asBitmap().load(obj_user.url).placeholder(R.drawable.user_mini_wibs).diskCacheStrategy(DiskCacheStrategy.DATA).
                            circleCrop().signature(new ObjectKey(obj_user.file_time)).into(IVpImage);
                } else {
                    Glide.with(context).load(R.drawable.user_mini_wibs).into(IVpImage);
                }
            } else {
                // requireNonNull makes a missing student fail here with a NullPointerException
                // rather than later.
                TVpName.setText((obj_exam.name.toUpperCase()
                        + " - " + Objects.requireNonNull(obj_user).name));
                IVpImage.setVisibility(View.GONE);
            }
            setSupportActionBar(TLaction);

            // Example: a scored string of "7.5" makes the total 0 + 7.5, which decimal_format
            // renders into the label; in form 3, setScored later overwrites this label.
            markScored = markScored.add(A__Functions.stringtoBigDecimal
                    (obj_exam.scored));
            TVscored.setText(A__Functions.decimal_format(markScored));
            getQuestions();
        }
    }

    private void getQuestions() {
        try {


            // The bar stays visible until either the success or the error callback hides it.
            PBload.setVisibility(View.VISIBLE);

            //Creating a Request Queue
            requestQueue = Volley.newRequestQueue(this);

            //Creating a Request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-host.example/ERP_V_0.1/webservice/wibsquiz.php",
                    response -> {
                        //Handling our response
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);

                        try {
                            // Cleared before parsing so the list holds only this response's
                            // questions.
                            list_questions.clear();
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj_ressult = obj.getJSONObject("result_status");
                            // Code "1" means success; any other code shows the server's message
                            // and adds no questions.
                            if (obj_ressult.getString("code").equals("1")) {
                                JSONObject obj_details = obj.getJSONObject("result_details");
                                JSONArray arrayList = obj_details.getJSONArray("transaction");
                                // consecutive rows with the same question id are that question's choices, in order
                                int qid = 0, px = 1;
                                for (int i = 0; i < arrayList.length(); i++) {
                                    JSONObject obj_response = arrayList.getJSONObject(i);
                                    if (qid != obj_response.getInt("id")) {
                                        qid =  obj_response.getInt("id");
                                        px = 1;
                                        // list_questions.size()+1 gives this question's 1-based
                                        // position, so numbering follows the order of the response
                                        // rows.
                                        list_questions.add(new Model_Questionaire(
                                                obj_response.getInt("id"),
                                                obj_response.getString("question"),
                                                "", "", "", "", 0,0,0,0,"",
                                                0, list_questions.size()+1, obj_response.getString("marks")
                                        ));
                                        // The student's choice is read only from the first row of
                                        // each question; 0 means unanswered and is not counted as
                                        // attended.
                                        list_questions.get(list_questions.size()-1).sel_ans_id =
                                                obj_response.getInt("selected");
                                        if(list_questions.get(list_questions.size()-1).sel_ans_id != 0){
                                            attended_count++;
                                        }
                                    }


                                    // Only the first four rows of a question fill answer slots; a
                                    // fifth or later row is not shown as a choice but can still
                                    // mark the right answer below.
                                    if (px == 1) {
                                        list_questions.get(list_questions.size()-1).id_ans1 = obj_response.getInt("detid");
                                        list_questions.get(list_questions.size()-1).ans1 = obj_response.getString("choice");
                                    } else if (px == 2) {
                                        list_questions.get(list_questions.size()-1).id_ans2 = obj_response.getInt("detid");
                                        list_questions.get(list_questions.size()-1).ans2 = obj_response.getString("choice");
                                    } else if (px == 3) {
                                        list_questions.get(list_questions.size()-1).id_ans3 = obj_response.getInt("detid");
                                        list_questions.get(list_questions.size()-1).ans3 = obj_response.getString("choice");
                                    } else if (px == 4) {
                                        list_questions.get(list_questions.size()-1).id_ans4 = obj_response.getInt("detid");
                                        list_questions.get(list_questions.size()-1).ans4 = obj_response.getString("choice");
                                    }

                                    // A row with flag 1 is the correct choice; if several rows
                                    // carry it, the last one wins.
                                    if (obj_response.getInt("flag") == 1) {
                                        list_questions.get(list_questions.size()-1).right_ans_id = obj_response.getInt("detid");
                                        list_questions.get(list_questions.size()-1).right_ans = obj_response.getString("choice");
                                    }

                                    px++;
                                }
                                TVattended.setText(String.valueOf(attended_count));
                                // Only form 3 recomputes the score label from the parsed answers.
                                if(flag_form == 3){
                                    setScored();
                                }

                                if(adapter_questions_scrollable != null){
                                    adapter_questions_scrollable.notifyDataSetChanged();
                                }


                            } else {
                                Toast.makeText(context, "" + obj_ressult.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A parse failure shows the exception text, and in that case the
                            // adapter is not notified.
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // getError_volley turns the Volley error into the toast text.
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // formid 32 is the request type sent for this screen, while the exam list uses
                    // 31 on the same URL; all three ids come from the intent extras and are read
                    // when Volley builds the body.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "32");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_exam.id);
                    params.put("userid", obj_user.id);
                    params.put("flag_form", String.valueOf(flag_form));
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // 40-second timeout, one retry, and a backoff multiplier of 1 so the retry keeps the
            // same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,1,1.0f));
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            // Catches failures while building or queuing the request and reports them as a toast
            // after hiding the bar.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Counts questions whose selected answer id equals the right answer id and shows that count.
     * Example: selections 12, 0, 30 against right answers 12, 15, 30 give 2.
     */
    private void setScored() {
        if (list_questions.size() > 0){
            int px_score = 0;
            for (int i = 0; i < list_questions.size(); i++) {
                if(list_questions.get(i).sel_ans_id == list_questions.get(i).right_ans_id){
                    px_score++;
                }
                // The label is rewritten on every pass, so after the loop it holds the full count;
                // with no questions it keeps the earlier score.
                TVscored.setText(String.valueOf(px_score));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests stop being processed once
        // the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
