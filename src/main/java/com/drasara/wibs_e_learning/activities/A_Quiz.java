/*
 * Runs one round of a multiple-choice quiz for the institution passed in the launching Intent. It
 * posts to the quiz web service, fills list_questions from the JSON reply and shows the questions
 * in a scrolling list. Each answer picked through the adapter's callback adds one mark or takes
 * away 0.33 from the running score on screen. The save button posts again with the counts of
 * attended and wrong answers, and the reply replaces the list. headerID carries the last question
 * id between these calls, with "0" meaning no set is loaded. When the screen is destroyed with
 * answers given, the questions are handed to Service_Training.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.Service_Training;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Questions_Scrollable;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Quiz extends AppCompatActivity {

    @BindView(R.id.LVquestions)
    ListView LVquestions;

    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.LLsecond)
    LinearLayout LLsecond;
    @BindView(R.id.TVattended_overall)
    TextView TVattendedOverall;

    @BindView(R.id.TVscored_overall)
    TextView TVscoredOverall;

    @BindView(R.id.TVscored_current)
    TextView TVscoredCurrent;

    Adapter_Questions_Scrollable adapter_questions_scrollable;

    /**
     * Shared by the adapter, the answer callback, the request parameters and onDestroy; being
     * final, it is cleared and refilled in place and never reassigned.
     */
    final List<Model_Questionaire> list_questions = new ArrayList<>();
    final Context context = this;
    Activity activity = this;
    Model_Institution obj_model;

    /**
     * Score for the set now on screen only; it is reset to zero whenever a new set arrives.
     * Example: one right pick and one wrong pick give 0 + 1 − 0.33 = 0.67.
     */
    BigDecimal markScored_current = new BigDecimal(0);
    final BigDecimal negativeMark = new BigDecimal(0.33);
    final BigDecimal rightMark = new BigDecimal(1);

    /**
     * "0" means no question set is loaded; after a successful load it holds the id of the last
     * question, which is posted back as headerid and passed to the service.
     */
    String headerID = "0";

    String session_username = "", session_phone = "", session_userid = "", session_admin = "";

    SessionManager sessionManager;

    /**
     * Created on the first request and stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_quiz);

        // Binding has to come before init(), which sets the adapter and listener on the bound
        // LVquestions and BTNsave.
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Training");

        // init() runs first because getQuestions(), reached through checkIntent(), needs the
        // adapter and the session_userid that init() sets up.
        init();
        checkIntent();
    }

    void checkIntent() {
        // With no extras no request is made, so the list stays empty and headerID stays "0".
        if (getIntent() != null && getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getSerializableExtra("obj_model");
            // obj_model.id is read later by getParams and onDestroy.
            obj_model = (Model_Institution) serializable;
            getQuestions();
        }
    }

    private void init() {
        adapter_questions_scrollable = new Adapter_Questions_Scrollable(this, list_questions, false);
        LVquestions.setAdapter(adapter_questions_scrollable);
        getSession();

        adapter_questions_scrollable.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_POSextra(int pos, int types, int ans_choice, int extra) {

                // Only type 1 is handled. ans_choice 1 to 4 selects that choice's detail id, while
                // any other value leaves sel_ans_id as it was but still scores it.
                if (types == 1) {
                    if (ans_choice == 1)
                        list_questions.get(pos).sel_ans_id = list_questions.get(pos).id_ans1;
                    if (ans_choice == 2)
                        list_questions.get(pos).sel_ans_id = list_questions.get(pos).id_ans2;
                    if (ans_choice == 3)
                        list_questions.get(pos).sel_ans_id = list_questions.get(pos).id_ans3;
                    if (ans_choice == 4)
                        list_questions.get(pos).sel_ans_id = list_questions.get(pos).id_ans4;

                    // The pick is scored as soon as it arrives: a match with right_ans_id adds 1,
                    // anything else subtracts 0.33.
                    if (list_questions.get(pos).sel_ans_id == list_questions.get(pos).right_ans_id)
                        markScored_current = markScored_current.add(rightMark);
                    else
                        markScored_current = markScored_current.subtract(negativeMark);

                    String text = A__Functions.decimal_format(markScored_current);
                    TVscoredCurrent.setText(text);
                    adapter_questions_scrollable.notifyDataSetChanged();

                    // Moves two rows ahead only if such a row exists. Example: with 6 questions, a
                    // pick at position 3 scrolls to 5, while a pick at position 4 or 5 does not
                    // scroll.
                    if (list_questions.size() > (pos + 2))
                        LVquestions.smoothScrollToPosition(pos + 2);
                }
            }

            @Override
            public void onDataChanged_POS(int pos, int ans_choice) {

            }

            @Override
            public void onDataChanged_URL(String url) {

            }
        });

        BTNsave.setOnClickListener(v -> {

            // Save only posts when a set is loaded. getParams reads list_questions when the
            // request is sent, before the reply clears it, so the counts describe the set just
            // answered.
            if (!headerID.equals("0"))
                getQuestions();
        });
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // User details are read after checkLogin; any key missing from the map yields null in the
        // matching field.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    private void getQuestions() {
        try {
            // The list is hidden until a successful reply; on error or a failure code it stays
            // hidden.
            PBload.setVisibility(View.VISIBLE);
            LVquestions.setVisibility(View.GONE);

            if (queue == null)
                queue = Volley.newRequestQueue(this);
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://learning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject obj_status = obj.getJSONObject("result_status");
                    String code = obj_status.getString("code");

                    // A code of "1" means success; any other code shows the server's message
                    // instead.
                    if (code.equals("1")) {
                        LVquestions.setVisibility(View.VISIBLE);
                        // Cleared before parsing, so questions from the previous set are not kept.
                        list_questions.clear();
                        JSONObject details = obj.getJSONObject("result_details");
                        JSONArray array = details.getJSONArray("transaction");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj_data = array.getJSONObject(i);
                            JSONArray arr_choices = obj_data.getJSONArray("choices");

                            // Each question needs at least four choices. Fewer makes getJSONObject
                            // throw, which drops to the catch and leaves only the questions parsed
                            // so far in the list.
                            JSONObject[] arr_obj = new JSONObject[4];
                            arr_obj[0] = arr_choices.getJSONObject(0);
                            arr_obj[1] = arr_choices.getJSONObject(1);
                            arr_obj[2] = arr_choices.getJSONObject(2);
                            arr_obj[3] = arr_choices.getJSONObject(3);

                            // Defaults to the first choice when none has flag 1; if several are
                            // flagged, the last one wins. Example: flags 0,1,0,1 give right_pos 3.
                            int right_pos = 0;
                            for (int j = 0; j < 4; j++) {
                                int flag_right = arr_obj[j].getInt("flag");
                                if (flag_right == 1)
                                    right_pos = j;
                            }

                            // The serial number is 1-based, from the list size before the add: the
                            // first question gets 1.
                            Model_Questionaire object_questionaire = new Model_Questionaire(Integer.parseInt(obj_data.getString("id")),
                                    obj_data.getString("question"), arr_obj[0].getString("choice"),
                                    arr_obj[1].getString("choice"), arr_obj[2].getString("choice"),
                                    arr_obj[3].getString("choice"), arr_obj[0].getInt("detid"),
                                    arr_obj[1].getInt("detid"), arr_obj[2].getInt("detid"),
                                    arr_obj[3].getInt("detid"), arr_obj[right_pos].getString("choice"),
                                    arr_obj[right_pos].getInt("detid"), list_questions.size() + 1,
                                    obj_data.getString("marks"));
                            list_questions.add(object_questionaire);
                        }

                        if (adapter_questions_scrollable != null)
                            adapter_questions_scrollable.notifyDataSetChanged();

                        // Jumps back to the top of the new set and starts the current score again
                        // from zero.
                        LVquestions.setSelection(0);
                        markScored_current = new BigDecimal(0);
                        String markScored_overall = details.getString("overall_score");
                        String quiz_attended = details.getString("overall_attended");

                        String text = A__Functions.decimal_format(A__Functions.stringtoBigDecimal(markScored_overall));
                        TVattendedOverall.setText(quiz_attended);
                        TVscoredOverall.setText(text);
                        TVscoredCurrent.setText(A__Functions.decimal_format(markScored_current));
                        // An empty transaction array sets headerID back to "0", which disables
                        // save and the service handoff.
                        headerID = list_questions.isEmpty() ? "0" : String.valueOf(list_questions.get(list_questions.size() - 1).id);
                    } else {
                        // Resetting here means a failed reply also disables save and the handoff
                        // in onDestroy.
                        headerID = "0";
                        String message = obj_status.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                // Only the spinner is hidden; the list set GONE at the start stays hidden.
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // sel_ans_id 0 marks an unanswered question. Example: 5 questions with 3
                    // answered, one of them wrong, send attended_count 3 and wrong_selected 1.
                    int attended_count = 0, wrong_selected = 0;
                    for (int i = 0; i < list_questions.size(); i++) {
                        if (list_questions.get(i).sel_ans_id != 0) {
                            attended_count++;
                            if (list_questions.get(i).sel_ans_id != list_questions.get(i).right_ans_id)
                                wrong_selected++;
                        }
                    }

                    params.put("formid", "33");
                    params.put("instid", obj_model.id);
                    params.put("userid", session_userid);
                    params.put("headerid", headerID);
                    params.put("attended_count", String.valueOf(attended_count));
                    params.put("wrong_selected", String.valueOf(wrong_selected));
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // 40-second socket timeout with at most one retry.
            int socketTimeout = 40000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            strReq.setRetryPolicy(policy);
            queue.add(strReq);

        } catch (Exception e) {
            // Catches failures while building or queuing the request; the reply callbacks have
            // their own handling.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Hand the answered questions to the training service
        if (!headerID.equals("0") && list_questions.size() > 0) {

            // Counts answered questions the same way getParams does; the service is started only
            // if at least one was answered.
            int attendedCount = 0;
            for (int i = 0; i < list_questions.size(); i++) {
                if (list_questions.get(i).sel_ans_id != 0)
                    attendedCount++;
            }

            if (attendedCount > 0) {
                // The instance is used here only for its class, to name the service in the Intent.
                Service_Training serviceTraining = new Service_Training(this);
                Intent intentService = new Intent(this, serviceTraining.getClass());
                intentService.putExtra("userid", session_userid);
                intentService.putExtra("instid", obj_model.id);
                intentService.putExtra("headerID", headerID);

                Bundle args = new Bundle();
                // The cast holds because list_questions is an ArrayList; writing the bundle also
                // needs Model_Questionaire to be serializable.
                args.putSerializable("list_questions", (Serializable) list_questions);
                intentService.putExtra("list_bundle", args);
                startService(intentService);
            }
        }

        // Stopping the queue after the handoff means any reply still pending is never delivered to
        // this destroyed screen.
        if (queue != null)
            queue.stop();

        super.onDestroy();
    }

}
