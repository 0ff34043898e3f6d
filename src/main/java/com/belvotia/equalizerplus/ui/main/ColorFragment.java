/*
 * Hosts a VisualizerView created in code and forwards waveform and FFT bytes to it. Both update
 * methods drop their data while the view does not exist yet.
 */
package com.belvotia.equalizerplus.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotia.equalizerplus.ui.widget.VisualizerView;

/**
 * The color page: draws the waveform and the spectrum that it is fed.
 */
public class ColorFragment extends Fragment {

    /**
     * Null until onCreateView runs; the two update methods check for this.
     */
    private VisualizerView mVisualizerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mVisualizerView = new VisualizerView(getActivity());
        return mVisualizerView;
    }

    public void updateVisualizer(byte[] waveform) {
        if (mVisualizerView != null) {
            mVisualizerView.updateWaveform(waveform);
        }
    }

    public void updateVisualizerFFT(byte[] fft) {
        if (mVisualizerView != null) {
            mVisualizerView.updateFft(fft);
        }
    }
}
