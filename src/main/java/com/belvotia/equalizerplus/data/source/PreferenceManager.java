/*
 * Static helpers that each open the same private preferences file. Reads supply a default when a
 * key is missing. Writes use apply(), so later reads see the new value right away while the disk
 * write happens in the background.
 */
package com.belvotia.equalizerplus.data.source;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvotia.equalizerplus.player.PlayMode;

/**
 * The player's settings, kept in SharedPreferences.
 */
public class PreferenceManager {

    private static final String PREFS_NAME = "music_player";
    private static final String KEY_PLAY_MODE = "play_mode";
    private static final String KEY_SHUFFLE = "shuffle";
    private static final String KEY_DISPLAY_SPECTRUM = "display_spectrum";
    private static final String KEY_ENABLE_BASS = "enable_bass";
    private static final String KEY_EQUALIZER = "equalizer";
    private static final String KEY_PRESET_ID = "preset_id";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved play mode, or the default one when none was saved.
     */
    public static PlayMode lastPlayMode(Context context) {
        String name = preferences(context).getString(KEY_PLAY_MODE, null);
        // A stored string that names no PlayMode constant makes valueOf throw
        // IllegalArgumentException.
        return name == null ? PlayMode.getDefault() : PlayMode.valueOf(name);
    }

    public static void setPlayMode(Context context, PlayMode playMode) {
        // Stores the constant's name, not its ordinal, so reordering the enum doesn't change which
        // mode is read back.
        preferences(context).edit().putString(KEY_PLAY_MODE, playMode.name()).apply();
    }

    public static boolean isShuffleStatus(Context context) {
        return preferences(context).getBoolean(KEY_SHUFFLE, false);
    }

    public static void setShuffleStatus(Context context, boolean shuffle) {
        preferences(context).edit().putBoolean(KEY_SHUFFLE, shuffle).apply();
    }

    public static boolean isDisplaySpectrum(Context context) {
        // Defaults to true, so the spectrum shows until the key is written false.
        return preferences(context).getBoolean(KEY_DISPLAY_SPECTRUM, true);
    }

    public static boolean isEnableBass(Context context) {
        return preferences(context).getBoolean(KEY_ENABLE_BASS, true);
    }

    public static void setEnableBass(Context context, boolean enable) {
        preferences(context).edit().putBoolean(KEY_ENABLE_BASS, enable).apply();
    }

    /**
     * The song equalizer as JSON, or null when none was saved.
     */
    public static String getEqualizer(Context context) {
        return preferences(context).getString(KEY_EQUALIZER, null);
    }

    public static void saveEqualizer(Context context, String equalizer) {
        // SharedPreferences treats a null value as removing the key, so saving null makes
        // getEqualizer return null again.
        preferences(context).edit().putString(KEY_EQUALIZER, equalizer).apply();
    }

    /**
     * The id of the preset last applied to the player, or -1 when none was.
     */
    public static int getPresetId(Context context) {
        // -1 can't match a stored preset, since SQLite AUTOINCREMENT ids start at 1.
        return preferences(context).getInt(KEY_PRESET_ID, -1);
    }

    public static void setPresetId(Context context, int presetId) {
        preferences(context).edit().putInt(KEY_PRESET_ID, presetId).apply();
    }
}
