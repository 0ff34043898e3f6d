package com.belvotia.equalizerplus.player;

/**
 * What the player does when a song ends: LIST plays on to the last song, LOOP starts over after the
 * last one, SINGLE repeats the song.
 */
public enum PlayMode {
    LIST,
    LOOP,
    SINGLE;

    public static PlayMode getDefault() {
        return LOOP;
    }

    /**
     * The mode after the given one, going round LIST, LOOP, SINGLE.
     */
    public static PlayMode switchNextMode(PlayMode current) {
        return values()[(current.ordinal() + 1) % values().length];
    }
}
