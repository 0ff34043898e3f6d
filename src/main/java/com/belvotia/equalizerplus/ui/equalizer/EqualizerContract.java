/*
 * Pairs the equalizer screen with its presenter. Every presenter call returns nothing except
 * loadReverberations, so the other results reach the screen only through the View's callbacks, one
 * for each kind of result.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.ui.base.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * What the equalizer screens and their presenter say to each other.
 */
public interface EqualizerContract {

    /**
     * These are the calls the presenter makes on the screen. Each success callback carries the
     * Equalizer or Preset it concerns, and handleError receives the failure.
     */
    interface View {

        void showLoading();

        void hideLoading();

        void handleError(Throwable e);

        void onEqualizersLoaded(List<Preset> presets);

        void onEqualizerSuccess(Equalizer equalizer);

        void onSaveEqualizerSuccess(Equalizer equalizer);

        void onSavePresetEqualizerSuccess(Preset preset);

        void onDeletePresetEqualizerSuccess(Preset preset);

        void onUpdatePresetEqualizerSuccess(Preset preset);
    }

    interface Presenter extends IPresenter {

        void loadEqualizers();

        void loadEqualizer(int songId);

        /**
         * This is the only presenter call that hands its result straight back instead of going
         * through a View callback.
         */
        ArrayList<String> loadReverberations();

        void savePresetEqualizer(Preset preset);

        void saveEqualizer(Equalizer equalizer);

        void deletePresetEqualizer(Preset preset);

        void updatePresetEqualizer(Preset preset);
    }
}
