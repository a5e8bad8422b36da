/*
 * Shows one exam passed in through the intent and asks the server whether this user may start it.
 * onCreate binds views, loads the session, wires the start button, then reads the
 * Model_Institution and Model_LiveExam extras and posts a check with transaction "0" to decide
 * what to show. Pressing the button posts the same request with transaction "1" and, on an integer
 * request_id, opens A_Create_Exam_QuestionPaperScrollable with both models. Both calls share one
 * lazily created Volley queue, which onDestroy stops, and both send the session user id.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveExam;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Exam_QuestionPaper_Start extends AppCompatActivity {

    final Context context = this;

    @BindView(R.id.BTNstart) Button BTNstart;
    @BindView(R.id.TVstart) TextView TVstart;
     @BindView(R.id.PBload) ProgressBar PBload;

    @BindView(R.id.LLstart) LinearLayout LLstart;

    @BindView(R.id.TVname) TextView TVname;
    @BindView(R.id.TVmark) TextView TVmark;
    @BindView(R.id.TVdate) TextView TVdate;
    @BindView(R.id.TVnegative_marking) TextView TVnegative_marking;

    //Variables used locally
    String session_username, session_phone, session_userid, session_admin;
    SessionManager sessionManager;
    Model_Institution obj_model;
    /**
     * Set only in checkIntent; getParams reads obj_model.id and obj_exam.id, so both must be set
     * before any request body is built.
     */
    Model_LiveExam obj_exam;
    /**
     * Created on the first startExam call and reused afterwards; it stays null if no request was
     * made, which onDestroy checks.
     */
    RequestQueue rQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_paper__start);
        // Binding must come before checkIntent, which writes the bound TextViews and calls
        // startExam, which toggles PBload and LLstart.
        ButterKnife.bind(this);
        // Defaults before getSession overwrites them; a key absent from the session map still
        // leaves the field null.
        session_username = "";
        session_phone = "";
        session_userid = "";
        session_admin = "";
        Objects.requireNonNull(getSupportActionBar()).hide();
        //Session details
        getSession();

        // Transaction "1" is the real start; the automatic check sent from checkIntent uses "0".
        BTNstart.setOnClickListener(v -> startExam("1"));

        //Now Checking for passed data intent
        checkIntent();
    }

    /**
     * Runs only when the intent carries extras; without them the labels keep their layout text and
     * no request is sent.
     */
    void checkIntent(){
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent myIntent = getIntent();
                obj_model = (Model_Institution) myIntent.getSerializableExtra("obj_model");
                obj_exam = (Model_LiveExam) myIntent.getSerializableExtra("obj_exam");

                // requireNonNull throws if the obj_exam extra is missing, ending the activity
                // before any request is posted.
                TVname.setText(Objects.requireNonNull(obj_exam).name);
                TVdate.setText(obj_exam.date);
                // For totalmark 100 and passmark 40 this gives "TOT MARK : 100 PASS :40".
                String xx = "TOT MARK : "+obj_exam.totalmark+" PASS :"+obj_exam.passmark;
                TVmark.setText(xx);
                BigDecimal bigDecimal = A__Functions.stringtoBigDecimal(obj_exam.negativemarking);
                String negative_marking;
                // compareTo returns 1 only when the parsed value is greater than
                // Global.BIG_DECIMAL_ZERO; "0.25" gives "0.25 negative marking", while an equal or
                // smaller value gives "No negative marking".
                if(bigDecimal.compareTo(Global.BIG_DECIMAL_ZERO)==1){
                    negative_marking = bigDecimal+" negative marking";
                }else{
                    negative_marking = "No negative marking";
                }
                TVnegative_marking.setText(negative_marking);

                // Initial check: an integer request_id reveals LLstart, any other request_id is
                // shown as text in TVstart.
                startExam("0");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not sent once
        // the activity is gone.
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid"); // Session Userid
        session_admin = user.get("admin");
    }

    /**
     * Posts one form request for the current exam. PBload is shown and LLstart hidden first, every
     * outcome below hides PBload again, and the failure paths re-show LLstart so the button can be
     * retried.
     */
    private void startExam(String transactiontype) {
        try {
            //Start out with blanks
            PBload.setVisibility(View.VISIBLE);
            LLstart.setVisibility(View.GONE);

            if (rQueue == null) {
                rQueue = Volley.newRequestQueue(this);
            }
            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                // Hidden before parsing, so the spinner clears whether the JSON below parses or
                // throws.
                PBload.setVisibility(View.GONE);

                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject result_status = object.getJSONObject("result_status");
                    String code = result_status.getString("code");
                    if (code.equals("1")) { //Result return if success
                        JSONObject request_details = object.getJSONObject("request_details");
                        String request_id = request_details.getString("request_id");
                        // An integer request_id is the go-ahead: with "1" it opens the exam
                        // screen, with "0" it reveals the start panel.
                        if (A__Functions.isInteger(request_id)) {
                            //iF YOU WANTED TO START THE EXAM
                            if (transactiontype.equals("1")) {
                                // With a null obj_model nothing happens here, and the panel stays
                                // hidden with no message.
                                if (obj_model != null) {
                                    Intent myIntent = new Intent(context, A_Create_Exam_QuestionPaperScrollable.class);
                                    myIntent.putExtra("obj_model", obj_model);
                                    myIntent.putExtra("obj_exam", obj_exam);
                                    startActivity(myIntent);
                                }
                            } else {
                                LLstart.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //iF YOU WANTED TO START THE EXAM
                            if (transactiontype.equals("1")) {
                                LLstart.setVisibility(View.VISIBLE);
                                // The panel is re-shown for a retry, and the non-integer
                                // request_id is passed to A__Functions.alert.
                                A__Functions.alert(A_Create_Exam_QuestionPaper_Start.this,1,request_id);
                            } else {
                                // On the check path the request_id text goes into TVstart while
                                // LLstart stays hidden.
                                String begin = object.getJSONObject("request_details").getString("request_id");
                                TVstart.setText(begin);
                                TVstart.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        LLstart.setVisibility(View.VISIBLE);
                        Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LLstart.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                LLstart.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    String formid = "24";
                    Map<String, String> params = new HashMap<>();
                    params.put("formid",formid);
                    // Volley calls getParams when it builds the body, after startExam has
                    // returned, so the models are read at that point.
                    params.put("instid",obj_model.id);
                    params.put("examid",obj_exam.id);
                    params.put("transid",transactiontype);
                    params.put("userid",session_userid);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Each attempt gets 40000 ms, with Volley's default retry count and backoff
            // multiplier.
            int socketTimeout = 40000;//40 seconds
            request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rQueue.add(request);
        } catch (Exception e) {
            // Failures while building or queueing the request restore the same state that the
            // error listener restores.
            PBload.setVisibility(View.GONE);
            LLstart.setVisibility(View.VISIBLE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
