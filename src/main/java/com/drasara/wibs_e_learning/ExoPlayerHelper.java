/*
 * The Builder gathers options, and createAndPrepare runs the constructor, which wires the view,
 * the play/pause dispatch and any extra buttons, then builds the first player. The hosting
 * activity forwards its lifecycle: stop or destroy releases the player after saving window,
 * position and play-when-ready, and start or resume builds a fresh player from those saved values
 * and reports them through onVideoResumeDataLoaded. The media items and the mute state live in the
 * helper, so they carry over from one player instance to the next. Play, pause and position calls
 * do nothing or return the saved value while no player exists.
 */
package com.drasara.wibs_e_learning;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

/**
 * Plays a list of video URLs in a PlayerView on a SimpleExoPlayer and reports its states, errors
 * and play/pause/video/full-screen/mute taps to an ExoPlayerListener. The player is released on
 * stop and made again on start at the same window and position.
 */
public class ExoPlayerHelper implements Player.Listener {
    private final Activity activity;
    private final PlayerView playerView;
    private final ExoPlayerListener listener;
    /**
     * Built once from the URLs and handed to every player instance this helper creates.
     */
    private final List<MediaItem> mediaItems = new ArrayList<>();
    private final boolean repeatMode;
    private SimpleExoPlayer player;
    /**
     * Where the last released player stopped; they start at the first item's beginning, and
     * resumePlay starts as the autoPlay option.
     */
    private int resumeWindow = 0;
    private long resumePosition = 0;
    /**
     * muted outlives each player and is applied again in createPlayer.
     */
    private boolean resumePlay, muted;

