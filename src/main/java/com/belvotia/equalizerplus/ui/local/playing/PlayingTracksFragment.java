/*
 * Lists the player's playlist in a ListView built in code and marks the row at the player's
 * playing index as activated. It can also empty the playlist. Emptying goes to the player first.
 * Only then does it refresh the rows and post a PlaylistEmptyEvent on the RxBus, which the player
 * screens listen for so they can reset their bar and song info.
 */
package com.belvotia.equalizerplus.ui.local.playing;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvotia.equalizerplus.RxBus;
import com.belvotia.equalizerplus.data.model.Song;
import com.belvotia.equalizerplus.event.PlaylistEmptyEvent;
import com.belvotia.equalizerplus.player.Player;

/**
 * The playlist panel: the player's tracks, the playing one marked.
 */
public class PlayingTracksFragment extends Fragment {

    /**
     * Kept so that deleteAllTracks can refresh the rows. It is null until onCreateView has run.
     */
    private ArrayAdapter<Song> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Player player = Player.getInstance();
        // The adapter shows the player's own list, so it follows the player's changes.
        mAdapter = new ArrayAdapter<Song>(getActivity(), android.R.layout.simple_list_item_activated_1,
                player.getPlayList()) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The playing index is compared each time a row is bound. With getPlayingIndex()
                // at 2, only row 2 is activated.
                view.setActivated(position == player.getPlayingIndex());
                return view;
            }
        };
        ListView listView = new ListView(getActivity());
        listView.setAdapter(mAdapter);
        return listView;
    }

    /**
     * Empties the player's playlist and tells the player screen.
     */
    public void deleteAllTracks() {
        // The refresh and the event happen only when clearPlaylist returns true; on false nothing
        // is redrawn or posted.
        if (Player.getInstance().clearPlaylist()) {
            mAdapter.notifyDataSetChanged();
            RxBus.getInstance().post(new PlaylistEmptyEvent());
        }
    }
}
