/*
 * Form for adding or editing one training video of a lesson, where the selected tab decides
 * whether the video is a YouTube link cued in a YouTubePlayerView or a file picked from storage
 * and previewed with ExoPlayer. The tab position is copied into transid, which decides what
 * saveFile posts as video_url and whether a successful save hands the picked path to
 * FRService_Compression. A nonzero lid in the intent switches to edit mode: the tabs are hidden,
 * the form is filled from obj_training_video and the delete action appears. Save and delete both
 * post to the same web service, and a success reopens this screen for a new entry that keeps the
 * lesson context but has no lid.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerView;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.FRService_Compression;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/*
Adds or edits a training video of a lesson: tab 0 a YouTube link (transid 0), tab 1 a video file
uploaded through FRService_Compression to FRService_Upload (transid 1).
Intent: obj_model, obj_subject, obj_module, obj_lesson; lid and obj_training_video when editing
 */
public class A_Create_Training_Video extends AppCompatActivity {
    @BindView(R.id.TLmain)
    TabLayout TLmain;
    @BindView(R.id.RLyoutube)
    RelativeLayout RLyoutube;
    @BindView(R.id.RLPhone)
    RelativeLayout RLPhone;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.TVmodule)
    TextView TVmodule;
    @BindView(R.id.ETurl)
    EditText ETurl;
    @BindView(R.id.ETtitle)
    EditText ETtitle;
    @BindView(R.id.ETdesc)
    EditText ETdesc;
    @BindView(R.id.BTNpaste)
    Button BTNpaste;
    @BindView(R.id.BTNload)
    Button BTNload;
    @BindView(R.id.BTNsubmit)
    Button BTNsubmit;
    @BindView(R.id.YVvideo)
    YouTubePlayerView YVvideo;
    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.TVrecent)
    TextView TVrecent;
    @BindView(R.id.SWactive)
    Switch SWactive;
    @BindView(R.id.SWsharable)
    Switch SWsharable;
    @BindView(R.id.SEplayer)
    SimpleExoPlayerView SEplayer;
    @BindView(R.id.LLgallery)
    LinearLayout LLgallery;
    @BindView(R.id.LLsecond)
    LinearLayout LLsecond;
    @BindView(R.id.LLdelete)
    LinearLayout LLdelete;
    @BindView(R.id.TVlesson)
    TextView TVlesson;
    final Context context = this;
    ProgressDialog dialog;
    Model_Institution obj_model;
    Model_SubInter obj_subject, obj_module, obj_lesson;
    Model_Training_Files obj_training_video;
    /**
     * 0 means a new video; any other value is the saved video's key, sent as lid in the save post
     * and used to pick "Saved" or "Updated" and whether an upload starts.
     */
    int lid = 0;
    String session_userid = "";
    /**
     * Mirrors the selected tab position as "0" or "1"; it starts at "0" because the listener is
     * attached only after the tabs are added, so the first tab's default selection never reaches
     * it.
     */
    String transid = "0";
    /**
     * Local path of the file chosen in the picker, or in edit mode the stored url of an already
     * uploaded video; null keeps submit from saving on the phone tab and keeps LLsecond hidden
     * there.
     */
    String p_videopath = null;
    /**
     * Becomes false only when an edited phone video has a size other than "-1"; then a new pick is
     * refused and a save does not start another upload.
     */
    private boolean flag_upload = true;
    private SimpleExoPlayer player;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_training_video);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        dialog = new ProgressDialog(this);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        // This id is sent as userid in every post from this screen.
        session_userid = sessionManager.getUserDetails().get("userid");
        // init_all must run first: checkIntent selects tab 1 and relies on the tab listener
        // already being attached to switch transid and the visible panel.
        init_all();
        checkIntent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses; the player is kept so the preview can resume when the screen returns.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either may still be null if no preview was shown or no request was made.
        if (player != null) player.release();
        if (requestQueue != null) requestQueue.stop();
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
            obj_module = (Model_SubInter) intent.getSerializableExtra("obj_module");
            obj_lesson = (Model_SubInter) intent.getSerializableExtra("obj_lesson");
            // Subject, module and lesson are read without null checks, so these three extras are
            // required whenever any extras are passed.
            TVsubject.setText(obj_subject.name);
            TVmodule.setText(obj_module.name);
            TVlesson.setText(obj_lesson.name);
            lid = intent.getIntExtra("lid", 0);
            if (lid != 0) {
                obj_training_video = (Model_Training_Files) intent.getSerializableExtra("obj_training_video");
                ETtitle.setText(obj_training_video.title);
                ETdesc.setText(obj_training_video.desc);
                // active arrives as a string where "0" means inactive and anything else active;
                // flag_access is an int where only 1 means sharable.
                SWactive.setChecked(!obj_training_video.active.equals("0"));
                SWsharable.setChecked(obj_training_video.flag_access == 1);
                // The kind of a saved video stays as it is
                TLmain.setVisibility(View.GONE);
                LLdelete.setVisibility(View.VISIBLE);
                // transid "0" is a YouTube link; any other value is handled as a phone video.
                if (obj_training_video.transid.equals("0")) {
                    ETurl.setText(obj_training_video.url);
                    YVvideo.setVisibility(View.VISIBLE);
                    A__Functions.cue_YoutubeVideo(YVvideo, obj_training_video.url);
                } else {
                    // Selecting tab 1 fires the listener even though the tab strip is hidden,
                    // which sets transid to "1" and shows the phone panel.
                    Objects.requireNonNull(TLmain.getTabAt(1)).select();
                    // With size "-1" p_videopath stays null, so the user must pick a file and the
                    // save will start an upload; otherwise the stored url is previewed and locked
                    // against replacement.
                    if (!obj_training_video.size.equals("-1")) {
                        flag_upload = false;
                        p_videopath = obj_training_video.url;
                        preview(obj_training_video.url);
                    }
                }
                // Needed here because the listener fired above before p_videopath was set and so
                // hid LLsecond on the phone tab.
                LLsecond.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init_all() {
        TLmain.addTab(TLmain.newTab().setText("YouTube"));
        TLmain.addTab(TLmain.newTab().setText("Phone"));
        TLmain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                transid = String.valueOf(tab.getPosition());
                RLyoutube.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                RLPhone.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
                // Title, description and submit stay hidden until the visible tab has something to
                // save: a cued YouTube player on tab 0, a chosen file on tab 1.
                boolean ready = tab.getPosition() == 0 ? YVvideo.getVisibility() == View.VISIBLE : p_videopath != null;
                LLsecond.setVisibility(ready ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        BTNpaste.setOnClickListener(v -> ETurl.setText(A__Functions.get_ClickBoardData(this)));

        BTNload.setOnClickListener(v -> {
            // isYoutube sets the error on ETurl itself, so a link without an extractable id just
            // leaves the player as it was.
            if (isYoutube()) {
                A__Functions.hideKeyboard(this);
                YVvideo.setVisibility(View.VISIBLE);
                A__Functions.cue_YoutubeVideo(YVvideo, ETurl.getText().toString());
                LLsecond.setVisibility(View.VISIBLE);
            }
        });

        LLgallery.setOnClickListener(v -> {
            if (flag_upload) {
                // When permission is missing only the request is made; the picker opens on a later
                // tap once it is granted.
                if (!A__Functions.isPermissionGranted(this, permission.READ_EXTERNAL_STORAGE)) {
                    A__Functions.requestPermission(this, permission.READ_EXTERNAL_STORAGE);
                } else {
                    (new ChooserDialog(this))
                            .withFilter(false, false, "mp4", "3gp", "mkv", "webm")
                            .withStartFile("")
                            .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                            .withChosenListener((path, pathFile) -> {
                                // The raw path is kept for the upload service, while ExoPlayer
                                // gets it as a file uri.
                                p_videopath = path;
                                preview(Uri.fromFile(pathFile).toString());
                                LLsecond.setVisibility(View.VISIBLE);
                            })
                            .build()
                            .show();
                }
            } else {
                Toast.makeText(context, "Cannot change Uploaded File", Toast.LENGTH_SHORT).show();
            }
        });

        LLdelete.setOnClickListener(v -> {
            // LLdelete is shown only in edit mode, so obj_training_video is set whenever this
            // dialog can open.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Confirm Delete Video");
            builder.setMessage(obj_training_video.title);
            builder.setCancelable(true);
            builder.setNegativeButton("Cancel", null);
            builder.setPositiveButton("Delete", (dialog, which) -> deleteVideo());
            builder.create().show();
        });

        TVrecent.setOnClickListener(v -> {
            // Opens the list of this lesson's videos; flag_form 3 selects the video list there.
            Intent intent = new Intent(this, A_Intermediate_FileList.class);
            intent.putExtra("obj_module", obj_module);
            intent.putExtra("obj_subject", obj_subject);
            intent.putExtra("obj_model", obj_model);
            intent.putExtra("obj_lesson", obj_lesson);
            intent.putExtra("flag_form", 3);//Video List
            startActivity(intent);
        });

        BTNsubmit.setOnClickListener(view -> {
            // Title is checked first; on tab 0 the link is validated again because ETurl may have
            // been edited after Load.
            if (ETtitle.getText().toString().trim().equals("")) {
                ETtitle.setError("Give a Title");
                ETtitle.requestFocus();
            } else if (transid.equals("0")) {
                if (isYoutube()) saveFile();
            } else if (p_videopath != null) {
                saveFile();
            } else {
                Toast.makeText(context, "Select a video", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isYoutube() {
        // A null id from get_youtubeId means the text is not accepted as a YouTube link.
        if (A__Functions.get_youtubeId(ETurl.getText().toString()) != null) return true;
        ETurl.setError("Give a YouTube link");
        ETurl.requestFocus();
        return false;
    }

    private void preview(String url) {
        // Created once and reused, so later calls only swap the media item and prepare again.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            SEplayer.setPlayer(player);
        }
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        SEplayer.setVisibility(View.VISIBLE);
    }

    private Intent getReloadIntent() {
        // Carries no lid or obj_training_video, so the reopened screen is in add mode;
        // FLAG_ACTIVITY_CLEAR_TOP clears any screens above an instance already in the back stack.
        Intent intent = new Intent(context, A_Create_Training_Video.class);
        intent.putExtra("obj_model", obj_model);
        intent.putExtra("obj_subject", obj_subject);
        intent.putExtra("obj_module", obj_module);
        intent.putExtra("obj_lesson", obj_lesson);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void saveFile() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Created lazily and shared with deleteVideo; onDestroy stops it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if (dialog.isShowing()) dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj_status = jsonObject.getJSONObject("result_status");
                    // Only code "1" counts as success, and then request_id must be an integer;
                    // otherwise its text is shown as the message.
                    if (obj_status.getString("code").equals("1")) {
                        JSONObject obj_details = jsonObject.getJSONObject("request_details");
                        if (A__Functions.isInteger(obj_details.getString("request_id"))) {
                            // An upload starts for a new phone video, or for an edit whose file
                            // was never uploaded; for example lid 5 with size "-1" keeps
                            // flag_upload true and uploads, while an edit with a stored file only
                            // shows "Updated".
                            if (transid.equals("1") && (lid == 0 || flag_upload)) {
                                // The server's request_id and date are handed to the service as
                                // headerID and date, tying the upload to the record just saved.
                                start_uploadService(obj_details.getString("request_id"), obj_details.getString("date"));
                                Toast.makeText(context, "Uploading in background", Toast.LENGTH_SHORT).show();
                                // The screen reloads at once; the upload continues in the
                                // foreground service.
                                startActivity(getReloadIntent());
                            } else {
                                A__Functions.alertNreload_withFlag(this, 1, getReloadIntent(), lid == 0 ? "Saved" : "Updated");
                            }
                        } else {
                            A__Functions.alert(this, 1, obj_details.getString("request_id"));
                        }
                    } else {
                        A__Functions.alert(this, 2, obj_status.getString("message"));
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
                    Map<String, String> map = new HashMap<>();
                    map.put("formid", "35");
                    map.put("instid", obj_model.id);
                    map.put("userid", session_userid);
                    map.put("lid", String.valueOf(lid));
                    map.put("modid", obj_module.id);
                    map.put("lessonid", obj_lesson.id);
                    map.put("transid", transid);
                    map.put("active", SWactive.isChecked() ? "1" : "0");
                    map.put("share", SWsharable.isChecked() ? "1" : "0");
                    // YouTube sends the typed link; a new phone video sends an empty url; an
                    // edited phone video resends its url_original.
                    if (transid.equals("0"))
                        map.put("video_url", ETurl.getText().toString().trim());
                    else if (lid == 0)
                        map.put("video_url", "");
                    else
                        map.put("video_url", obj_training_video.url_original);
                    map.put("title", A__Functions.replaceString(ETtitle.getText().toString().trim()));
                    map.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    map.put("keyy", "YOUR_API_KEY");
                    return map;
                }
            };
            // 40-second timeout with Volley's default retry count and backoff.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception ex) {
            // Covers failures while building or queueing the request, so the modal dialog never
            // stays up.
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private void start_uploadService(String key, String date) {
        Intent intent = new Intent(this, FRService_Compression.class);
        intent.putExtra("Title", ETtitle.getText().toString().trim());
        intent.putExtra("sourcePath", p_videopath);
        intent.putExtra("instid", obj_model.id);
        intent.putExtra("headerID", key);
        intent.putExtra("date", date);
        // ContextCompat starts it as a foreground service on API 26 and above and as a plain
        // service below that.
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Sends the loaded video's id and url_original; on success the screen reopens in add mode.
     */
    private void deleteVideo() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if (dialog.isShowing()) dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj_status = jsonObject.getJSONObject("result_status");
                    if (obj_status.getString("code").equals("1")) {
                        A__Functions.alertNreload_withFlag(this, 1, getReloadIntent(), "Deleted");
                    } else {
                        A__Functions.alert(this, 2, obj_status.getString("message"));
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
                    Map<String, String> map = new HashMap<>();
                    map.put("formid", "47");
                    map.put("instid", obj_model.id);
                    map.put("userid", session_userid);
                    map.put("file_id", obj_training_video.id);
                    map.put("file_url", obj_training_video.url_original);
                    map.put("keyy", "YOUR_API_KEY");
                    return map;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception ex) {
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
