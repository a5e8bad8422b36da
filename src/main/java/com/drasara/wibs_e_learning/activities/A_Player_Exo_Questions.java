/*
 * Plays a training video and pauses it to ask quiz questions at set seconds of playback, then
 * posts the chosen answers to a web service. While the video plays and questions exist,
 * updateProgressAction polls the position every 500 ms. When the rounded second matches an
 * unanswered question's video_time, it copies the question into list_temp, pauses the player and
 * shows the question list. Answers chosen in the adapter are written to both lists, and
 * checkSaving sends them through save_answerSheet before hiding the questions and resuming. A
 * download button, shown briefly when access allows, starts a foreground download service for the
 * video file.
 */
package com.drasara.wibs_e_learning.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.ExoPlayerHelper;
import com.drasara.wibs_e_learning.FRService_Download;
import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Questions_Scrollable;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Player_Exo_Questions extends AppCompatActivity implements ExoPlayerListener {
    @BindView(R.id.Player_SEplayer)
    PlayerView SEplayer;
    @BindView(R.id.SVquestions)
    ScrollView SVquestions;
    @BindView(R.id.LVquestions)
    NonScrollListView LVquestions;
    /**
     * Bound to list_temp, so the adapter only ever shows the questions due at the current moment;
     * changes to list_temp need notifyDataSetChanged to appear.
     */
    Adapter_Questions_Scrollable adapter_questions_scrollable;
    @BindView(R.id.TVskip)
    TextView TVskip;
    @BindView(R.id.IVdownload)
    ImageView IVdownload;
    private ExoPlayerHelper mExoPlayerHelper;
    private String session_userid;
    SessionManager sessionManager;
    HttpProxyCacheServer proxy;
    private Model_Training_Files obj_video;
    private Model_Institution obj_model;
    private static final String TAG = "PLAYER_EXO";
    File file_video;
    boolean flag_play = false, flag_duration = false;
    Handler handler = new Handler();
    /**
     * Last rounded second the poller processed; -1 lets second 0 be processed on the first tick.
     */
    int currentMill_Check = -1;
    /**
     * Copies of the questions currently on screen; cleared by skipQuestions once they are answered
     * or skipped.
     */
    List<Model_Questionaire> list_temp = new ArrayList<>();
    /**
     * Full question set from the intent; sel_ans_id is 0 while unanswered, above 0 once answered,
     * and -1 once packed into a save request.
     */
    List<Model_Questionaire> list_questions = new ArrayList<>();
    Model_Questionaire obj_questions;
    Context context = this;
    Boolean isshowingQuestions = false;
    /**
     * Static, so every instance of this activity shares one Volley queue, created lazily in
     * save_answerSheet.
     */
    private static RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_questions);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // The proxy must exist before checkIntent, which turns the video URL into a proxy URL.
        proxy = A__Functions.newProxy(this);
        init_all();
        checkIntent();
    }

    private void init_all() {
        TVskip.setOnClickListener(v -> {
            checkSaving(true);
        });
        IVdownload.setOnClickListener(v -> {
            dialogDownload();
        });
        adapter_questions_scrollable = new Adapter_Questions_Scrollable(this, list_temp, false);
        LVquestions.setAdapter(adapter_questions_scrollable);
        // Loads session_userid, which save_answerSheet later puts into every request.
        getSession();
        adapter_questions_scrollable.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_URL(String URL) {
            }

            @Override
            public void onDataChanged_POS(int POS, int type) {

            }

            // Type 1 is an answer pick: ans 1 to 4 selects the matching id_ansN, e.g. ans 3 sets
            // sel_ans_id to id_ans3; other values of ans leave the pick unchanged.
            @Override
            public void onDataChanged_POSextra(int POS, int type, int ans, int remove) {
                if (type == 1) {
                    if (ans == 1)
                        list_temp.get(POS).sel_ans_id = list_temp.get(POS).id_ans1;
                    if (ans == 2)
                        list_temp.get(POS).sel_ans_id = list_temp.get(POS).id_ans2;
                    if (ans == 3)
                        list_temp.get(POS).sel_ans_id = list_temp.get(POS).id_ans3;
                    if (ans == 4)
                        list_temp.get(POS).sel_ans_id = list_temp.get(POS).id_ans4;
                    // list_temp holds separate copies, so the pick is copied by id into
                    // list_questions, which is the list save_answerSheet reads.
                    for (Model_Questionaire model_questionaire : list_questions)
                        if (model_questionaire.id == list_temp.get(POS).id)
                            model_questionaire.sel_ans_id = list_temp.get(POS).sel_ans_id;
                    if (adapter_questions_scrollable != null) {
                        adapter_questions_scrollable.notifyDataSetChanged();
                    }
                    // Called after every pick; it only saves and resumes once all shown questions
                    // are answered.
                    checkSaving(false);
                }
            }
        });
    }

    /**
     * Saves and hides the questions when every shown question has an answer, or always when
     * isClosing is true. For example, with 3 shown and 2 answered, a pick does nothing, but skip
     * or back saves the 2 and closes.
     */
    private void checkSaving(boolean isClosing) {
        int count = 0;
        for (int i = 0; i < list_temp.size(); i++) {
            if (list_temp.get(i).sel_ans_id > 0)
                count = count + 1;
        }
        if (count == list_temp.size() || isClosing) {
            Log.d("Condition", count + "> 0 && (" + isClosing + " || " + count + "==" + list_temp.size());
            // With nothing answered no request is sent; an empty list_temp gives count 0 == size 0
            // and just runs skipQuestions.
            if (count > 0 && (isClosing || count == list_temp.size())) {
                save_answerSheet();
            }
            // After the last pick, the questions stay visible for 1000 ms with TVskip disabled, so
            // a skip tap can't start a second save during the wait.
            if (!isClosing) {
                TVskip.setEnabled(false);
                handler_download.postDelayed(() -> {
                    skipQuestions();
                    TVskip.setEnabled(true);
                }, 1000);
            } else {
                skipQuestions();
            }
        }
    }

    /**
     * Hides the questions, resumes playback and resets the showing state so later seconds can
     * raise new questions.
     */
    private void skipQuestions() {
        SVquestions.setVisibility(View.GONE);
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.playerPlay();
        }
        isshowingQuestions = false;
        if (list_temp.size() != 0)
            list_temp.clear();
    }

    /**
     * Back first closes open questions and then leaves landscape; only from portrait with no
     * questions shown does it stop polling, release the player and finish.
     */
    @Override
    public void onBackPressed() {
        if (isshowingQuestions) {
            checkSaving(true);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            callBacks();
            try {
                mExoPlayerHelper.releasePlayer();
            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            SEplayer.setVisibility(View.GONE);
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Needs the extras obj_model, obj_video and a bundle_items bundle holding list_items; without
     * extras nothing is set up.
     */
    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_video = (Model_Training_Files) intent.getSerializableExtra("obj_video");
            String title = obj_video.subj_name + " (" + obj_video.mod_name + ")";
            Objects.requireNonNull(getSupportActionBar()).setTitle(title);
            Log.d(TAG, obj_video.url);
            Log.d(TAG, "size " + A__Functions.get_convertedSize(obj_video.size));

            Bundle bundle = intent.getBundleExtra("bundle_items");
            // Unchecked cast: list_items must be a serialized List of Model_Questionaire.
            list_questions = (List<Model_Questionaire>) bundle.getSerializable("list_items");
            // Playback goes through the local caching proxy rather than straight to obj_video.url.
            String finalURL = proxy.getProxyUrl(obj_video.url);
            try {
                Log.d("Video CACHEPROXY", "" + finalURL);
                // Autoplay is off, so the explicit playerPlay below starts playback; an exception
                // here is only shown as a toast.
                mExoPlayerHelper = new ExoPlayerHelper.Builder(this, SEplayer)
                        .addMuteButton(false, false)
                        .setUiControllersVisibility(true)
                        .setRepeatModeOn(false)
                        .setAutoPlayOn(false)
                        .setVideoUrls(finalURL)
                        .setExoPlayerEventsListener(this)
                        .enableLiveStreamSupport()
                        .addProgressBarWithColor(getResources().getColor(R.color.youtube_loading))
                        .setFullScreenBtnVisible()
                        .setMuteBtnVisible()
                        .createAndPrepare();

                mExoPlayerHelper.playerPlay();
                showDownload();
            } catch (Exception e) {
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pauses playback and asks before downloading, with wording that depends on whether the target
     * file already exists.
     */
    private void dialogDownload() {
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.playerPause();
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String appName = "/" + getResources().getString(R.string.app_name);
        // For a title "Lesson 1" this gives external storage root, then the app name folder, then
        // "ELearn Videos/Lesson 1.mp4".
        String path_video = externalStorageDirectory.getAbsolutePath() + appName + "/ELearn Videos/" + obj_video.title + ".mp4";
        file_video = new File(path_video);
        String body_text = "", positive = "";
        if (file_video != null && file_video.exists()) {
            body_text = "Video already exists in Internal Storage/" + getResources().getString(R.string.app_name) + "/ELearn Videos.";
            positive = "Download Again";
        } else {
            body_text = "Video will be downloaded to Internal Storage/" + getResources().getString(R.string.app_name) + "/ELearn Videos";
            positive = "Download";

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Download Video");
        builder.setMessage(body_text);
        builder.setPositiveButton(positive, (dialog, which) -> {
            startService();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.cancel();
        });
        builder.show();
    }

    /**
     * Shared by showDownload's hide timer and checkSaving's 1000 ms delay.
     */
    Handler handler_download = new Handler();

    /**
     * Shows the download icon only when flag_access is 1 and hides it 1500 ms later; each call
     * posts its own hide.
     */
    private void showDownload() {
        if (obj_video.flag_access == 1) { // for download button
            IVdownload.setVisibility(View.VISIBLE);
            handler_download.postDelayed(() -> {
                IVdownload.setVisibility(View.GONE);
            }, 1500);
        }
    }

    /**
     * This and the other lifecycle overrides forward each activity stage to the player helper.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mExoPlayerHelper.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExoPlayerHelper.onActivityResume();
    }

    /**
     * Without write permission it only requests it, so this call starts no download; otherwise it
     * needs createDirectory to succeed before starting the service.
     */
    private void startService() {
        if (!A__Functions.isPermissionGranted(this, WRITE_EXTERNAL_STORAGE)) {
            A__Functions.requestPermission(this, WRITE_EXTERNAL_STORAGE);
        } else {
            if (A__Functions.createDirectory(context, "ELearn Videos")) {
                Intent serviceIntent = new Intent(this, FRService_Download.class);
                serviceIntent.putExtra("Title", obj_video.title);
                serviceIntent.putExtra("url_video", obj_video.url);
                serviceIntent.putExtra("instid", obj_model.id);
                serviceIntent.putExtra("headerID", obj_video.id);
                serviceIntent.putExtra("flag_service_download", "1");
                ContextCompat.startForegroundService(this, serviceIntent);
            }
        }
    }

    /**
     * Stops the position poller; guarded like onPlayerPlaying, which only posts it when questions
     * exist.
     */
    private void callBacks() {
        if (list_questions.size() > 0)
            handler.removeCallbacks(updateProgressAction);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mExoPlayerHelper.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExoPlayerHelper.onActivityDestroy();
    }

    /**
     * Stops polling so no question check runs while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        callBacks();
        mExoPlayerHelper.onActivityPause();
    }

    /**
     * Each time playback starts, polling starts when there are questions to check.
     */
    @Override
    public void onPlayerPlaying(int currentWindowIndex) {
        Log.d("onPlayerPlaying", "onPlayerPlaying, currentWindowIndex: " + currentWindowIndex);
        if (list_questions.size() > 0)
            handler.post(updateProgressAction);
    }

    /**
     * Checks the playback position for due questions and reposts itself every 500 ms until
     * callBacks removes it.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            try {
                // Rounds the position to whole seconds: 12600 ms gives 13, while 12500 ms stays 12
                // because the remainder must exceed 500.
                int currentMill = (int) (mExoPlayerHelper.getCurrentPosition() / 1000);
                if ((int) (mExoPlayerHelper.getCurrentPosition() % 1000) > 500) {
                    currentMill = currentMill + 1;
                }
                // Two ticks fall in each second, so this makes sure a second's questions are added
                // only once.
                if (currentMill_Check != currentMill) {
                    for (int i = 0; i < list_questions.size(); i++) {
                        // Only questions still at 0 are raised, so answered or already-sent ones
                        // are not asked again after a seek back.
                        if (list_questions.get(i).video_time == (currentMill) && list_questions.get(i).sel_ans_id == 0) {
                            obj_questions = list_questions.get(i);
                            list_temp.add(new Model_Questionaire(obj_questions.id, obj_questions.question,
                                    obj_questions.ans1, obj_questions.ans2,
                                    obj_questions.ans3, obj_questions.ans4,
                                    obj_questions.id_ans1, obj_questions.id_ans2,
                                    obj_questions.id_ans3, obj_questions.id_ans4,
                                    obj_questions.right_ans, obj_questions.right_ans_id,
                                    obj_questions.current, obj_questions.marks));
                        }
                    }
                    // Any match pauses the video and shows the questions until checkSaving closes
                    // them.
                    if (list_temp.size() != 0) {
                        adapter_questions_scrollable.notifyDataSetChanged();
                        if (mExoPlayerHelper != null) {
                            mExoPlayerHelper.playerPause();
                        }
                        SVquestions.setVisibility(View.VISIBLE);
                        isshowingQuestions = true;
                    }
                    currentMill_Check = currentMill;
                }
                Log.d("Handler Position", "Current Pos " + mExoPlayerHelper.getCurrentPosition() + " Milli Sec " + currentMill);
            } catch (Exception e) {
                Log.d("Handler", e.toString());
            }
            // Reposted even after an exception, so one failed read does not stop polling.
            handler.postDelayed(updateProgressAction, 500);
        }
    };

    @Override
    public void onPlayerBuffering(int currentWindowIndex) {
        Log.d("onPlayerBuffering", "onPlayerBuffering, currentWindowIndex: " + currentWindowIndex);
    }

    /**
     * Pausing stops the poller; it restarts when onPlayerPlaying fires again.
     */
    @Override
    public void onPlayerPaused(int currentWindowIndex) {
        callBacks();
        Log.d("onPlayerPaused", "onPlayerPaused, currentWindowIndex: " + currentWindowIndex);
    }

    @Override
    public void onPlayerStateIdle(int currentWindowIndex) {
        Log.d("onPlayerStateIdle", "onPlayerStateIdle, currentWindowIndex: " + currentWindowIndex);
    }

    @Override
    public void onLoadingStatusChanged(boolean isLoading, long bufferedDuration, int currentWindowIndex) {
    }

    @Override
    public void onPlayerError(String error) {
        Log.e("onPlayerError", "onPlayerError: " + error);
    }

    @Override
    public void createExoPlayerCalled(boolean picturePictureMode) {
        Log.d("createExoPlayerCalled", "createExoPlayerCalled, isToPrepare: " + picturePictureMode);
    }

    @Override
    public void releaseExoPlayerCalled() {
        Log.d("releaseExoPlayerCalled", "releaseExoPlayerCalled");
    }

    @Override
    public void onVideoResumeDataLoaded(int resumeWindow, long resumePosition, boolean wasPlayingBeforePausing) {
        Log.d("onVideoResumeDataLoaded", "window: " + resumeWindow + "  position: " + resumePosition + " autoPlay: " + wasPlayingBeforePausing);
    }

    @Override
    public void onPlayerStateEnded(int currentWindowIndex) {
        callBacks();
        Log.d("onPlayerStateEnded", "onPlayerStateEnded, currentWindowIndex: " + currentWindowIndex);
    }

    /**
     * A tap on the video shows the download icon again for 1500 ms.
     */
    @Override
    public void onVideoTapped() {
        Log.d("onVideoTapped", "onVideoTapped");
        showDownload();
    }

    @Override
    public boolean onPlayBtnTap() {
        Log.d("onPlayBtnTap", "onPlayBtnTap");
        return false; //to keep default behavior of event, return true otherwise
    }

    @Override
    public boolean onPauseBtnTap() {
        showDownload();
        Log.d("onPauseBtnTap", "onPauseBtnTap");
        return false; //to keep default behavior of event, return true otherwise

    }

    /**
     * Toggles between portrait and landscape; other orientations are left unchanged.
     */
    @Override
    public void onFullScreenBtnTap() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onTracksChanged(int currentWindowIndex, int nextWindowIndex, boolean isPlayBackStateReady) {
        Log.d("Check ", "currentWindowIndex: " + currentWindowIndex + "  nextWindowIndex: " + nextWindowIndex + " isPlayBackStateReady: " + isPlayBackStateReady);
    }

    @Override
    public void onMuteStateChanged(boolean isMuted) {
        Log.d("Check ", "isMuted");
    }

    /**
     * Posts every answered question in list_questions, not just those on screen, as one form
     * request. Answers are marked -1 as they are packed and restored from sent if the request
     * fails.
     */
    private void save_answerSheet() {
        try {
            // Instantiate the RequestQueue.
            if (queue == null)
                queue = Volley.newRequestQueue(getApplicationContext());
            // Keyed by object identity, so each entry points at the exact list_questions object
            // whose answer was taken.
            Map<Model_Questionaire, Integer> sent = new IdentityHashMap<>();
            String url = "https://elearn.example/ERP_V_0.1/webservice/quiz.php";
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        Log.d("Response", response);
                        try {
                            JSONObject objj = new JSONObject(response);
                            JSONObject result_status = objj.getJSONObject("result_status");
                            Intent intent = new Intent(context, A_Menu_Student.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (result_status.getString("code").equals("1")) {
                                JSONObject request_details = objj.getJSONObject("request_details");
                                String request_id = request_details.getString("request_id");
                                if (request_id.equals("SUBMITTED")) {
                                    Log.d("Code 1", request_id);
                                } else {
                                    Log.d("Code 1", request_id);
                                }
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
                            entry.getKey().sel_ans_id = entry.getValue();
                    }) {
                // Caches the built parameters for this request.
                private Map<String, String> sent_params;

                @Override
                protected Map<String, String> getParams() {
                    // getParams clears the answers it packs, so a later call such as a retry would
                    // find none; returning the cache keeps every attempt identical.
                    if (sent_params != null)
                        return sent_params;
                    Map<String, String> params = new HashMap<>();
                    StringBuilder data = new StringBuilder();
                    data.append("");
                    // Joins one tuple per answer with commas, e.g. video 7, question 12, answer
                    // 40, user 3 gives "(7,12,40,3,2,NOW())".
                    for (int i = 0, count = 0; i < list_questions.size(); i++) {
                        if (list_questions.get(i).sel_ans_id > 0) {
                            if (count != 0)
                                data.append(",");
                            data.append("(");
                            data.append(obj_video.id);
                            data.append(",");
                            data.append(list_questions.get(i).id);
                            data.append(",");
                            data.append(list_questions.get(i).sel_ans_id);
                            data.append(",");
                            data.append(session_userid);
                            data.append(",");
                            data.append("2");
                            data.append(",");
                            data.append("NOW()");
                            data.append(")");
                            sent.put(list_questions.get(i), list_questions.get(i).sel_ans_id);
                            // Marks the answer as sent so later saves and the poller skip it.
                            list_questions.get(i).sel_ans_id = -1;
                            count++;
                        }
                    }
                    params.put("formid", "25");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_video.id);
                    params.put("userid", session_userid);
                    params.put("data", data.toString());
                    params.put("transid", "2");
                    params.put("totalmarks", "0");
                    params.put("keyy", "YOUR_API_KEY");
                    sent_params = params;
                    return params;
                }
            };

            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));    //1 for one retry otherwise 0.
            queue.add(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs the session's login check, then reads the user id used in save requests.
     */
    private void getSession() {
        // session class instance
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        // get user data from session
        session_userid = sessionManager.getUserDetails().get("userid");
    }
}
