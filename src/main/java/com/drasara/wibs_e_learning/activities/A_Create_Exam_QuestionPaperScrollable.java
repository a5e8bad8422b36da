/*
 * Runs a timed multiple-choice exam on one scrollable list. It reads the institution and exam
 * passed in the Intent, fetches the questions from the quiz web service with Volley, and folds
 * them into one Model_Questionaire per question. Answers reported by the list adapter set the
 * chosen choice and update a running score and an attended counter on screen. When the exam uses a
 * counter, a CountDownTimer runs for the shorter of the allotted minutes and the time left before
 * the exam's end time, measured from the server's clock, and asks for submission when it finishes.
 * Submitting posts either the chosen answers with the score or, when nothing was chosen, a
 * not-attended request, then returns to A_Menu_Student; all requests share one lazily created
 * queue that onDestroy stops along with the timer.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Questions_Scrollable;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveExam;
import com.drasara.wibs_e_learning.models.Model_Questionaire;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Exam_QuestionPaperScrollable extends AppCompatActivity {
    @BindView(R.id.SRload)
    SwipeRefreshLayout SRload;
    @BindView(R.id.LVquestions)
    ListView LVquestions;
    @BindView(R.id.LLsecond)
    LinearLayout LLsecond;
    @BindView(R.id.LLtime)
    LinearLayout LLtime;
    @BindView(R.id.LLaction)
    LinearLayout LLaction;
    @BindView(R.id.TVtotal)
    TextView TVtotal;
    @BindView(R.id.TVpass)
    TextView TVpass;
    @BindView(R.id.TVaction)
    TextView TVaction;
    @BindView(R.id.TVfixedtime)
    TextView TVfixedtime;
    @BindView(R.id.TVcountdown)
    TextView TVcountdown;
    @BindView(R.id.TVcounter)
    TextView TVcounter;
    @BindView(R.id.TVsubmit)
    TextView TVsubmit;
    @BindView(R.id.TVscored)
    TextView TVscored;
    @BindView(R.id.TVattended)
    TextView TVattended;
    /**
     * Shares list_questions with this activity, so edits made here to an item's sel_ans_id show
     * after notifyDataSetChanged, and it calls back through the OnDataChangeListener set in init.
     */
    Adapter_Questions_Scrollable adapter_questions_scrollable;
    SessionManager sessionManager;
    Model_Institution obj_model;
    Model_LiveExam obj_exam;
    ProgressDialog dialog;
    CountDownTimer countDownTimer;
    RequestQueue requestQueue;
    /**
     * Penalty taken off markScored for each wrong answer; it is set in checkIntent from the exam's
     * negativemarking before any question can load.
     */
    BigDecimal negativeMark;

    /**
     * Holds one entry per question, in the order the server returns them; getQuestions clears and
     * refills it, and the refresh gesture reloads only while it is empty.
     */
    final List<Model_Questionaire> list_questions = new ArrayList<>();
    final Context context = this;
    final Activity activity = this;
    /**
     * Running score that is updated as answers arrive and sent as totalmarks on submit; with
     * negative marking it can drop below zero.
     */
    BigDecimal markScored = new BigDecimal(0);
    /**
     * Counts answer events for the on-screen attended figure only; the submit paths count selected
     * answers from list_questions themselves.
     */
    int attended_count = 0;

    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";
    /**
     * Server clock value from the question response, parsed with sdf_orginal in setTimer to
     * compute how much of the exam window is left.
     */
    String serverTime = "";
    /**
     * Used for both serverTime and obj_exam.end_time, so both strings must follow the dd-MM-yyyy
     * HH:mm:ss pattern or the timer keeps the full allotted time.
     */
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must follow setContentView so the views exist, and init must run before
        // checkIntent because getQuestions uses SRload and the adapter that init sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_paper_scrollable);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        init();
        checkIntent();
    }

    /**
     * Wires the list adapter, the answer callback, the submit button and the pull-to-refresh
     * gesture; it also loads the session so session_userid is ready before any submit.
     */
    private void init() {
        dialog = new ProgressDialog(activity);
        adapter_questions_scrollable = new Adapter_Questions_Scrollable(A_Create_Exam_QuestionPaperScrollable.this, list_questions, false);
        LVquestions.setAdapter(adapter_questions_scrollable);
        getSession();

        adapter_questions_scrollable.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_URL(String strURL) {
            }

            @Override
            public void onDataChanged_POS(int position, int choice) {
            }

            @Override
            public void onDataChanged_POSextra(int position, int choice, int ans, int wrong_cnt) {
                // Only choice 1 is handled. ans 1 to 4 selects id_ans1 to id_ans4 as the chosen
                // answer id; any other ans keeps the previous selection but is still scored
                // against it.
                if (choice == 1) {
                    if (ans == 1) {
                        list_questions.get(position).sel_ans_id = list_questions.get(position).id_ans1;
                    }
                    if (ans == 2) {
                        list_questions.get(position).sel_ans_id = list_questions.get(position).id_ans2;
                    }
                    if (ans == 3) {
                        list_questions.get(position).sel_ans_id = list_questions.get(position).id_ans3;
                    }
                    if (ans == 4) {
                        list_questions.get(position).sel_ans_id = list_questions.get(position).id_ans4;
                    }
                    // Compares choice ids rather than texts. For a question worth 2 with
                    // negativeMark 0.5, a correct pick adds 2 to markScored and a wrong pick takes
                    // off 0.5.
                    if (list_questions.get(position).sel_ans_id == list_questions.get(position).right_ans_id) {
                        markScored = markScored.add(A__Functions.stringtoBigDecimal(list_questions.get(position).marks));
                    } else {
                        markScored = markScored.subtract(negativeMark);
                    }
                    TVscored.setText(A__Functions.decimal_format(markScored));
                    attended_count++;
                    TVattended.setText(String.valueOf(attended_count));
                    adapter_questions_scrollable.notifyDataSetChanged();
                    // Scrolls two rows past the answered one only when that row exists; with 10
                    // questions, answering position 7 scrolls to 9, while position 8 does not
                    // scroll because 10 > 10 is false.
                    if (list_questions.size() > (position + 2)) {
                        LVquestions.smoothScrollToPosition((position + 2)); // Item down
                    }
                }
            }
        });
        TVsubmit.setOnClickListener(v -> {
            // Counts questions with a nonzero sel_ans_id at the moment of the tap; zero means
            // unanswered, and this count decides which submit request is sent.
            int attended = 0;
            for (int i = 0; i < list_questions.size(); i++) {
                if (list_questions.get(i).sel_ans_id != 0) {
                    attended++;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(A_Create_Exam_QuestionPaperScrollable.this);
            builder.setTitle("Confirmation");
            builder.setMessage("Confirm to submit your Answersheet");
            builder.setCancelable(true);
            builder.setNegativeButton("Cancel", null);
            // Copied into an effectively final local so the dialog lambda can capture it.
            int finalAttended = attended;
            builder.setPositiveButton("Submit", (dialog, which) -> {
                // With at least one answer the full answer sheet is posted; otherwise only the
                // not-attended request goes out.
                if (finalAttended > 0) {
                    save_answerSheet();
                } else {
                    save_answerSheet_notAttended();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        });
        SRload.setOnRefreshListener(() -> {
            // Pulling to refresh fetches the questions only if none have loaded; once the list has
            // items the spinner is simply stopped so answers already given are not wiped.
            if (list_questions.size() == 0) {
                getQuestions();
            } else {
                if (SRload.isRefreshing()) {
                    SRload.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Does nothing without extras; with extras, obj_exam must be present or requireNonNull throws.
     * It fills the header labels and sets negativeMark before starting the question fetch.
     */
    private void checkIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent myIntent = getIntent();
                obj_model = (Model_Institution) myIntent.getSerializableExtra("obj_model");
                obj_exam = (Model_LiveExam) myIntent.getSerializableExtra("obj_exam");
                TVaction.setText(Objects.requireNonNull(obj_exam).name.toUpperCase());
                negativeMark = A__Functions.stringtoBigDecimal(obj_exam.negativemarking);
                String total = "Total Marks : " + obj_exam.totalmark;
                String pass = "Pass Marks : " + obj_exam.passmark;
                TVtotal.setText(total);
                TVpass.setText(pass);
                String end_time = "End Time : " + obj_exam.end_time;
                TVcounter.setText(end_time);
                getQuestions();
            }
        }
    }

    /**
     * Reads the stored user details; a key missing from the returned map leaves its field null.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> int_user = sessionManager.getUserDetails();
        session_username = int_user.get("username");// Get user name
        session_phone = int_user.get("phonenumber");// Get phone number
        session_userid = int_user.get("userid");
        session_admin = int_user.get("admin");// Get admin flag
    }

    /**
     * Shows the refresh spinner and posts the exam request (formid 2); on status code 1 it
     * rebuilds list_questions and may start the timer, otherwise it shows the server's message.
     * Every exit path, including exceptions thrown while building the request, turns the spinner
     * off.
     */
    private void getQuestions() {
        try {
            if (!SRload.isRefreshing()) {
                SRload.setRefreshing(true);
            }
            RequestQueue queue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if (SRload.isRefreshing()) {
                    SRload.setRefreshing(false);
                }
                try {
                    // Cleared before parsing, so a response that fails to parse leaves the list
                    // empty rather than half old and half new.
                    list_questions.clear();
                    JSONObject jobject = new JSONObject(response);
                    JSONObject statusobject = jobject.getJSONObject("result_status");
                    String status = statusobject.getString("code");
                    if (status.equals("1")) {
                        JSONObject jsonObject_details = jobject.getJSONObject("result_details");
                        JSONArray jArray_transaction = jsonObject_details.getJSONArray("transaction");
                        // Starts at 0, so the first row with a different id opens a new question.
                        // Rows for one question must be consecutive: ids 7,7,7,7,9,9 give two
                        // questions, the first with four choices and the second with two.
                        int last_question = 0;
                        int dialog_choice_counter = 1;
                        // one row per choice; rows of the same question share its id
                        for (int i = 0; i < jArray_transaction.length(); i++) {
                            JSONObject jObject_transaction = jArray_transaction.getJSONObject(i);
                            if (last_question != jObject_transaction.getInt("id")) {
                                last_question = jObject_transaction.getInt("id");
                                // Choice fields start empty and zero and are filled by the rows
                                // that follow; list_questions.size() + 1 is the 1-based position
                                // the new item will take.
                                list_questions.add(new Model_Questionaire(jObject_transaction.getInt("id"), jObject_transaction.getString("question"), "", "", "", "", 0, 0, 0, 0, "", 0, list_questions.size() + 1, jObject_transaction.getString("marks")));
                                dialog_choice_counter = 1;
                            }
                            // Index of the question currently being filled, the one most recently
                            // added.
                            int last_pos = list_questions.size() - 1;
                            // The counter resets to 1 at each new question, so the first four rows
                            // land in slots 1 to 4; a fifth row fills no slot but its flag can
                            // still mark the right answer.
                            if (dialog_choice_counter == 1) {
                                list_questions.get(last_pos).id_ans1 = jObject_transaction.getInt("detid");
                                list_questions.get(last_pos).ans1 = jObject_transaction.getString("choice");
                            } else if (dialog_choice_counter == 2) {
                                list_questions.get(last_pos).id_ans2 = jObject_transaction.getInt("detid");
                                list_questions.get(last_pos).ans2 = jObject_transaction.getString("choice");
                            } else if (dialog_choice_counter == 3) {
                                list_questions.get(last_pos).id_ans3 = jObject_transaction.getInt("detid");
                                list_questions.get(last_pos).ans3 = jObject_transaction.getString("choice");
                            } else if (dialog_choice_counter == 4) {
                                list_questions.get(last_pos).id_ans4 = jObject_transaction.getInt("detid");
                                list_questions.get(last_pos).ans4 = jObject_transaction.getString("choice");
                            }
                            // A flag of 1 marks this row's choice as correct; if several rows of a
                            // question carry it, the last one wins.
                            if (jObject_transaction.getInt("flag") == 1) {
                                list_questions.get(last_pos).right_ans_id = jObject_transaction.getInt("detid");
                                list_questions.get(last_pos).right_ans = jObject_transaction.getString("choice");
                            }
                            dialog_choice_counter++;
                        }
                        if (adapter_questions_scrollable != null) {
                            adapter_questions_scrollable.notifyDataSetChanged();
                        }
                        if (list_questions.size() > 0) {
                            // The timer starts only when questions loaded and the exam has
                            // flag_counter 1 with a positive countTimer; serverTime is read only
                            // in that case.
                            if (obj_exam.flag_counter == 1 && obj_exam.countTimer > 0) {
                                //check server date.
                                serverTime = jsonObject_details.getString("serverTime");
                                setTimer();
                            }
                        }
                    } else {
                        Toast.makeText(context, statusobject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if (SRload.isRefreshing()) {
                    SRload.setRefreshing(false);
                }
                Toast.makeText(this, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "2");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_exam.id);
                    params.put("orderby", "2");
                    params.put("transid", "0");
                    params.put("exam_endtime", obj_exam.end_time);
                    params.put("keyy", "YOUR_SECRET_KEY");
                    return params;
                }
            };
            // Allows 40 seconds per attempt, with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception e) {
            if (SRload.isRefreshing()) {
                SRload.setRefreshing(false);
            }
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Converts countTimer minutes to seconds and caps them at the seconds left until end_time by
     * the server clock. For countTimer 90 (5400 s) with server time 10:00:00 and end time
     * 10:30:00, the gap is 1800 s, so the countdown runs 1800 s. If either parse fails, the full
     * 5400 s is kept.
     */
    private void setTimer() {
        int int_additiontime = obj_exam.countTimer * 60; //value will always be in Seconds
        try {
            Date d1 = sdf_orginal.parse(serverTime);
            Date d2 = sdf_orginal.parse(obj_exam.end_time);
            Log.d("1", sdf_orginal.format(d1));
            Log.d("2", sdf_orginal.format(d2));
            long differenceinMillis = (d2.getTime() - d1.getTime());
            int differenceInSeconds = (int) TimeUnit.SECONDS.convert(differenceinMillis, TimeUnit.MILLISECONDS);
            if (int_additiontime > differenceInSeconds)// allotted time exceeds the time left until the exam ends
            {
                Log.d("Difference", "" + (int_additiontime - differenceInSeconds));
                Log.d("Correcting", "" + differenceInSeconds);
                int_additiontime = differenceInSeconds;
            }
        } catch (Exception e) {
        }
        LLtime.setVisibility(View.VISIBLE);
        // The header shows the configured duration, not the capped one: 90 minutes reads as 1 Hour
        // 30 Minutes, and 1 minute reads as 1 Minute without the s.
        int hours = obj_exam.countTimer / 60;
        int minutes = obj_exam.countTimer % 60;
        String fixtime = "Exam Time : <b>";
        if (hours > 0) {
            fixtime = fixtime + hours + " Hour ";
        }
        if (minutes > 0) {
            fixtime = fixtime + minutes + " Minute";
            if (minutes > 1) {
                fixtime = fixtime + "s";
            }
        }
        fixtime = fixtime + "</b>";
        TVfixedtime.setText(Html.fromHtml(fixtime));
        // Ticks every second for int_additiontime seconds; onFinish triggers the time-up submit.
        countDownTimer = new CountDownTimer((int_additiontime * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into parts, for example 3725000 ms is 3725 s, which
                // gives 1 hr, 2 min and 5 secs. Zero parts are left out, and when all three are
                // zero the label reads Time Up.
                int total_seconds = (int) (millisUntilFinished / 1000);
                int hours = total_seconds / 3600;
                total_seconds -= hours * 3600;
                int minutes = total_seconds / 60;
                total_seconds -= minutes * 60;
                String fixtime = "Remaining time <b>";
                if (hours > 0) {
                    fixtime = fixtime + hours + " hr ";
                }
                if (minutes > 0) {
                    fixtime = fixtime + minutes + " min ";
                }
                if (total_seconds > 0) {
                    fixtime = fixtime + total_seconds + " secs";
                }
                fixtime = fixtime + "</b>";
                if (hours <= 0 && minutes <= 0 && total_seconds <= 0) {
                    TVcountdown.setText("Time Up");
                } else {
                    TVcountdown.setText(Html.fromHtml(fixtime));
                }
            }

            @Override
            public void onFinish() {
                timeUp_Submit();
            }
        }.start();
    }

    /**
     * Shows a blocking progress dialog and posts every selected answer with the score (formid 25).
     * On code 1 it stops the timer and reports either Submitted or the returned request_id; any
     * other code reports the server message. Each route passes an intent back to A_Menu_Student.
     */
    private void save_answerSheet() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue queue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jobject = new JSONObject(response);
                    JSONObject statusobject = jobject.getJSONObject("result_status");
                    Intent intent = new Intent(context, A_Menu_Student.class);
                    intent.putExtra("obj_model", obj_model);
                    // CLEAR_TOP removes the activities above an A_Menu_Student already in the task
                    // instead of stacking a new one over this exam.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (statusobject.getString("code").equals("1")) {
                        stopTimer();
                        JSONObject request_object = jobject.getJSONObject("request_details");
                        String request_id = request_object.getString("request_id");
                        // SUBMITTED is the only request_id shown with the single-flag alert; any
                        // other value is passed as the text of the double-flag alert.
                        if (request_id.equals("SUBMITTED")) {
                            A__Functions.alertNreload_withFlag(this, 1, intent, "Submitted");
                        } else {
                            A__Functions.alertNreload_withDoubleFlag(this, 1, intent, request_id);
                        }
                    } else {
                        A__Functions.alertNreload_withDoubleFlag(this, 2, intent, statusobject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(this, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Builds one tuple per answered question, joined by commas; j tracks whether a
                    // separator is needed. For exam 5, question 12, chosen answer 40 and user 3
                    // the tuple is (5,12,40,3,0,NOW()). Unanswered questions are skipped.
                    StringBuilder answers = new StringBuilder();
                    answers.append("");
                    int j = 0;
                    for (int i = 0; i < list_questions.size(); i++) {
                        if (list_questions.get(i).sel_ans_id != 0) {
                            if (j != 0) {
                                answers.append(",");
                            }
                            answers.append("(").append(obj_exam.id).append(",").append(list_questions.get(i).id).append(",").append(list_questions.get(i).sel_ans_id).append(",").append(session_userid).append(",").append("0").append(",").append("NOW())");
                            j++;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "25");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_exam.id);
                    params.put("userid", session_userid);
                    params.put("data", answers.toString());
                    params.put("transid", "0");
                    // Sends the score the app worked out while answering, not a value recomputed
                    // from the answers listed in data.
                    params.put("totalmarks", markScored.toString());
                    params.put("keyy", "YOUR_SECRET_KEY");
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Safe to call more than once: the field is cleared after cancel, so later calls do nothing.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps onFinish from opening a dialog on a destroyed activity;
        // stopping the queue stops its dispatchers so pending requests are not delivered.
        stopTimer();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Creates the queue on first use and then reuses it for the load request and both submit
     * requests.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Same attended count and choice of request as the submit button, but the dialog cannot be
     * cancelled and has no Cancel button, so the only way forward is to submit.
     */
    private void timeUp_Submit() {
        int attended = 0;
        for (int i = 0; i < list_questions.size(); i++) {
            if (list_questions.get(i).sel_ans_id != 0) {
                attended++;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(A_Create_Exam_QuestionPaperScrollable.this);
        builder.setTitle("Time Up");
        builder.setMessage("Submit your Answersheet");
        builder.setCancelable(false);
        int finalAttended = attended;
        builder.setPositiveButton("Submit", (dialog, which) -> {
            if (finalAttended > 0) {
                save_answerSheet();
            } else {
                save_answerSheet_notAttended();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Posts only the exam and user ids (formid 58) for a sheet with no answers; code 1 stops the
     * timer and reports Submitted, and any other code shows the server message. Both go back
     * toward A_Menu_Student.
     */
    private void save_answerSheet_notAttended() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue queue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jobject = new JSONObject(response);
                    JSONObject statusobject = jobject.getJSONObject("result_status");
                    Intent intent = new Intent(context, A_Menu_Student.class);
                    intent.putExtra("obj_model", obj_model);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (statusobject.getString("code").equals("1")) {
                        stopTimer();
                        A__Functions.alertNreload_withFlag(this, 1, intent, "Submitted");
                    } else {
                        A__Functions.alertNreload_withDoubleFlag(this, 2, intent, statusobject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(this, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "58");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_exam.id);
                    params.put("userid", session_userid);
                    params.put("keyy", "YOUR_SECRET_KEY");
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Left empty without a call to super, so the back button does not leave the exam; exiting goes
     * through the submit flow.
     */
    @Override
    public void onBackPressed() {
    }
}
