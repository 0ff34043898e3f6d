/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package com.belvotia.equalizerplus.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as minutes and seconds: 65000 is "01:05".
     */
    public static String formatDuration(int duration) {
        // Leftover milliseconds are dropped: 65999 is still "01:05".
        int seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
