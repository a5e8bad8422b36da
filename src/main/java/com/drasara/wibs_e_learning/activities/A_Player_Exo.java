/*
 * Plays one video, given by the launching intent, in an ExoPlayer view driven by ExoPlayerHelper.
 * onCreate works out the address, builds the helper and starts playback. Addresses on the app's
 * own server are routed through a local caching proxy first. Every later lifecycle callback
 * forwards to that one helper instance. Most listener callbacks only log player events. Two do
 * more: the full-screen button flips the screen orientation, and back navigation releases the
 * player before leaving.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.ExoPlayerHelper;
import com.drasara.wibs_e_learning.R;

import java.util.Objects;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

public class A_Player_Exo extends AppCompatActivity implements ExoPlayerListener {

    private static final String TAG = "PLAYER_EXO";

    @BindView(R.id.Player_SEplayer)
    PlayerView SEplayer;

    /**
     * This one helper is shared by onCreate, the lifecycle forwards and onBackPressed. It stays
     * null only if the builder throws before returning.
     */
    private ExoPlayerHelper mExoPlayerHelper;

    boolean flag_play = false;
    boolean flag_duration = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();

        String videoUrl;
        // The proxy is built on every launch but used only for addresses that match the server
        // prefix. Any other URL passes through unchanged.
        HttpProxyCacheServer proxy = A__Functions.newProxy(this);

        // The launching intent must carry the video address under the "videoUrl" key, because the
        // next lines call methods on it directly.
        videoUrl = getIntent().getStringExtra("videoUrl");
        Log.d(TAG, "URL " + videoUrl);

        // Videos from the app's own server are played through the local caching proxy
        if (videoUrl.contains("https://learning-portal.example/ERP_V_0.1/")) {
            videoUrl = proxy.getProxyUrl(videoUrl);
        }

        try {
            Log.d("Video CACHEPROXY", "" + videoUrl);

            // If any builder step throws, a toast is shown and, while mExoPlayerHelper is null,
            // the screen is closed, since the lifecycle callbacks below dereference it.
            mExoPlayerHelper = new ExoPlayerHelper.Builder(this, SEplayer)
                    .addMuteButton(false, false)
                    .setUiControllersVisibility(true)
                    .setRepeatModeOn(true)
                    .setAutoPlayOn(false)
                    .setVideoUrls(videoUrl)
                    .setExoPlayerEventsListener(this)
                    .addSavedInstanceState(savedInstanceState)
                    .enableLiveStreamSupport()
                    .addProgressBarWithColor(getResources().getColor(R.color.youtube_loading))
                    .setFullScreenBtnVisible()
                    .setMuteBtnVisible()
                    .createAndPrepare();

            // Auto-play is off in the builder, so playback starts only here, after creation and
            // preparation. If this call throws, the helper is already assigned, so the screen
            // stays open and shows the toast.
            mExoPlayerHelper.playerPlay();

        } catch (Exception e) {
            Toast.makeText(A_Player_Exo.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            if (mExoPlayerHelper == null) {
                finish();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Neither this forward nor those in onResume, onPause and onStop checks for null. Each
        // relies on onCreate having either built the helper or finished the screen.
        mExoPlayerHelper.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExoPlayerHelper.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mExoPlayerHelper.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mExoPlayerHelper.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the only guarded forward, because onDestroy still runs after onCreate finishes
        // the screen with no helper.
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.onActivityDestroy();
        }
    }


    @Override
    public void onPlayerPlaying(int currentWindowIndex) {
        Log.d("onPlayerPlaying", "onPlayerPlaying, currentWindowIndex: " + currentWindowIndex);
    }

    @Override
    public void onPlayerPaused(int currentWindowIndex) {
        Log.d("onPlayerPaused", "onPlayerPaused, currentWindowIndex: " + currentWindowIndex);
    }

    @Override
    public void onPlayerBuffering(int currentWindowIndex) {
        Log.d("onPlayerBuffering", "onPlayerBuffering, currentWindowIndex: " + currentWindowIndex);
    }

    @Override
    public void onPlayerStateEnded(int currentWindowIndex) {
        Log.d("onPlayerStateEnded", "onPlayerStateEnded, currentWindowIndex: " + currentWindowIndex);
    }

    @Override
    public void onPlayerStateIdle(int currentWindowIndex) {
        Log.d("onPlayerStateIdle", "onPlayerStateIdle, currentWindowIndex: " + currentWindowIndex);
    }

    @Override
    public void onLoadingStatusChanged(boolean isLoading, long bufferedPosition, int windowIndex) {
    }

    @Override
    public void onPlayerError(String error) {
        Log.e("onPlayerError", "onPlayerError: " + error);
    }

    @Override
    public void createExoPlayerCalled(boolean isToPrepare) {
        Log.d("createExoPlayerCalled", "createExoPlayerCalled, isToPrepare: " + isToPrepare);
    }

    @Override
    public void releaseExoPlayerCalled() {
        Log.d("releaseExoPlayerCalled", "releaseExoPlayerCalled");
    }

    @Override
    public void onVideoResumeDataLoaded(int windowIndex, long position, boolean autoPlay) {
        Log.d("onVideoResumeDataLoaded", "window: " + windowIndex + "  position: " + position + " autoPlay: " + autoPlay);
    }

    @Override
    public void onVideoTapped() {
        Log.d("onVideoTapped", "onVideoTapped");
    }

    @Override
    public boolean onPlayBtnTap() {
        Log.d("onPlayBtnTap", "onPlayBtnTap");
        // Both button-tap callbacks return false and only log, leaving the tap's handling to
        // whatever the helper does with that result.
        return false;
    }

    @Override
    public boolean onPauseBtnTap() {
        Log.d("onPauseBtnTap", "onPauseBtnTap");
        return false;
    }

    @Override
    public void onFullScreenBtnTap() {

        // The tap toggles orientation: landscape requests portrait, and portrait requests
        // landscape. Any other reported orientation leaves the current request as it is. The
        // requested orientation then stays fixed instead of following the device sensor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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

    @Override
    public void onBackPressed() {

        try {
            // The player is released before the activity begins closing. A failure here is only
            // logged, so back navigation still goes ahead. onDestroy later calls onActivityDestroy
            // on the same helper.
            mExoPlayerHelper.releasePlayer();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }

        SEplayer.setVisibility(View.GONE);
        super.onBackPressed();
        finish();
    }
}
