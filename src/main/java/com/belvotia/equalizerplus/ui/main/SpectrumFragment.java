/*
 * Holds the visualizer strip and the progress text that sit above the pages. It forwards FFT bytes
 * to the view and shows position and duration as "position / duration". Both updates are ignored
 * until the layout has been inflated and bound.
 */
package com.belvotia.equalizerplus.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.ui.widget.VisualizerView;
import com.belvotia.equalizerplus.utils.TimeUtils;

/**
 * The spectrum strip above the pages: the music's spectrum, with the position and the duration.
 */
public class SpectrumFragment extends Fragment {

    @BindView(R.id.visualizer_view)
    VisualizerView mVisualizerView;

    @BindView(R.id.text_view_progress)
    TextView mTextViewProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spectrum, container, false);
        ButterKnife.bind(this, view);
        // Binding fills both fields; until then they are null and the update methods do nothing.
        return view;
    }

    public void updateVisualizerFFT(byte[] fft) {
        if (mVisualizerView != null) {
            mVisualizerView.updateFft(fft);
        }
    }

    /**
     * Shows the position, in milliseconds, and the formatted duration.
     */
    public void updateProgressTextWithProgress(int progress, String duration) {
        if (mTextViewProgress != null) {
            // The position is formatted here, while the duration arrives already formatted. For a
            // duration of "3:20", the text ends with " / 3:20".
            mTextViewProgress.setText(TimeUtils.formatDuration(progress) + " / " + duration);
        }
    }
}
