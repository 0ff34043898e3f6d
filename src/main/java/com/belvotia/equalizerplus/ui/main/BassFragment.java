/*
 * Shows a bass level bar with an on/off switch whose state lives in preferences. Turning the
 * switch off stores the choice and zeroes the bar. Level updates from outside are dropped while
 * the bar is not bound.
 */
package com.belvotia.equalizerplus.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.source.PreferenceManager;

/**
 * The bass page: the music's bass level, and the switch that turns it on or off.
 */
public class BassFragment extends Fragment {

    @BindView(R.id.sc_bass)
    SwitchCompat mScBass;

    @BindView(R.id.pb_bass)
    ProgressBar mPbBass;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bass, container, false);
        ButterKnife.bind(this, view);
        // This is set after binding, so when the saved value is true the change listener fires and
        // stores true again. When the saved value is false, the checked state does not change and
        // the listener stays silent.
        mScBass.setChecked(PreferenceManager.isEnableBass(getActivity()));
        return view;
    }

    @OnCheckedChanged(R.id.sc_bass)
    void onBassChanged(CompoundButton button, boolean checked) {
        PreferenceManager.setEnableBass(getActivity(), checked);
        if (!checked) {
            // Turning bass off empties the bar at once instead of waiting for the next level
            // update.
            mPbBass.setProgress(0);
        }
    }

    /**
     * Shows the bass level, from 0 to 128.
     */
    public void updateProgress(int progress) {
        // The bar is null until onCreateView binds it, so levels that arrive earlier are dropped.
        if (mPbBass != null) {
            mPbBass.setProgress(progress);
        }
    }
}
