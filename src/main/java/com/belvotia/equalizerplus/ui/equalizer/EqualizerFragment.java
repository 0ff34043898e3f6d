/*
 * Holds two tappable links. One opens the preset list at the preset id saved in preferences. The
 * other opens the equalizer of whichever song the player is playing at the moment of the tap.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Song;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.player.Player;

/**
 * The equalizer page of the player screen. It opens the preset list and the playing song's
 * equalizer screen.
 */
public class EqualizerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        // Binding attaches the two @OnClick methods below to their views; without it neither tap
        // does anything.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tv_preset_equalizer)
    void onPresetEqualizer() {
        // The id is read at tap time, so a preset saved after the page was built is the one
        // selected.
        PresetEqualizerActivity.startPresetEqualizerActivity(getActivity(), PreferenceManager.getPresetId(getActivity()));
    }

    @OnClick(R.id.tv_song_equalizer)
    void onSongEqualizer() {
        Song song = Player.getInstance().getPlayingSong();
        // When nothing is playing, the screen still opens, with -1 in place of a song id.
        EqualizerActivity.startEqualizerActivity(getActivity(), song == null ? -1 : song.getId());
    }
}
