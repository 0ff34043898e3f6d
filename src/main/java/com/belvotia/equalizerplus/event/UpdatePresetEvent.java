package com.belvotia.equalizerplus.event;

import com.belvotia.equalizerplus.data.model.Preset;

/**
 * Posted when a preset is chosen in the preset list. The preset may be null when the list is empty.
 */
public class UpdatePresetEvent {

    private final Preset mPreset;

    public UpdatePresetEvent(Preset preset) {
        mPreset = preset;
    }

    public Preset getPreset() {
        return mPreset;
    }
}
