package com.belvotia.equalizerplus.utils;

import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

import com.belvotia.equalizerplus.data.model.Preset;

/**
 * Sets the audio effects from the equalizer controls' values.
 */
public class EqualizerUtils {

    /**
     * A band bar's progress runs from 0 to this; its middle is a flat band.
     */
    private static final int BAND_MAX_PROGRESS = 100;

    /**
     * The reverb presets, in the order of the reverb list (EqualizerPresenter.loadReverberations).
     */
    private static final short[] REVERB_PRESETS = {PresetReverb.PRESET_NONE, PresetReverb.PRESET_LARGEHALL,
            PresetReverb.PRESET_LARGEROOM, PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_MEDIUMROOM,
            PresetReverb.PRESET_SMALLROOM, PresetReverb.PRESET_PLATE};

    /**
     * Sets the band that holds the centre frequency to the level of the bar's progress: 0 is the
     * lowest level, BAND_MAX_PROGRESS the highest.
     */
    public static void updateEqualizer(EqualizerHelper helper, int centreMilliHz, int progress) {
        Equalizer equalizer = helper.getCurrentEqualizer();
        short[] range = equalizer.getBandLevelRange();
        equalizer.setBandLevel(equalizer.getBand(centreMilliHz),
                (short) (range[0] + (range[1] - range[0]) * progress / BAND_MAX_PROGRESS));
    }

    /**
     * Returns every effect to neutral: flat bands, no bass boost, virtualizer or reverb.
     */
    public static void resetEqualizer(EqualizerHelper helper) {
        Equalizer equalizer = helper.getCurrentEqualizer();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            equalizer.setBandLevel(band, (short) 0);
        }
        helper.getCurrentBassBoost().setStrength((short) 0);
        helper.getCurrentVirtualizer().setStrength((short) 0);
        helper.getCurrentReverb().setPreset(PresetReverb.PRESET_NONE);
    }

    public static void applyPreset(EqualizerHelper helper, Preset preset) {
        updateEqualizer(helper, 60000, preset.getEq60Hz());
        updateEqualizer(helper, 230000, preset.getEq230Hz());
        updateEqualizer(helper, 910000, preset.getEq910Hz());
        updateEqualizer(helper, 3600000, preset.getEq36Hz());
        updateEqualizer(helper, 14000000, preset.getEq14Hz());
        helper.getCurrentBassBoost().setStrength((short) preset.getBassBoost());
        helper.getCurrentVirtualizer().setStrength((short) preset.getVirtualizer());
        helper.getCurrentReverb().setPreset(REVERB_PRESETS[preset.getReverb()]);
    }
}
