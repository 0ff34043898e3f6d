/*
 * Creates the four platform audio effects on one audio session, turns each one on, and hands out
 * the same instances, so values set through the getters act on that session's sound.
 */
package com.belvotia.equalizerplus.utils;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

/**
 * The audio effects on one audio session, enabled from the start.
 */
public class EqualizerHelper {

    private final Equalizer mEqualizer;
    private final BassBoost mBassBoost;
    private final Virtualizer mVirtualizer;
    private final PresetReverb mPresetReverb;

    public EqualizerHelper(int audioSessionId) {
        // Each effect uses priority 0 and the given session id; the platform constructors throw
        // when an effect can't be created for that session.
        mEqualizer = new Equalizer(0, audioSessionId);
        mBassBoost = new BassBoost(0, audioSessionId);
        mVirtualizer = new Virtualizer(0, audioSessionId);
        mPresetReverb = new PresetReverb(0, audioSessionId);
        mEqualizer.setEnabled(true);
        mBassBoost.setEnabled(true);
        mVirtualizer.setEnabled(true);
        mPresetReverb.setEnabled(true);
    }

    public Equalizer getCurrentEqualizer() {
        return mEqualizer;
    }

    public BassBoost getCurrentBassBoost() {
        return mBassBoost;
    }

    public Virtualizer getCurrentVirtualizer() {
        return mVirtualizer;
    }

    public PresetReverb getCurrentReverb() {
        return mPresetReverb;
    }
}
