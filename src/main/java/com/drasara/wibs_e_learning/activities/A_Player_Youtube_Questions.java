/*
 * Plays a YouTube training video and pauses it at each question's time in seconds to show the
 * questions due then over the video. A 500 ms poll on handler runs while the video plays. It
 * copies due, unanswered questions from list_questions into list_temp, the list the adapter shows.
 * Answers are written back to list_questions by id. When every shown question is answered, or on
 * skip or back, all answered but unsent questions are posted in one request and playback resumes.
 * sel_ans_id holds each question's state: 0 not answered, above 0 answered but unsent, -1 sent.
 */
package com.drasara.wibs_e_learning.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Questions_Scrollable;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire;
import com.drasara.wibs_e_learning.models.Model_Training_Files;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/*
YouTube twin of A_Player_Exo_Questions: asks the video's questions at their times and saves the answers.
Intent: obj_model, obj_video, bundle_items (list_items: the questions, video_time in seconds)
 */
public class A_Player_Youtube_Questions extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    @BindView(R.id.YVvideo)
    YouTubePlayerView YVvideo;
    @BindView(R.id.SVquestions)
    ScrollView SVquestions;
    @BindView(R.id.LVquestions)
    NonScrollListView LVquestions;
    @BindView(R.id.TVskip)
    TextView TVskip;
    Adapter_Questions_Scrollable adapter_questions_scrollable;
    private String session_userid;
    private Model_Training_Files obj_video;
    private Model_Institution obj_model;
    Handler handler = new Handler();
    /**
     * This is the last rounded second the poll handled. Starting at -1 lets second 0 be checked on
     * the first poll, and it stops a second from being processed twice by the two polls that fall
     * within it.
     */
    int currentMill_Check = -1;
    /**
     * The adapter holds this very list, so it is changed only in place (add, clear) and never
     * reassigned; otherwise the overlay would stop reflecting it.
     */
    List<Model_Questionaire> list_temp = new ArrayList<>();
    List<Model_Questionaire> list_questions = new ArrayList<>();
    /**
     * True while the question overlay is up; onResume and onBackPressed check it, so the video
     * stays paused and back closes the overlay.
     */
    Boolean isshowingQuestions = false;
    private YouTubePlayer player;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_youtube_questions);
        ButterKnife.bind(this);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        session_userid = sessionManager.getUserDetails().get("userid");
        TVskip.setOnClickListener(v -> checkSaving(true));
        adapter_questions_scrollable = new Adapter_Questions_Scrollable(this, list_temp, false);
        LVquestions.setAdapter(adapter_questions_scrollable);
        adapter_questions_scrollable.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_URL(String URL) {
            }

            @Override
            public void onDataChanged_POS(int POS, int type) {
            }

            @Override
            public void onDataChanged_POSextra(int POS, int type, int ans, int remove) {
                // Type 1 is an answer pick: ans 1 to 4 selects id_ans1 to id_ans4, so ans 3 stores
                // id_ans3 in sel_ans_id. Any other ans leaves the previous choice.
                if (type == 1) {
                    Model_Questionaire answered = list_temp.get(POS);
                    int[] ids = {answered.id_ans1, answered.id_ans2, answered.id_ans3, answered.id_ans4};
                    if (ans >= 1 && ans <= 4) answered.sel_ans_id = ids[ans - 1];
                    // The overlay shows a separate copy, so the choice is written back to every
                    // list_questions entry with the same id. The save reads list_questions and
                    // would otherwise miss the answer.
                    for (Model_Questionaire model_questionaire : list_questions)
                        if (model_questionaire.id == answered.id)
                            model_questionaire.sel_ans_id = answered.sel_ans_id;
                    adapter_questions_scrollable.notifyDataSetChanged();
                    checkSaving(false);
                }
            }
        });
        // Without extras nothing is read and the player is never initialised, so no video or
        // questions appear.
        if (getIntent() != null && getIntent().getExtras() != null) {
            obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
            obj_video = (Model_Training_Files) getIntent().getSerializableExtra("obj_video");
            Objects.requireNonNull(getSupportActionBar()).setTitle(obj_video.subj_name + " (" + obj_video.mod_name + ")");
            Bundle bundle = getIntent().getBundleExtra("bundle_items");
            list_questions = (List<Model_Questionaire>) bundle.getSerializable("list_items");
            YVvideo.initialize(Global.YOUTUBE_KEY, this);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
                // The poll runs only for videos that have questions; onPaused removes it, and each
                // onPlaying starts it again.
                if (list_questions.size() > 0) handler.post(updateProgressAction);
            }

            @Override
            public void onPaused() {
                handler.removeCallbacks(updateProgressAction);
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onBuffering(boolean isBuffering) {
            }

            @Override
            public void onSeekTo(int newPositionMillis) {
            }
        });
        player.loadVideo(A__Functions.get_youtubeId(obj_video.url));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    /**
     * This is called with false after each answer and with true on skip or back. It acts only when
     * every shown question has an answer or the overlay is closing, and it uploads only if at
     * least one shown question is answered. After an answer completes the set, skip is disabled
     * and the overlay stays up for one second before closing.
     */
    private void checkSaving(boolean isClosing) {
        int count = 0;
        for (Model_Questionaire question : list_temp)
            if (question.sel_ans_id > 0) count++;
        if (count == list_temp.size() || isClosing) {
            if (count > 0) save_answerSheet();
            if (!isClosing) {
                TVskip.setEnabled(false);
                handler.postDelayed(() -> {
                    skipQuestions();
                    TVskip.setEnabled(true);
                }, 1000);
            } else {
                skipQuestions();
            }
        }
    }

    /**
     * Hides the overlay, resumes playback and empties list_temp in place, so the adapter starts
     * the next batch with no rows.
     */
    private void skipQuestions() {
        SVquestions.setVisibility(View.GONE);
        player.play();
        isshowingQuestions = false;
        list_temp.clear();
        adapter_questions_scrollable.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (isshowingQuestions) {
            checkSaving(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && !isshowingQuestions) player.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the poll keeps running every 500 ms until onPaused
            // removes it.
            handler.postDelayed(updateProgressAction, 500);
            int playedMillis = player.getCurrentTimeMillis();
            // Playback time is rounded to the nearest second, with exactly half rounding down:
            // 12600 ms gives 13 and 12500 ms gives 12.
            int currentMill = playedMillis / 1000;
            if (playedMillis % 1000 > 500) currentMill++;
            if (currentMill_Check != currentMill) {
                for (Model_Questionaire obj_questions : list_questions) {
                    // Only questions with sel_ans_id 0 are due. Answered or sent ones (above 0 or
                    // -1) are not asked again when the video passes the same second, for example
                    // after seeking back.
                    if (obj_questions.video_time == currentMill && obj_questions.sel_ans_id == 0) {
                        // Copies are added, so the overlay edits its own objects; list_questions
                        // changes only through the id write-back in the answer callback.
                        list_temp.add(new Model_Questionaire(obj_questions.id, obj_questions.question,
                                obj_questions.ans1, obj_questions.ans2,
                                obj_questions.ans3, obj_questions.ans4,
                                obj_questions.id_ans1, obj_questions.id_ans2,
                                obj_questions.id_ans3, obj_questions.id_ans4,
                                obj_questions.right_ans, obj_questions.right_ans_id,
                                obj_questions.current, obj_questions.marks));
                    }
                }
                if (list_temp.size() != 0) {
                    adapter_questions_scrollable.notifyDataSetChanged();
                    player.pause();
                    SVquestions.setVisibility(View.VISIBLE);
                    isshowingQuestions = true;
                }
                currentMill_Check = currentMill;
            }
        }
    };

    /**
     * Uploads every answered but unsent question in list_questions, not only those on screen, as a
     * comma-joined list of rows. For example, video 7, question 31, answer 120 and user 5 give
     * (7,31,120,5,2,NOW()). Questions are marked -1 before the request so a later save does not
     * resend them. On a network error, the entries still at -1 get their answer ids back and go
     * out with the next save.
     */
    private void save_answerSheet() {
        try {
            final Map<Model_Questionaire, Integer> sent = new IdentityHashMap<>();
            StringBuilder data = new StringBuilder();
            for (Model_Questionaire question : list_questions) {
                if (question.sel_ans_id > 0) {
                    if (data.length() != 0)
                        data.append(",");
                    data.append("(").append(obj_video.id).append(",").append(question.id).append(",")
                            .append(question.sel_ans_id).append(",").append(session_userid).append(",2,NOW())");
                    sent.put(question, question.sel_ans_id);
                    question.sel_ans_id = -1;
                }
            }
            // The string is fixed here because getParams runs later, after the flags above have
            // already changed.
            final String dataStr = data.toString();
            if (queue == null) queue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        try {
                            JSONObject objj = new JSONObject(response);
                            JSONObject result_status = objj.getJSONObject("result_status");
                            // Only the log differs between outcomes: code "1" logs the request_id
                            // and any other code logs the message. In both cases the answers stay
                            // marked as sent.
                            if (result_status.getString("code").equals("1")) {
                                Log.d("Code 1", objj.getJSONObject("request_details").getString("request_id"));
                            } else {
                                Log.d("Code=!1", result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            Log.d("Exception Response", e.toString());
                        }
                    },
                    error -> {
                        Log.d("Error.Response", error.toString());
                        for (Map.Entry<Model_Questionaire, Integer> entry : sent.entrySet())
                            if (entry.getKey().sel_ans_id == -1) entry.getKey().sel_ans_id = entry.getValue();
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "25");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_video.id);
                    params.put("userid", session_userid);
                    params.put("data", dataStr);
                    params.put("transid", "2");
                    params.put("totalmarks", "0");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Each attempt may wait up to 40 seconds; the retry count and backoff stay at Volley's
            // defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
