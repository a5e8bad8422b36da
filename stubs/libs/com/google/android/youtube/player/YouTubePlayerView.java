// Stand-in for the YouTube Android Player API's view: YouTube's player service can't be had here, so a plain
// view whose player takes any key, keeps the video id as its content description and counts the time played.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            private PlaybackEventListener events;
            private long played = 0, start = -1;

            @Override
            public void cueVideo(String videoId) {
                setContentDescription(videoId);
            }

            @Override
            public void loadVideo(String videoId) {
                cueVideo(videoId);
                play();
            }

            @Override
            public void play() {
                if (start >= 0) return;
                start = SystemClock.elapsedRealtime();
                events.onPlaying();
            }

            @Override
            public void pause() {
                played = getCurrentTimeMillis();
                start = -1;
                events.onPaused();
            }

            @Override
            public int getCurrentTimeMillis() {
                return (int) (played + (start < 0 ? 0 : SystemClock.elapsedRealtime() - start));
            }

            @Override
            public void setPlaybackEventListener(PlaybackEventListener listener) {
                events = listener;
            }
        }, false);
    }
}
