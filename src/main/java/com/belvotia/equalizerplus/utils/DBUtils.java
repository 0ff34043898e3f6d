package com.belvotia.equalizerplus.utils;

import com.belvotia.equalizerplus.R;

/**
 * The presets' database and the system presets it starts with.
 */
public class DBUtils {

    public static final String DATABASE_NAME = "equalizer.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_PRESET = "preset";

    /**
     * The preset icons. A preset's drawable is a 1-based index into this array.
     */
    public static final int[] PRESET_EQUALIZER_IMAGES = {
            R.drawable.ic_preset_normal, R.drawable.ic_preset_classical, R.drawable.ic_preset_dance,
            R.drawable.ic_preset_jazz, R.drawable.ic_preset_pop, R.drawable.ic_preset_rock};

    /**
     * The system presets' names, each with the icon of the same position.
     */
    public static final String[] SYSTEM_PRESET_NAMES = {"Normal", "Classical", "Dance", "Jazz", "Pop", "Rock"};

    /**
     * The system presets' values: 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz bar progress, bass boost,
     * virtualizer and reverb position.
     */
    public static final int[][] SYSTEM_PRESET_VALUES = {
            {50, 50, 50, 50, 50, 0, 0, 0},
            {60, 55, 45, 55, 65, 0, 0, 3},
            {70, 60, 45, 55, 60, 500, 0, 0},
            {58, 54, 46, 56, 60, 200, 300, 4},
            {45, 55, 65, 55, 45, 0, 200, 0},
            {68, 56, 42, 58, 66, 400, 0, 2}};
}
