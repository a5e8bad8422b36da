/*
 * Lets the user pick a source exam, load its multiple-choice questions, tick some or all of them,
 * and post the ticked ones back to the server with the id of the exam that came in the launching
 * intent. onCreate binds the views, wires the click handlers, reads the session user and then
 * reads the intent, in that order, because checkIntent writes into bound views. list_questions is
 * the same list the adapter draws from, so every handler changes it in place and then calls
 * notifyDataSetChanged. Both network calls go through one Volley queue that is built on first use
 * and stopped in onDestroy.
 */
package com.drasara.wibs_e_learning.activities;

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
import android.widget.RelativeLayout;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_TagQuestion_Select;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire_Import;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class A_TagQuestion_Multiple extends AppCompatActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, so these stay null until then and must not be touched
     * earlier.
     */
    @BindView(R.id.TVexam)TextView TVexam;
    @BindView(R.id.LLexam)LinearLayout LLexam;
    @BindView(R.id.IVselectall)ImageView IVselectall;
    @BindView(R.id.TVselectall)TextView TVselectall;
    @BindView(R.id.LLselectall)LinearLayout LLselectall;
    @BindView(R.id.IVhidechoices)ImageView IVhidechoices;
    @BindView(R.id.TVhidechoices)TextView TVhidechoices;
    @BindView(R.id.LLhidechoices)LinearLayout LLhidechoices;
    @BindView(R.id.LLfirst)RelativeLayout LLfirst;
    @BindView(R.id.LVinternal)ListView LVinternal;
    @BindView(R.id.PBload)ProgressBar PBload;
    @BindView(R.id.FABsave)FloatingActionButton FABsave;
    @BindView(R.id.TVaction)TextView TVaction;
    @BindView(R.id.TVmark)TextView TVmark;
    @BindView(R.id.TVstart)TextView TVstart;
    @BindView(R.id.LLaction)LinearLayout LLaction;

    Adapter_TagQuestion_Select adapter_question;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced; a new list would leave the adapter showing stale rows.
     */
    final List<Model_Questionaire_Import> list_questions= new ArrayList<>();
    ProgressDialog dialog;
    final Context context = this;
    SessionManager sessionManager;
    /**
     * Request code for the exam picker, checked again in onActivityResult.
     */
    private static final int REQUEST_EXAM = 1;
    /**
     * False means choices are currently shown; each tap of LLhidechoices flips it after applying
     * it to every question.
     */
    boolean hideChoice = false;
    /**
     * Institution from the intent; its id goes into every request and into each header tuple.
     */
    Model_Institution obj_model;
    String session_username="", session_phone="", session_userid="", session_admin="";
    /**
     * obj_exam is the exam from the launching intent, used as the exam id on save;
     * obj_examSelected is the exam returned by the picker, whose questions are loaded.
     */
    Model_Exam obj_exam, obj_examSelected;
    /**
     * Bulk selection state, true at start; freshly loaded questions copy it, and Select All
     * inverts it.
     */
    boolean selectedQuestion = true;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question_multiple);
        // Must run before init_all, which immediately uses the bound views.
        ButterKnife.bind(this);

        init_all();
        getSession();
        // Runs last so the header labels it sets are already bound.
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stopping and nulling the queue means a later getRequestQueue call would build a fresh
        // one instead of reusing a stopped queue.
        if(queue != null){
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue(){
        if(queue == null){
            // Built from the application context so the queue does not hold on to this activity.
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        return queue;
    }

    private void init_all(){
        // Kept hidden until getQuestions starts a load.
        PBload.setVisibility(View.GONE);
        dialog = new ProgressDialog(context);

        adapter_question = new Adapter_TagQuestion_Select(A_TagQuestion_Multiple.this, list_questions);
        LVinternal.setAdapter(adapter_question);
        // A row tap flips only that question's selection.
        LVinternal.setOnItemClickListener((parent, v, position, id) -> {
            list_questions.get(position).selectedQuestion = !list_questions.get(position).selectedQuestion;
            adapter_question.notifyDataSetChanged();
        });

        LLselectall.setOnClickListener(v -> {
            // With no questions loaded the tap does nothing, so the label and flag do not drift
            // out of step with the list.
            if(list_questions.size() > 0) {
                for(int i = 0; i < list_questions.size(); i++){
                    // Every question gets the opposite of the current bulk flag. Starting from
                    // true, the first tap sets all to false, then the flag becomes false and the
                    // label reads "Select All".
                    list_questions.get(i).selectedQuestion = !selectedQuestion;
                }

                selectedQuestion = !selectedQuestion;

                // The label names the next action: while everything is selected it offers
                // "Unselect All".
                if(selectedQuestion){
                    IVselectall.setImageDrawable(getResources().getDrawable(R.drawable.tick_unselected_grey));
                    TVselectall.setTextColor(getResources().getColor(R.color.unselected));
                    TVselectall.setText("Unselect All");
                }else{
                    IVselectall.setImageDrawable(getResources().getDrawable(R.drawable.tick_selected_app));
                    TVselectall.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TVselectall.setText("Select All");
                }

                if(adapter_question != null){
                    adapter_question.notifyDataSetChanged();
                }
            }
        });

        LLexam.setOnClickListener(v -> {
            Intent i = new Intent(A_TagQuestion_Multiple.this, A_TagQuestion_ExamList.class);
            // The picker receives the institution and target exam, and its answer arrives in
            // onActivityResult under REQUEST_EXAM.
            i.putExtra("obj_model", obj_model);
            i.putExtra("obj_exam", obj_exam);
            startActivityForResult(i, REQUEST_EXAM);
        });


        FABsave.setOnClickListener(v -> {
            // An empty list means no source exam has produced questions yet, so the prompt asks
            // for an exam instead of reporting zero selections.
            if(list_questions.size() > 0) {
                int no_of_toUpload = 0;
                for(int i = 0; i < list_questions.size(); i++){
                    if(list_questions.get(i).selectedQuestion){
                        no_of_toUpload++;
                    }
                }

                if(no_of_toUpload > 0) {
                    // Only reached when at least one question is ticked; saveQuestion itself does
                    // not check again.
                    saveQuestion();
                }else{
                    Toast.makeText(context, "No questions selected", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "Select Exam", Toast.LENGTH_SHORT).show();
            }
        });

        LLhidechoices.setOnClickListener(v -> {
            if(list_questions.size() == 0){
                return;
            }

            for(int i = 0; i < list_questions.size(); i++){
                // expanded takes the old value of hideChoice. From false, the first tap collapses
                // every question, sets hideChoice to true and the label to "View Choices".
                list_questions.get(i).expanded = hideChoice;
            }

            hideChoice = !hideChoice;

            if(hideChoice){
                IVhidechoices.setImageDrawable(getResources().getDrawable(R.drawable.eye_grey));
                TVhidechoices.setTextColor(getResources().getColor(R.color.mygrey));
                TVhidechoices.setText("View Choices");
            }else{
                IVhidechoices.setImageDrawable(getResources().getDrawable(R.drawable.eye_hide));
                TVhidechoices.setTextColor(getResources().getColor(R.color.unselected));
                TVhidechoices.setText("Hide Choices");
            }

            if(adapter_question != null){
                adapter_question.notifyDataSetChanged();
            }
        });
    }

    private void getSession(){

        // get SESSION details
        sessionManager = new SessionManager(getApplicationContext());
        // Login is checked before the stored details are read.
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        // HashMap.get returns null for any key that was never stored, so these fields can be null.
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    private void checkIntent(){
        // Without extras, obj_model and obj_exam stay null and the header labels keep their layout
        // text.
        if(getIntent() != null && getIntent().getExtras() != null){
            Intent i = getIntent();
            obj_model = (Model_Institution) i.getSerializableExtra("obj_model");
            obj_exam = (Model_Exam) i.getSerializableExtra("obj_exam");

            // Assumes the caller put a non-null obj_exam in the extras whenever extras are
            // present.
            TVaction.setText(obj_exam.name.toUpperCase());
            String tot_marks = "Total MARK : " + obj_exam.totmark;
            String start_mark = "Start Time : " + obj_exam.starttime_show;
            TVmark.setText(tot_marks);
            TVstart.setText(start_mark);
        }
    }

    private void saveQuestion(){
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by the user; it is dismissed in the success callback,
            // the error callback and the catch block.
            dialog.show();

            RequestQueue requestQueue = getRequestQueue();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);

                        if(dialog.isShowing())
                            dialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jresult_status = jsonObject.getJSONObject("result_status");
                            // Success needs result_status.code equal to "1"; any other code shows
                            // result_status.message instead.
                            if(jresult_status.getString("code").equals("1")){

                                JSONObject jrequest_details = jsonObject.getJSONObject("request_details");
                                // An integer request_id counts as a saved request and reloads this
                                // screen through the original intent; any other text is shown as
                                // the alert message.
                                if(A__Functions.isInteger(jrequest_details.getString("request_id"))){
                                    A__Functions.alertNreload_withFlag(A_TagQuestion_Multiple.this, 1, getIntent(), "Saved");
                                }else{
                                    A__Functions.alert(A_TagQuestion_Multiple.this, 1, jrequest_details.getString("request_id"));
                                }

                            }else{
                                A__Functions.alert(A_TagQuestion_Multiple.this, 2, jresult_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error -> {
                if(dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so the selections
                    // are read then, not when the button was tapped.
                    StringBuilder insert_value_header = new StringBuilder();
                    StringBuilder insert_value_details = new StringBuilder();
                    int added_questions = 0;

                    for(int i = 0; i < list_questions.size(); i++){
                        if(list_questions.get(i).selectedQuestion){

                            // Separators go before every tuple after the first, so neither string
                            // starts or ends with a comma.
                            if(added_questions > 0){
                                insert_value_header.append(",");
                                insert_value_details.append(",");
                            }

                            insert_value_header.append("(");
                            insert_value_header.append(obj_model.id);
                            insert_value_header.append(",");
                            // Pre-increment numbers the selected questions 1, 2, 3... in list
                            // order. Ticking list positions 0 and 2 gives header tuples numbered 1
                            // and 2.
                            insert_value_header.append(++added_questions);
                            insert_value_header.append(",");
                            // Question text is run through A__Functions.replaceString and wrapped
                            // in double quotes inside the tuple.
                            insert_value_header.append("\"").append(A__Functions.replaceString(list_questions.get(i).question)).append("\"");
                            insert_value_header.append(",");
                            insert_value_header.append(list_questions.get(i).tag_module);
                            insert_value_header.append(",");
                            insert_value_header.append(list_questions.get(i).tag_lesson);
                            insert_value_header.append(",");
                            insert_value_header.append(obj_exam.id);
                            insert_value_header.append(",");
                            insert_value_header.append(session_userid);
                            insert_value_header.append(",");
                            insert_value_header.append("NOW()");
                            insert_value_header.append(",");
                            insert_value_header.append(0);
                            insert_value_header.append(",");
                            insert_value_header.append(list_questions.get(i).mark);
                            insert_value_header.append(",");
                            insert_value_header.append("1");
                            insert_value_header.append(",");
                            // Every header and detail tuple ends with this same token, which the
                            // shown code sends verbatim.
                            insert_value_header.append("@QBULKHID1");
                            insert_value_header.append(")");

                            // Slots 1–4 line up with choices 1–4. The first choice whose id equals
                            // right_ans_id is marked "1", and if none matches, every choice goes
                            // out as "0".
                            String[] flag_correct = {"0", "0", "0", "0", "0"};
                            if(list_questions.get(i).id_ans1 == list_questions.get(i).right_ans_id){
                                flag_correct[1] = "1";
                            }else if(list_questions.get(i).id_ans2 == list_questions.get(i).right_ans_id){
                                flag_correct[2] = "1";
                            }else if(list_questions.get(i).id_ans3 == list_questions.get(i).right_ans_id){
                                flag_correct[3] = "1";
                            }else if(list_questions.get(i).id_ans4 == list_questions.get(i).right_ans_id){
                                flag_correct[4] = "1";
                            }

                            insert_value_details.append("(");
                            // The detail tuple repeats its question's sequence number, which is
                            // what ties the four choice tuples to their header tuple.
                            insert_value_details.append(added_questions);
                            insert_value_details.append(",");
                            insert_value_details.append(list_questions.get(i).id_ans1);
                            insert_value_details.append(",");
                            insert_value_details.append("\"").append(A__Functions.replaceString(list_questions.get(i).ans1)).append("\"");
                            insert_value_details.append(",");
                            insert_value_details.append(flag_correct[1]);
                            insert_value_details.append(",");
                            insert_value_details.append("1");
                            insert_value_details.append(",");
                            insert_value_details.append("@QBULKHID1");
                            // The first three choice tuples end with "),"; the fourth ends with
                            // ")" so the next question's leading comma joins cleanly. Two
                            // questions give eight detail tuples.
                            insert_value_details.append("),");

                            insert_value_details.append("(");
                            insert_value_details.append(added_questions);
                            insert_value_details.append(",");
                            insert_value_details.append(list_questions.get(i).id_ans2);
                            insert_value_details.append(",");
                            insert_value_details.append("\"").append(A__Functions.replaceString(list_questions.get(i).ans2)).append("\"");
                            insert_value_details.append(",");
                            insert_value_details.append(flag_correct[2]);
                            insert_value_details.append(",");
                            insert_value_details.append("1");
                            insert_value_details.append(",");
                            insert_value_details.append("@QBULKHID1");
                            insert_value_details.append("),");

                            insert_value_details.append("(");
                            insert_value_details.append(added_questions);
                            insert_value_details.append(",");
                            insert_value_details.append(list_questions.get(i).id_ans3);
                            insert_value_details.append(",");
                            insert_value_details.append("\"").append(A__Functions.replaceString(list_questions.get(i).ans3)).append("\"");
                            insert_value_details.append(",");
                            insert_value_details.append(flag_correct[3]);
                            insert_value_details.append(",");
                            insert_value_details.append("1");
                            insert_value_details.append(",");
                            insert_value_details.append("@QBULKHID1");
                            insert_value_details.append("),");

                            insert_value_details.append("(");
                            insert_value_details.append(added_questions);
                            insert_value_details.append(",");
                            insert_value_details.append(list_questions.get(i).id_ans4);
                            insert_value_details.append(",");
                            insert_value_details.append("\"").append(A__Functions.replaceString(list_questions.get(i).ans4)).append("\"");
                            insert_value_details.append(",");
                            insert_value_details.append(flag_correct[4]);
                            insert_value_details.append(",");
                            insert_value_details.append("1");
                            insert_value_details.append(",");
                            insert_value_details.append("@QBULKHID1");
                            insert_value_details.append(")");
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "1");
                    params.put("keyy", "YOUR_API_KEY");
                    // Only instid, examid, userid, data1 and data2 carry values from this screen;
                    // the remaining fields are sent as fixed values.
                    params.put("instid", obj_model.id);
                    params.put("question", "");
                    params.put("modid", "");
                    params.put("lessonid", "");
                    params.put("examid", obj_exam.id);
                    params.put("qflag","0");
                    params.put("userid", session_userid);
                    params.put("detaildata", "''");
                    params.put("marks", "0");
                    params.put("updateid", "0");
                    params.put("data1", insert_value_header.toString());
                    params.put("data2", insert_value_details.toString());
                    params.put("videotime", "0");
                    params.put("transid", "1");

                    return params;
                }
            };

            // 40-second timeout with one retry and a backoff multiplier of 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing; only RESULT_OK with an exam reloads the list.
        if(requestCode == REQUEST_EXAM && resultCode == RESULT_OK){
            obj_examSelected = (Model_Exam) data.getSerializableExtra("obj_examSelected");
            TVexam.setText("Selected Exam : " + obj_examSelected.name.toUpperCase());

            // The old exam's questions are cleared before the fetch starts, so they do not stay on
            // screen while the new ones load.
            list_questions.clear();
            if(adapter_question != null){
                adapter_question.notifyDataSetChanged();
            }

            getQuestions();
        }
    }

    private void getQuestions(){
        try {
            PBload.setVisibility(View.VISIBLE);

            RequestQueue requestQueue = getRequestQueue();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        // log the response in chunks of 1000 characters
                        for (int i = 0; i <= response.length() / 1000; i++) {
                            // For a 2500-character response i runs 0..2, giving chunks [0,1000),
                            // [1000,2000) and [2000,2500); end is capped at the length.
                            int start = i * 1000;
                            int end = (i + 1) * 1000;
                            end = end > response.length() ? response.length() : end;
                            Log.v("TAG", response.substring(start, end));
                        }

                        PBload.setVisibility(View.GONE);

                        try {
                            // The list is cleared inside the try, so a response whose code is not
                            // "1" leaves an empty list.
                            list_questions.clear();

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jresult_status = jsonObject.getJSONObject("result_status");
                            if(jresult_status.getString("code").equals("1")){

                                JSONObject jresult_details = jsonObject.getJSONObject("result_details");
                                JSONArray jtransactionArr = jresult_details.getJSONArray("transaction");

                                // each row is one choice; rows of the same question share an id
                                int savedId = 0, position_choice = 1;
                                for(int i = 0; i < jtransactionArr.length(); i++){
                                    JSONObject jdetailObject = jtransactionArr.getJSONObject(i);

                                    // A row whose id differs from the previous row's id opens a
                                    // new question and resets the choice slot to 1. A question's
                                    // rows therefore have to arrive one after another.
                                    if(savedId != jdetailObject.getInt("id")){
                                        savedId = jdetailObject.getInt("id");

                                        position_choice = 1;
                                        list_questions.add(new Model_Questionaire_Import(jdetailObject.getInt("id"), jdetailObject.getString("question"),
                                                "", "", "", "", 0, 0, 0, 0,
                                                "", 0, 0));
                                        list_questions.get(list_questions.size() - 1).tag_lesson = jdetailObject.getString("lesson_id");
                                        list_questions.get(list_questions.size() - 1).tag_module = jdetailObject.getString("module_id");
                                        list_questions.get(list_questions.size() - 1).mark = jdetailObject.getInt("marks");
                                        // New questions start in the current bulk selection state,
                                        // so they match the Select All label.
                                        list_questions.get(list_questions.size() - 1).selectedQuestion = selectedQuestion;
                                    }

                                    // Rows 1–4 of a question fill choice slots 1–4; a fifth or
                                    // later row matches no case and is not stored as a choice.
                                    switch (position_choice){
                                        case 1:
                                            list_questions.get(list_questions.size() - 1).id_ans1 = jdetailObject.getInt("detid");
                                            list_questions.get(list_questions.size() - 1).ans1 = jdetailObject.getString("choice");
                                            break;
                                        case 2:
                                            list_questions.get(list_questions.size() - 1).id_ans2 = jdetailObject.getInt("detid");
                                            list_questions.get(list_questions.size() - 1).ans2 = jdetailObject.getString("choice");
                                            break;
                                        case 3:
                                            list_questions.get(list_questions.size() - 1).id_ans3 = jdetailObject.getInt("detid");
                                            list_questions.get(list_questions.size() - 1).ans3 = jdetailObject.getString("choice");
                                            break;
                                        case 4:
                                            list_questions.get(list_questions.size() - 1).id_ans4 = jdetailObject.getInt("detid");
                                            list_questions.get(list_questions.size() - 1).ans4 = jdetailObject.getString("choice");
                                            break;
                                    }

                                    ++position_choice;

                                    // A row with flag 1 marks its choice as correct; if more than
                                    // one row is flagged, the last one wins.
                                    if(jdetailObject.getInt("flag") == 1){
                                        list_questions.get(list_questions.size() - 1).right_ans_id = jdetailObject.getInt("detid");
                                        list_questions.get(list_questions.size() - 1).right_ans = jdetailObject.getString("choice");
                                    }
                                }
                            }

                            int count_result = list_questions.size();

                            if(adapter_question != null){
                                adapter_question.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error -> {
                // On a network error only the spinner is hidden, so the list stays as
                // onActivityResult left it, which is empty.
                PBload.setVisibility(View.GONE);
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    // Asks for the selected source exam's questions, with every choice returned as
                    // a separate row.
                    params.put("formid", "2");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_examSelected.id);
                    params.put("orderby", "2");
                    params.put("transid", "0");
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };

            // Same 40-second timeout and single retry as the save request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
