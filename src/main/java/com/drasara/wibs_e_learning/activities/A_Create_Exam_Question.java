/*
 * Lets a user write, edit and delete four-choice questions for one exam, and lists the exam's
 * existing questions, all through POST requests to one quiz web service. onCreate binds the views,
 * wires listeners in init, reads the session fields, then checkIntent loads the institution, exam,
 * module, subject and lesson objects from the launching intent and starts getQuestions. Tapping a
 * listed question copies it into the form through select_update and sets the field lid, which
 * saveQuestion sends as updateid, so the same button either creates (lid 0) or updates a question.
 * All requests share one lazily built Volley queue that is stopped in onDestroy.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.drasara.wibs_e_learning.adapters.Adapter_Questions;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Exam_Question extends AppCompatActivity {
    /**
     * Aliases of this; context is needed inside the anonymous OnDataChangeListener, where this is
     * the listener object rather than the activity.
     */
    Context context = this;
    Activity activity = this;
    @BindView(R.id.ETquestion)
    EditText ETquestion;
    @BindView(R.id.ETchoice1)
    EditText ETchoice1;
    @BindView(R.id.ETchoice2)
    EditText ETchoice2;
    @BindView(R.id.ETchoice3)
    EditText ETchoice3;
    @BindView(R.id.ETchoice4)
    EditText ETchoice4;
    @BindView(R.id.CBchoice1)
    CheckBox CBchoice1;
    @BindView(R.id.CBchoice2)
    CheckBox CBchoice2;
    @BindView(R.id.CBchoice3)
    CheckBox CBchoice3;
    @BindView(R.id.CBchoice4)
    CheckBox CBchoice4;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.LVquestions)
    ListView LVquestions;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.TVimport)
    TextView TVimport;
    @BindView(R.id.TVmarks)
    TextView TVmarks;
    @BindView(R.id.IVminus)
    ImageView IVminus;
    @BindView(R.id.IVadd)
    ImageView IVadd;
    /**
     * Filled from intent extras in checkIntent; their id fields go into the request parameters, so
     * saveQuestion, deleteQuestion and getQuestions expect them to be non-null when the request is
     * sent.
     */
    Model_Institution obj_model;
    Model_Exam obj_exam;
    Model_SubInter obj_lesson;
    Model_SubInter obj_module;
    Model_SubInter obj_subject;
    Adapter_Questions adapter_questions;
    /**
     * Backing list shared with adapter_questions; getQuestions clears and refills it in place, so
     * the adapter shows new rows after notifyDataSetChanged.
     */
    List<Model_Questionaire> list_questions = new ArrayList<>();
    SessionManager sessionManager;
    /**
     * Id of the question being edited; 0 means the form creates a new question. Only select_update
     * changes it, and saveQuestion sends it as updateid.
     */
    int lid = 0;
    /**
     * Read from the session in getSession; only session_userid is sent with requests.
     */
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    /**
     * One progress dialog shared by saveQuestion and deleteQuestion.
     */
    ProgressDialog dialog;
    /**
     * Marks for the question, shown in TVmarks; the minus button keeps it at 1 or more, while the
     * plus button has no upper bound.
     */
    private int mark = 1;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        dialog = new ProgressDialog(activity);
        // init runs before checkIntent, so the adapter is attached and PBload is shown before
        // getQuestions can deliver data.
        init();
        // Must run before any request is sent, because session_userid is put into every parameter
        // map.
        getSession();
        checkIntent();
    }

    /**
     * Creates the Volley queue on first use and returns the same one afterwards, so the save,
     * delete and load requests share it.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so waiting requests are not run after the activity is
        // gone; if no request was ever made, no queue exists and nothing is stopped.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Question last picked from the list; set by select_update.
     */
    Model_Questionaire obj_question;

    /**
     * Copies the tapped question into the form and switches to update mode. Module and lesson are
     * replaced by id-only objects built from the question, so a later save or spreadsheet import
     * uses the question's own module and lesson rather than the ones passed in the intent.
     */
    private void select_update(int position) {
        obj_question = list_questions.get(position);
        lid = obj_question.id;
        obj_module = new Model_SubInter(obj_question.modid, "", "", "");
        obj_lesson = new Model_SubInter(obj_question.lessonid, "", "", "");
        ETquestion.setText(obj_question.question);
        ETchoice1.setText(obj_question.ans1);
        ETchoice2.setText(obj_question.ans2);
        ETchoice3.setText(obj_question.ans3);
        ETchoice4.setText(obj_question.ans4);
        // Marks arrive as a string and may be decimal; parsing as a double and then truncating
        // turns "2.5" into 2 and "3" into 3.
        mark = Double.valueOf(obj_question.marks).intValue();
        TVmarks.setText(String.valueOf(mark));
        // Checking the box whose choice id equals right_ans_id fires that box's change listener,
        // which unchecks the other three through otherUnselect.
        if (obj_question.right_ans_id == obj_question.id_ans1) {
            CBchoice1.setChecked(true);
        } else if (obj_question.right_ans_id == obj_question.id_ans2) {
            CBchoice2.setChecked(true);
        } else if (obj_question.right_ans_id == obj_question.id_ans3) {
            CBchoice3.setChecked(true);
        } else if (obj_question.right_ans_id == obj_question.id_ans4) {
            CBchoice4.setChecked(true);
        }
        // Only the label changes; saveQuestion decides between create and update from lid.
        BTNsave.setText("UPDATE");
    }

    /**
     * Makes the four check boxes behave as a single choice: picked is the 1-based number of the
     * box just checked, and every other box is cleared. Clearing a box fires its listener with b
     * false, which does nothing, so the calls do not loop. A value outside 1 to 4 changes nothing.
     */
    private void otherUnselect(int picked) {
        switch (picked) {
            case 1:
                CBchoice2.setChecked(false);
                CBchoice3.setChecked(false);
                CBchoice4.setChecked(false);
                break;
            case 2:
                CBchoice1.setChecked(false);
                CBchoice3.setChecked(false);
                CBchoice4.setChecked(false);
                break;
            case 3:
                CBchoice1.setChecked(false);
                CBchoice2.setChecked(false);
                CBchoice4.setChecked(false);
                break;
            case 4:
                CBchoice1.setChecked(false);
                CBchoice2.setChecked(false);
                CBchoice3.setChecked(false);
                break;
        }
    }

    /**
     * Reads the logged-in user's details from SessionManager into the session_ fields; a key that
     * is not in the map leaves its field null, because HashMap.get returns null.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    /**
     * Puts the screen into its loading state and wires every listener. The list and its title stay
     * hidden until getQuestions finds at least one question.
     */
    private void init() {
        PBload.setVisibility(View.VISIBLE);
        TVlist.setVisibility(View.GONE);
        LVquestions.setVisibility(View.GONE);
        // Opens the spreadsheet import screen with the same context objects. After select_update
        // has run, obj_module and obj_lesson are the id-only copies.
        TVimport.setOnClickListener(view -> {
            Intent intent = new Intent(this, A_Create_Question_Excel.class);
            intent.putExtra("obj_module", obj_module);
            intent.putExtra("obj_subject", obj_subject);
            intent.putExtra("obj_model", obj_model);
            intent.putExtra("obj_exam", obj_exam);
            intent.putExtra("obj_lesson", obj_lesson);
            startActivity(intent);
        });
        LVquestions.setOnItemClickListener((adapterView, view, i, l) -> select_update(i));
        adapter_questions = new Adapter_Questions(this, list_questions);
        LVquestions.setAdapter(adapter_questions);
        // Of the three callbacks only the position one acts: it asks for confirmation and then
        // deletes the question at that row.
        adapter_questions.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_URL(String data_send) {

            }

            @Override
            public void onDataChanged_POS(int position, int xtra) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm " + "Delete" + " Question");
                builder.setMessage(list_questions.get(position).question);
                builder.setCancelable(true);
                builder.setNegativeButton("Cancel", null);
                // Deletes by the question id of that row, read from list_questions when the button
                // is tapped.
                builder.setPositiveButton("Delete", (dialogInterface, i) -> deleteQuestion(String.valueOf(list_questions.get(position).id)));
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onDataChanged_POSextra(int position, int xtra, int adapterposition1, int adapterposition2) {
            }

        });
        TVmarks.setText(String.valueOf(mark));
        // Only checking a box (b true) clears the others. Unchecking leaves the boxes as they are,
        // so no box may be checked at all, which validate rejects.
        CBchoice1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) otherUnselect(1);
        });
        CBchoice2.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) otherUnselect(2);
        });
        CBchoice3.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) otherUnselect(3);
        });
        CBchoice4.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) otherUnselect(4);
        });
        BTNsave.setOnClickListener(view -> validate());
        // Upper side: each tap adds one mark with no limit.
        IVadd.setOnClickListener(view -> {
            mark++;
            TVmarks.setText(String.valueOf(mark));
        });
        IVminus.setOnClickListener(view -> {
            // Lower bound: mark never goes below 1.
            if (mark > 1) {
                mark--;
                TVmarks.setText(String.valueOf(mark));
            }
        });
    }

    /**
     * Loads the context objects only when the launching intent has extras, then fetches the exam's
     * questions. With no extras the objects stay null and no load is started.
     */
    void checkIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent intent = getIntent();
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                obj_exam = (Model_Exam) intent.getSerializableExtra("obj_exam");
                obj_module = (Model_SubInter) intent.getSerializableExtra("obj_module");
                obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
                obj_lesson = (Model_SubInter) intent.getSerializableExtra("obj_lesson");
                getQuestions();
            }
        }
    }

    /**
     * Saves only when the question and all four choices are non-blank after trimming and at least
     * one box is checked. Otherwise it reports just the first problem, in the order question,
     * choices 1 to 4, then a toast for no right answer. For example, an empty choice 2 with no box
     * checked shows only the choice 2 error.
     */
    private void validate() {
        if (!ETquestion.getText().toString().trim().equals("") && !ETchoice1.getText().toString().trim().equals("") && !ETchoice2.getText().toString().trim().equals("") &&
                !ETchoice3.getText().toString().trim().equals("") && !ETchoice4.getText().toString().trim().equals("") && (CBchoice1.isChecked() || CBchoice2.isChecked() || CBchoice3.isChecked() || CBchoice4.isChecked())
        ) {
            saveQuestion();
        } else {
            if (ETquestion.getText().toString().trim().equals("")) {
                ETquestion.setError("Your Question is empty");
                ETquestion.requestFocus();
            } else if (ETchoice1.getText().toString().trim().equals("")) {
                ETchoice1.setError("Type Choice");
                ETchoice1.requestFocus();
            } else if (ETchoice2.getText().toString().trim().equals("")) {
                ETchoice2.setError("Type Choice");
                ETchoice2.requestFocus();
            } else if (ETchoice3.getText().toString().trim().equals("")) {
                ETchoice3.setError("Type Choice");
                ETchoice3.requestFocus();
            } else if (ETchoice4.getText().toString().trim().equals("")) {
                ETchoice4.setError("Type Choice");
                ETchoice4.requestFocus();
            } else {
                Toast.makeText(context, "Mark Right Answer", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the form as a create (lid 0) or an update (lid set by select_update) of one question
     * with its four choices. A non-cancelable dialog covers the screen until the response or the
     * error arrives. On code 1 with a numeric request_id the message goes to
     * A__Functions.alertNreload_withFlag with the current intent; a non-numeric request_id or any
     * other code is shown through A__Functions.alert.
     */
    private void saveQuestion() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Instantiate the RequestQueue.
            RequestQueue queue = getQueue();
            String uri = "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php";
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, uri,
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            // Expects an object with result_status.code and, when the code is "1",
                            // request_details.request_id; a missing key or a body that is not JSON
                            // ends in the JSONException toast.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result_status = jsonObject.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (A__Functions.isInteger(request_details.getString("request_id"))) {
                                    String message = "Updated";
                                    // lid still 0 means the request was a create, so the message
                                    // becomes Saved.
                                    if (lid == 0) {
                                        message = "Saved";
                                    }
                                    A__Functions.alertNreload_withFlag(this, 1, getIntent(), message);
                                } else {
                                    A__Functions.alert(this, 1, request_details.getString("request_id"));
                                }
                            } else {
                                A__Functions.alert(this, 2, result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                // Timeouts and network or HTTP failures end here once the retry policy is used up.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so the form and the
                    // check boxes are read at that moment, not when saveQuestion ran.
                    StringBuilder detaildata = new StringBuilder();

                    // Flags for choices 1 to 4; at most one becomes "1", the first checked box in
                    // order.
                    String[] right = new String[]{"0", "0", "0", "0"};
                    if (CBchoice1.isChecked()) {
                        right[0] = "1";
                    } else if (CBchoice2.isChecked()) {
                        right[1] = "1";
                    } else if (CBchoice3.isChecked()) {
                        right[2] = "1";
                    } else if (CBchoice4.isChecked()) {
                        right[3] = "1";
                    }
                    // Encodes the four choices as one string of tuples (@LID1,n,"text",flag)
                    // joined by commas, each text passed through A__Functions.replaceString. With
                    // choice 2 right and choices a to d, it reads
                    // (@LID1,1,"a",0),(@LID1,2,"b",1),(@LID1,3,"c",0),(@LID1,4,"d",0).
                    detaildata.append("(@LID1,").append(1).append(",\"").append(A__Functions.replaceString(ETchoice1.getText().toString().trim())).append("\",").append(right[0]).append("),")
                            .append("(@LID1,").append(2).append(",\"").append(A__Functions.replaceString(ETchoice2.getText().toString().trim())).append("\",").append(right[1]).append("),")
                            .append("(@LID1,").append(3).append(",\"").append(A__Functions.replaceString(ETchoice3.getText().toString().trim())).append("\",").append(right[2]).append("),")
                            .append("(@LID1,").append(4).append(",\"").append(A__Functions.replaceString(ETchoice4.getText().toString().trim())).append("\",").append(right[3]).append(")")
                    ;
                    Map<String, String> params = new HashMap<>();
                    // formid 1 with transid 0 is the save form; deleteQuestion uses the same
                    // formid with transid 3.
                    params.put("formid", "1");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("question", A__Functions.replaceString(ETquestion.getText().toString().trim()));
                    params.put("modid", obj_module.id);
                    params.put("lessonid", obj_lesson.id);
                    params.put("examid", obj_exam.id);
                    params.put("qflag", "0");
                    params.put("userid", session_userid);
                    params.put("marks", String.valueOf(mark));
                    params.put("detaildata", detaildata.toString());
                    // updateid 0 asks for a new question; any other value is the id of the
                    // question being edited.
                    params.put("updateid", String.valueOf(lid));
                    params.put("data1", "''");
                    params.put("data2", "''");
                    params.put("videotime", "0");
                    params.put("transid", "0");

                    return params;
                }
            };
            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            // The retry policy set above gives a 40 s first timeout and one retry; with multiplier
            // 1.0 the retry waits 40000 + 40000 × 1.0 = 80000 ms.
            queue.add(stringRequest);
        } catch (Exception ex) {
            // Reached only if building or queueing the request throws; the dialog is dismissed so
            // the screen is not left blocked.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Sends a delete for one question id. The parameter lid hides the field of the same name, so
     * getParams sends the tapped row's id, not the id of the question being edited. The response
     * is handled as in saveQuestion, with Question Deleted as the success message.
     */
    private void deleteQuestion(String lid) {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Instantiate the RequestQueue.
            RequestQueue queue = getQueue();
            String uri = "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php";
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, uri,
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result_status = jsonObject.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (A__Functions.isInteger(request_details.getString("request_id"))) {
                                    A__Functions.alertNreload_withFlag(this, 1, getIntent(), "Question Deleted");
                                } else {
                                    A__Functions.alert(this, 1, request_details.getString("request_id"));
                                }
                            } else {
                                A__Functions.alert(this, 2, result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "1");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    // The id to delete goes in updateid, and transid 3 selects deletion; the
                    // remaining fields are sent empty or zero.
                    params.put("updateid", lid);
                    params.put("transid", "3");
                    params.put("question", "");
                    params.put("modid", "0");
                    params.put("lessonid", "0");
                    params.put("examid", "0");
                    params.put("qflag", "0");
                    params.put("userid", session_userid);
                    params.put("marks", "0");
                    params.put("detaildata", "");
                    params.put("data1", "''");
                    params.put("data2", "''");
                    params.put("videotime", "");

                    return params;
                }
            };
            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(stringRequest);
        } catch (Exception ex) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Fetches every choice row for obj_exam and rebuilds list_questions from them. PBload is
     * hidden on response, error and exception, and an error response is only logged, leaving the
     * list as it was.
     */
    private void getQuestions() {
        try {
            PBload.setVisibility(View.VISIBLE);
            // Instantiate the RequestQueue.
            RequestQueue queue = getQueue();
            String uri = "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php";
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, uri,
                    response -> {
                        // Log the response in chunks of 1000 characters
                        int chunkNumber = 0;
                        // Logs the body in slices of 1000 characters. For length 2500 the loop
                        // runs for chunkNumber 0 to 2, giving 0-1000, 1000-2000 and 2000-2500; at
                        // an exact multiple such as 2000 the last slice is empty.
                        while (chunkNumber <= response.length() / 1000) {
                            int start = chunkNumber * 1000;
                            chunkNumber++;
                            int end = chunkNumber * 1000;
                            if (end > response.length()) {
                                end = response.length();
                            }
                            Log.v("TAG", response.substring(start, end));
                        }
                        PBload.setVisibility(View.GONE);

                        try {
                            // Cleared before parsing, so a reload replaces the rows rather than
                            // adding to them; a code other than 1 leaves the list empty.
                            list_questions.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result_status = jsonObject.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject result_details = jsonObject.getJSONObject("result_details");
                                // Each array element is one choice of a question, with the
                                // question's fields repeated on every row; rows that share an id
                                // are grouped only when they are next to each other, so the
                                // server's order matters.
                                JSONArray transactions = result_details.getJSONArray("transaction");
                                int tempid = 0, counter = 1;
                                for (int j = 0; j < transactions.length(); j++) {
                                    JSONObject details = transactions.getJSONObject(j);
                                    // A new id starts a new question and resets counter, so its
                                    // first four rows fill ans1 to ans4 in order. For rows with
                                    // ids 7,7,7,7,9 question 7 gets four choices and question 9
                                    // starts again at choice 1.
                                    if (tempid != details.getInt("id")) {
                                        tempid = details.getInt("id");
                                        // The position argument is the list size plus one, giving
                                        // 1, 2, 3 in arrival order; choices and their ids start
                                        // blank and are filled below.
                                        list_questions.add(new Model_Questionaire(details.getInt("id"), details.getString("question"), "", "", "", "", 0, 0, 0, 0, "", 0, list_questions.size() + 1, details.getString("marks")));
                                        list_questions.get(list_questions.size() - 1).modid = details.getString("module_id");
                                        list_questions.get(list_questions.size() - 1).lessonid = details.getString("lesson_id");
                                        counter = 1;
                                    }
                                    if (counter == 1) {
                                        list_questions.get(list_questions.size() - 1).id_ans1 = details.getInt("detid");
                                        list_questions.get(list_questions.size() - 1).ans1 = details.getString("choice");
                                    } else if (counter == 2) {
                                        list_questions.get(list_questions.size() - 1).id_ans2 = details.getInt("detid");
                                        list_questions.get(list_questions.size() - 1).ans2 = details.getString("choice");
                                    } else if (counter == 3) {
                                        list_questions.get(list_questions.size() - 1).id_ans3 = details.getInt("detid");
                                        list_questions.get(list_questions.size() - 1).ans3 = details.getString("choice");
                                    } else if (counter == 4) {
                                        list_questions.get(list_questions.size() - 1).id_ans4 = details.getInt("detid");
                                        list_questions.get(list_questions.size() - 1).ans4 = details.getString("choice");
                                    }
                                    // The row with flag 1 marks the right choice; select_update
                                    // later matches right_ans_id against id_ans1 to id_ans4 to
                                    // check the right box.
                                    if (details.getInt("flag") == 1) {
                                        list_questions.get(list_questions.size() - 1).right_ans_id = details.getInt("detid");
                                        list_questions.get(list_questions.size() - 1).right_ans = details.getString("choice");

                                    }
                                    // A fifth or later row for the same id is not stored as a
                                    // choice, but its flag is still read above.
                                    counter++;
                                }
                            }
                            // The views are only made visible here; an empty result leaves them in
                            // whatever state they had.
                            if (list_questions.size() > 0) {
                                TVlist.setVisibility(View.VISIBLE);
                                LVquestions.setVisibility(View.VISIBLE);
                            }
                            if (adapter_questions != null) {
                                adapter_questions.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                PBload.setVisibility(View.GONE);
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // formid 2 is the list form, filtered by institution and exam.
                    params.put("formid", "2");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_exam.id);
                    params.put("userid", session_userid);
                    params.put("orderby", "1");
                    params.put("transid", "0");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            // Same retry policy as the save and delete requests.
            queue.add(stringRequest);
        } catch (Exception ex) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }


}
