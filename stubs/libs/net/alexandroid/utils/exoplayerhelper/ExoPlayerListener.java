// Stand-in for the ExoPlayerHelper library's listener (net.alexandroid.utils:exoplayerhelper), which no registry serves.
package net.alexandroid.utils.exoplayerhelper;

public interface ExoPlayerListener {
    void onPlayerPlaying(int currentWindowIndex);

    void onPlayerPaused(int currentWindowIndex);

    void onPlayerBuffering(int currentWindowIndex);

    void onPlayerStateEnded(int currentWindowIndex);

    void onPlayerStateIdle(int currentWindowIndex);

    void onLoadingStatusChanged(boolean isLoading, long bufferedPosition, int windowIndex);

    void onPlayerError(String error);

    void createExoPlayerCalled(boolean isToPrepare);

    void releaseExoPlayerCalled();

    void onVideoResumeDataLoaded(int window, long position, boolean autoPlay);

    void onVideoTapped();

    boolean onPlayBtnTap();

    boolean onPauseBtnTap();

    void onFullScreenBtnTap();

    void onTracksChanged(int currentWindowIndex, int nextWindowIndex, boolean isPlayBackStateReady);

    void onMuteStateChanged(boolean isMuted);
}