    private ExoPlayerHelper(Builder b) {
        activity = b.activity;
        playerView = b.playerView;
        listener = b.listener;
        repeatMode = b.repeatMode;
        muted = b.muted;
        resumePlay = b.autoPlay;
        for (String url : b.urls) mediaItems.add(MediaItem.fromUri(url));
        playerView.setUseController(b.uiControllers);
        if (b.progressColor != null) {
            playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
            ProgressBar progressBar = playerView.findViewById(R.id.exo_buffering);
            // The layout may have no buffering bar, in which case only the show-always setting
            // applies.
            if (progressBar != null) progressBar.setIndeterminateTintList(ColorStateList.valueOf(b.progressColor));
        }
        // Taps on the view itself go to the listener.
        playerView.setOnClickListener(v -> listener.onVideoTapped());
        playerView.setControlDispatcher(new DefaultControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player p, boolean playWhenReady) {
                // The listener returns true to take over the tap itself.
                if (playWhenReady ? listener.onPlayBtnTap() : listener.onPauseBtnTap()) return true;
                return super.dispatchSetPlayWhenReady(p, playWhenReady);
            }
        });
        if (b.fullScreenBtn) addButton(R.id.exo_fullscreen, R.drawable.xbtn_fullscreen).setOnClickListener(v -> listener.onFullScreenBtnTap());
        // With addMuteButton(true, true) the button is left out but playback still starts muted,
        // since createPlayer reads muted.
        if (b.muteBtn && !b.muteHidden) {
            ImageButton mute = addButton(R.id.exo_mute, R.drawable.xbtn_mute);
            mute.setSelected(muted);
            mute.setOnClickListener(v -> {
                muted = !muted;
                mute.setSelected(muted);
                // Volume 0 silences the player and 1 restores its full volume.
                player.setVolume(muted ? 0f : 1f);
                listener.onMuteStateChanged(muted);
            });
        }
    }

    /**
     * Adds a button at the end of the controls' time bar row (the row of play/pause buttons is full).
     */
    private ImageButton addButton(int id, int drawable) {
        ImageButton button = new ImageButton(activity, null, 0, R.style.ExoMediaButton);
        button.setId(id);
        button.setImageResource(drawable);
        ((ViewGroup) playerView.findViewById(R.id.exo_duration).getParent()).addView(button);
        return button;
    }

    private void createPlayer(boolean restored) {
        // A new player on every call, none reused after release.
        player = new SimpleExoPlayer.Builder(activity).build();
        player.addListener(this);
        playerView.setPlayer(player);
        player.setRepeatMode(repeatMode ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        if (muted) player.setVolume(0f);
        // Starts from the saved window and position, so a recreated player picks up where the
        // released one stopped.
        player.setMediaItems(mediaItems, resumeWindow, resumePosition);
        player.setPlayWhenReady(resumePlay);
        player.prepare();
        listener.createExoPlayerCalled(true);
        // Resume data is reported only for recreations, not for the first build from
        // createAndPrepare.
        if (restored) listener.onVideoResumeDataLoaded(resumeWindow, resumePosition, resumePlay);
    }

    public void playerPlay() {
        if (player != null) player.setPlayWhenReady(true);
    }

    public void playerPause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    public long getCurrentPosition() {
        // While released, the position saved at release is returned.
        return player != null ? player.getCurrentPosition() : resumePosition;
    }

    public void releasePlayer() {
        if (player == null) return;
        // Saved before release so the next player can start there; a negative position is clamped
        // to 0.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getCurrentPosition());
        resumePlay = player.getPlayWhenReady();
        // The view is detached first so it holds no released player; setting player to null makes
        // a second call a no-op and lets start or resume build a new one.
        playerView.setPlayer(null);
        player.release();
        player = null;
        listener.releaseExoPlayerCalled();
    }

    public void onActivityStart() {
        // Start and resume both check for a player, so when both run only the first builds one.
        if (player == null) createPlayer(true);
    }

    public void onActivityResume() {
        if (player == null) createPlayer(true);
    }

    /**
     * Playback goes on while the screen is visible (e.g. in multi-window); onActivityStop releases.
     */
    public void onActivityPause() {
    }

    public void onActivityStop() {
        releasePlayer();
    }

    public void onActivityDestroy() {
        releasePlayer();
    }

    @Override
    public void onEvents(Player p, Player.Events events) {
        // Only playback-state and play-when-ready changes are reported; one callback covers both
        // when they change together.
        if (!events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) return;
        int window = p.getCurrentWindowIndex();
        switch (p.getPlaybackState()) {
            case Player.STATE_READY:
                // READY splits into playing or paused by play-when-ready; the default branch
                // covers STATE_IDLE.
                if (p.getPlayWhenReady()) listener.onPlayerPlaying(window);
                else listener.onPlayerPaused(window);
                break;
            case Player.STATE_BUFFERING:
                listener.onPlayerBuffering(window);
                break;
            case Player.STATE_ENDED:
                listener.onPlayerStateEnded(window);
                break;
            default:
                listener.onPlayerStateIdle(window);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // String.valueOf turns a null message into the text "null" rather than passing null on.
        listener.onPlayerError(String.valueOf(error.getMessage()));
    }

    public static class Builder {
        private final Activity activity;
        private final PlayerView playerView;
        private ExoPlayerListener listener;
        /**
         * No URLs by default, giving an empty playlist.
         */
        private String[] urls = new String[0];
        /**
         * Controls are shown by default; every other option starts off.
         */
        private boolean uiControllers = true, repeatMode, autoPlay, muted, muteHidden, fullScreenBtn, muteBtn;
        /**
         * null leaves the buffering bar as the layout styles it.
         */
        private Integer progressColor;

        public Builder(Activity activity, PlayerView playerView) {
            this.activity = activity;
            this.playerView = playerView;
        }

        /**
         * Starts muted when isMuted; the mute button (setMuteBtnVisible) is left out when isHidden.
         */
        public Builder addMuteButton(boolean isMuted, boolean isHidden) {
            muted = isMuted;
            muteHidden = isHidden;
            return this;
        }

        public Builder setUiControllersVisibility(boolean visible) {
            uiControllers = visible;
            return this;
        }

        public Builder setRepeatModeOn(boolean on) {
            repeatMode = on;
            return this;
        }

        public Builder setAutoPlayOn(boolean on) {
            autoPlay = on;
            return this;
        }

        public Builder setVideoUrls(String... videoUrls) {
            urls = videoUrls;
            return this;
        }

        public Builder setExoPlayerEventsListener(ExoPlayerListener exoPlayerListener) {
            listener = exoPlayerListener;
            return this;
        }

        /**
         * The screens save no player state, so there is nothing to restore from the bundle.
         */
        public Builder addSavedInstanceState(Bundle savedInstanceState) {
            return this;
        }

        /**
         * Kept for the call chain: the media type is taken from each URL.
         */
        public Builder enableLiveStreamSupport() {
            return this;
        }

        /**
         * Shows the player's buffering ProgressBar, tinted with color.
         */
        public Builder addProgressBarWithColor(int color) {
            progressColor = color;
            return this;
        }

        /**
         * The controls get a full-screen button that calls onFullScreenBtnTap.
         */
        public Builder setFullScreenBtnVisible() {
            fullScreenBtn = true;
            return this;
        }

        /**
         * The controls get a mute button that mutes or unmutes the player and calls onMuteStateChanged.
         */
        public Builder setMuteBtnVisible() {
            muteBtn = true;
            return this;
        }

        public ExoPlayerHelper createAndPrepare() {
            ExoPlayerHelper helper = new ExoPlayerHelper(this);
            // The player is built and prepared before the helper is returned, with restored false.
            helper.createPlayer(false);
            return helper;
        }
    }
}
