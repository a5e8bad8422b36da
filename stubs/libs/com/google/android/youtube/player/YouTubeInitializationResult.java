// Stand-in for the YouTube Android Player API's initialization results: the stand-in player never fails, so none.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
