/*
 * Lets an author attach multiple-choice questions to points in one training video and manage them.
 * On start the video plays in ExoPlayer when its transid is "1" and is otherwise cued in a YouTube
 * view, while getQuestions fetches the existing questions, folding one response row per choice
 * into Model_Questionaire objects sorted by video time. Tapping a listed question copies it into
 * the form and sets lid, so the next save becomes an update. Saves and deletes both go through
 * sendQuestion, which on success reloads this screen with its original intent so the list is
 * fetched again.
 */
package com.drasara.wibs_e_learning.activities;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Questions_Video;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Questions asked to students at given times of a training video.
Intent: obj_model, obj_video
 */
public class A_Create_Training_Video_Questions extends AppCompatActivity {
    @BindView(R.id.SEplayer)
    PlayerView SEplayer;
    @BindView(R.id.EThh)
    EditText EThh;
    @BindView(R.id.ETmm)
    EditText ETmm;
    @BindView(R.id.ETss)
    EditText ETss;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.ETquestion)
    EditText ETquestion;
    @BindView(R.id.ETchoice1)
    EditText ETchoice1;
    @BindView(R.id.CBchoice1)
    CheckBox CBchoice1;
    @BindView(R.id.ETchoice2)
    EditText ETchoice2;
    @BindView(R.id.CBchoice2)
    CheckBox CBchoice2;
    @BindView(R.id.ETchoice3)
    EditText ETchoice3;
    @BindView(R.id.CBchoice3)
    CheckBox CBchoice3;
    @BindView(R.id.ETchoice4)
    EditText ETchoice4;
    @BindView(R.id.CBchoice4)
    CheckBox CBchoice4;
    @BindView(R.id.CusBusRet_SVtab1)
    LinearLayout CusBusRetSVtab1;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.LVquestions)
    NonScrollListView LVquestions;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.LLquestions)
    LinearLayout LLquestions;
    @BindView(R.id.IVhidechoices)
    ImageView IVhidechoices;
    @BindView(R.id.TVhidechoices)
    TextView TVhidechoices;
    @BindView(R.id.LLhidechoices)
    LinearLayout LLhidechoices;
    @BindView(R.id.SVscroll)
    ScrollView SVscroll;
    @BindView(R.id.YVvideo)
    YouTubePlayerView YVvideo;
    @BindView(R.id.TVheading)
    TextView TVheading;
    @BindView(R.id.TLaction)
    Toolbar TLaction;
    final Context context = this;
    Model_Institution obj_model;
    Model_Training_Files obj_video;
    Adapter_Questions_Video adapter_questions;
    /**
     * The adapter is built on this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    final List<Model_Questionaire> list_questions = new ArrayList<>();
    String session_userid = "";
    /**
     * 0 while adding; select_update sets it to the tapped question's id, and saveQuestion sends it
     * as updateid.
     */
    int lid = 0;
    /**
     * Holds the state before the next tap on LLhidechoices; it starts false, so the first tap
     * collapses every question's choices.
     */
    boolean hideChoice = false;
    ProgressDialog dialog;
    private SimpleExoPlayer player;
    /**
     * Index i matches choice i + 1 in select_update, validate and saveQuestion.
     */
    private CheckBox[] checkBoxes;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_training_video_questions);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        dialog = new ProgressDialog(this);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        session_userid = sessionManager.getUserDetails().get("userid");
        // init must come first, because the adapter has to exist before getQuestions' response
        // notifies it.
        init();
        checkIntent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses playback; the player is released in onDestroy.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
        // Stops the shared queue's dispatchers when the screen goes away.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Lazily creates one queue shared by sendQuestion and getQuestions.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
            obj_video = (Model_Training_Files) getIntent().getSerializableExtra("obj_video");
            TVheading.setText(obj_video.title);
            // transid "1" is a file url played by ExoPlayer; any other value is treated as a
            // YouTube link.
            if (obj_video.transid.equals("1")) {
                player = new SimpleExoPlayer.Builder(this).build();
                SEplayer.setPlayer(player);
                player.setMediaItem(MediaItem.fromUri(obj_video.url));
                player.prepare();
                SEplayer.setVisibility(View.VISIBLE);
            } else {
                YVvideo.setVisibility(View.VISIBLE);
                A__Functions.cue_YoutubeVideo(YVvideo, obj_video.url);
            }
            // Questions are fetched only when extras were passed, since they need obj_model and
            // obj_video.
            getQuestions();
        }
    }

    private void init() {
        checkBoxes = new CheckBox[]{CBchoice1, CBchoice2, CBchoice3, CBchoice4};
        for (CheckBox checkBox : checkBoxes) {
            // Works like a radio group: checking choice 3 while choice 1 is checked unchecks 1.
            // Unchecking fires this listener with b false and so does nothing, which keeps it from
            // looping. All four can still end unchecked, which validate rejects.
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) for (CheckBox other : checkBoxes) if (other != compoundButton) other.setChecked(false);
            });
        }
        adapter_questions = new Adapter_Questions_Video(this, list_questions);
        LVquestions.setAdapter(adapter_questions);
        adapter_questions.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_URL(String data_send) {
            }

            // The adapter reports the row whose delete was tapped; the question is removed only
            // after confirmation.
            @Override
            public void onDataChanged_POS(int position, int xtra) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Delete Question");
                builder.setMessage(list_questions.get(position).question);
                builder.setCancelable(true);
                builder.setNegativeButton("Cancel", null);
                // The id is read when Delete is pressed and passed to deleteQuestion as the
                // updateid.
                builder.setPositiveButton("Delete", (dialogInterface, i) -> deleteQuestion(String.valueOf(list_questions.get(position).id)));
                builder.create().show();
            }

            @Override
            public void onDataChanged_POSextra(int position, int xtra, int adapterposition1, int adapterposition2) {
            }
        });
        LVquestions.setOnItemClickListener((adapterView, view, i, l) -> select_update(i));
        LLhidechoices.setOnClickListener(v -> {
            // Each question gets the old flag, then the flag flips: the first tap sets expanded
            // false on all and shows "View Choices"; the next sets true and shows "Hide Choices".
            for (Model_Questionaire question : list_questions) question.expanded = hideChoice;
            if (!hideChoice) {
                IVhidechoices.setImageResource(R.drawable.eye_grey);
                TVhidechoices.setTextColor(getResources().getColor(R.color.mygrey));
                TVhidechoices.setText("View Choices");
            } else {
                IVhidechoices.setImageResource(R.drawable.eye_hide);
                TVhidechoices.setTextColor(getResources().getColor(R.color.hide_color));
                TVhidechoices.setText("Hide Choices");
            }
            hideChoice = !hideChoice;
            adapter_questions.notifyDataSetChanged();
        });
        BTNsave.setOnClickListener(view -> validate());
    }

    private void select_update(int position) {
        Model_Questionaire obj_question = list_questions.get(position);
        lid = obj_question.id;
        // Accepts "HH:MM:SS" or "MM:SS": "01:02:03" fills 01, 02, 03, while "05:30" fills hours
        // with "0", minutes "05" and seconds "30".
        String[] time = obj_question.video_time_show.split(":");
        EThh.setText(time.length == 3 ? time[0] : "0");
        ETmm.setText(time[time.length - 2]);
        ETss.setText(time[time.length - 1]);
        ETquestion.setText(obj_question.question);
        ETchoice1.setText(obj_question.ans1);
        ETchoice2.setText(obj_question.ans2);
        ETchoice3.setText(obj_question.ans3);
        ETchoice4.setText(obj_question.ans4);
        int[] ids = {obj_question.id_ans1, obj_question.id_ans2, obj_question.id_ans3, obj_question.id_ans4};
        // The right answer is matched by detail id, so exactly the box whose choice id equals
        // right_ans_id ends checked.
        for (int i = 0; i < 4; i++) checkBoxes[i].setChecked(ids[i] == obj_question.right_ans_id);
        // Only the label changes; the update itself comes from lid being nonzero.
        BTNsave.setText("UPDATE");
        SVscroll.smoothScrollTo(0, CusBusRetSVtab1.getTop());
    }

    /**
     * Empty or non-integer text, as judged by A__Functions.isInteger, counts as 0, so blank hours,
     * minutes or seconds mean zero.
     */
    private int getNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        return A__Functions.isInteger(text) ? Integer.parseInt(text) : 0;
    }

    private void validate() {
        // The question and all four choices are required; the first empty field gets the error and
        // focus.
        EditText[] fields = {ETquestion, ETchoice1, ETchoice2, ETchoice3, ETchoice4};
        for (EditText field : fields) {
            if (field.getText().toString().trim().equals("")) {
                field.setError(field == ETquestion ? "Your Question is empty" : "Type Choice");
                field.requestFocus();
                return;
            }
        }
        // Hours are not bounded, but minutes or seconds above 59 are rejected, so 75 minutes must
        // be entered as 1 hour and 15 minutes.
        if (getNumber(ETmm) > 59) {
            ETmm.setError("Minutes below 60");
            ETmm.requestFocus();
        } else if (getNumber(ETss) > 59) {
            ETss.setError("Seconds below 60");
            ETss.requestFocus();
        } else if (CBchoice1.isChecked() || CBchoice2.isChecked() || CBchoice3.isChecked() || CBchoice4.isChecked()) {
            saveQuestion();
        } else {
            Toast.makeText(context, "Mark Right Answer", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveQuestion() {
        // Zero-padded to two digits: hours 1, minutes 5, seconds 7 become "01:05:07".
        String videotime = String.format(Locale.US, "%02d:%02d:%02d", getNumber(EThh), getNumber(ETmm), getNumber(ETss));
        StringBuilder detaildata = new StringBuilder();
        EditText[] choices = {ETchoice1, ETchoice2, ETchoice3, ETchoice4};
        // With choices A, B, C, D and the second box checked this builds
        // (@LID1,1,"A",0),(@LID1,2,"B",1),(@LID1,3,"C",0),(@LID1,4,"D",0), with each choice text
        // first passed through replaceString.
        for (int i = 0; i < 4; i++) {
            if (i > 0) detaildata.append(",");
            detaildata.append("(@LID1,").append(i + 1).append(",\"").append(A__Functions.replaceString(choices[i].getText().toString().trim()))
                    .append("\",").append(checkBoxes[i].isChecked() ? "1" : "0").append(")");
        }
        Map<String, String> params = new HashMap<>();
        params.put("formid", "1");
        params.put("keyy", "YOUR_API_KEY");
        params.put("instid", obj_model.id);
        params.put("question", A__Functions.replaceString(ETquestion.getText().toString().trim()));
        params.put("modid", obj_video.mod_id);
        params.put("lessonid", obj_video.lesson_id);
        params.put("examid", obj_video.id);
        params.put("qflag", "0");
        params.put("userid", session_userid);
        params.put("marks", "1");
        params.put("detaildata", detaildata.toString());
        // 0 for a new question, or the id picked in select_update.
        params.put("updateid", String.valueOf(lid));
        params.put("data1", "''");
        params.put("data2", "''");
        params.put("videotime", videotime);
        params.put("transid", "2");
        sendQuestion(params, lid == 0 ? "Saved" : "Updated");
    }

    /**
     * The parameter lid shadows the field, so deleting leaves any question loaded for editing as
     * it is. The other keys are filled with blanks and zeros so the same set of fields is posted
     * as for a save.
     */
    private void deleteQuestion(String lid) {
        Map<String, String> params = new HashMap<>();
        params.put("formid", "1");
        params.put("keyy", "YOUR_API_KEY");
        params.put("instid", obj_model.id);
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
        sendQuestion(params, "Question Deleted");
    }

    /**
     * Shared by save and delete; message is the text shown on success.
     */
    private void sendQuestion(Map<String, String> params, String message) {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue queue = getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing()) dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result_status = jsonObject.getJSONObject("result_status");
                            // Success needs code "1" and an integer request_id; otherwise the
                            // returned request_id text or the status message is shown.
                            if (result_status.getString("code").equals("1")) {
                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (A__Functions.isInteger(request_details.getString("request_id"))) {
                                    // Reloading with this screen's own intent keeps the same video
                                    // and fetches the list again, showing the change.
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
                if (dialog.isShowing()) dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // 40-second timeout, one retry, and a backoff multiplier of 1.0 so the retry keeps the
            // same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(stringRequest);
        } catch (Exception ex) {
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private void getQuestions() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue queue = getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result_status = jsonObject.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                // Each row holds one choice of one question, and rows of the same
                                // question must be adjacent: a question starts whenever the id
                                // differs from the previous row's.
                                JSONArray jsonArray = jsonObject.getJSONObject("result_details").getJSONArray("transaction");
                                int idx = 1, current_id = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject elem = jsonArray.getJSONObject(i);
                                    if (current_id != elem.getInt("id")) {
                                        current_id = elem.getInt("id");
                                        idx = 1;
                                        // The empty choices and zero ids are placeholders that the
                                        // following rows of this id fill in.
                                        list_questions.add(new Model_Questionaire(current_id, elem.getString("question"),
                                                "", "", "", "", 0, 0, 0, 0, "", 0, 0, elem.getString("marks")));
                                        list_questions.get(list_questions.size() - 1).video_time_show = elem.getString("video_time");
                                        // The seconds value is what the list is sorted by;
                                        // video_time_show keeps the text for the form.
                                        list_questions.get(list_questions.size() - 1).video_time = A__Functions.timetoSecs(elem.getString("video_time"));
                                    }
                                    Model_Questionaire question = list_questions.get(list_questions.size() - 1);
                                    // The row's position within its question picks the choice
                                    // slot, so rows 1 to 4 fill ans1 to ans4 and any fifth row
                                    // fills no slot.
                                    if (idx == 1) {
                                        question.id_ans1 = elem.getInt("detid");
                                        question.ans1 = elem.getString("choice");
                                    } else if (idx == 2) {
                                        question.id_ans2 = elem.getInt("detid");
                                        question.ans2 = elem.getString("choice");
                                    } else if (idx == 3) {
                                        question.id_ans3 = elem.getInt("detid");
                                        question.ans3 = elem.getString("choice");
                                    } else if (idx == 4) {
                                        question.id_ans4 = elem.getInt("detid");
                                        question.ans4 = elem.getString("choice");
                                    }
                                    // A row flagged 1 marks its choice as the right answer; if
                                    // several are flagged, the last one wins.
                                    if (elem.getInt("flag") == 1) {
                                        question.right_ans_id = elem.getInt("detid");
                                        question.right_ans = elem.getString("choice");
                                    }
                                    idx++;
                                }
                                // Orders questions by when they appear in the video, earliest
                                // first.
                                Collections.sort(list_questions, (m1, m2) -> m1.video_time.compareTo(m2.video_time));
                            }
                            // Runs for any parsed response, so with a code other than "1" the
                            // header shows the list's current size.
                            TVlist.setText("Questions (" + list_questions.size() + ")");
                            LLquestions.setVisibility(list_questions.size() > 0 ? View.VISIBLE : View.GONE);
                            adapter_questions.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Requests the questions of this video, with examid set to its id.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "2");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_video.id);
                    params.put("userid", session_userid);
                    params.put("orderby", "3");
                    params.put("transid", "2");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(stringRequest);
        } catch (Exception ex) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
