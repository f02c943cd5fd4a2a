/*
 * Keeps two independent flags in the private "app_preferences" file, both false until set; setting
 * one leaves the other unchanged, and apply() makes a new value readable at once while writing it
 * to disk in the background.
 */
package com.eldevan.oldiesbutgoldies.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the player is playing audio or video.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean isAudioPlaying() {
        return preferences.getBoolean("audio_playing", false);
    }

    public void setAudioPlaying(boolean playing) {
        preferences.edit().putBoolean("audio_playing", playing).apply();
    }

    public boolean isVideoPlaying() {
        return preferences.getBoolean("video_playing", false);
    }

    public void setVideoPlaying(boolean playing) {
        preferences.edit().putBoolean("video_playing", playing).apply();
    }
}
