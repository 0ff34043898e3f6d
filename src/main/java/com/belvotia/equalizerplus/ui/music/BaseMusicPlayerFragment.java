/*
 * Base class for player screens. Subclasses provide a layout and display song info, progress text,
 * play mode, shuffle and favourite state, while this class drives those methods from the Player
 * singleton. Once the view exists, it loads the saved play mode and shuffle into the player, shows
 * the current song, registers as the player's callback and subscribes to PlaylistEmptyEvent;
 * onDestroyView undoes all of this. While the player plays, a handler runnable copies the position
 * into the seek bar and the subclass's text once a second, and updatePlayToggle starts and stops
 * that loop. Dragging the bar seeks the player.
 */
package com.belvotia.equalizerplus.ui.music;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.RxBus;
import com.belvotia.equalizerplus.data.model.Song;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.event.PlaylistEmptyEvent;
import com.belvotia.equalizerplus.player.PlayMode;
import com.belvotia.equalizerplus.player.Player;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A player screen: it follows the player and tells its subclass what to show. The progress bar
 * follows the position while a song plays, and seeks when the user drags it.
 */
public abstract class BaseMusicPlayerFragment extends Fragment implements Player.Callback {

    /**
     * The polling period of the progress loop, in milliseconds.
     */
    private static final long UPDATE_PROGRESS_INTERVAL = 1000;

    @BindView(R.id.seek_bar)
    SeekBar seekBarProgress;

    protected Player mPlayer;

    private Unbinder mUnbinder;
    private Subscription mPlaylistEmptySubscription;
    /**
     * Bound to the looper of the thread that constructs the fragment; the progress loop is posted
     * there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mProgressCallback = new Runnable() {
        @Override
        public void run() {
            // Each tick pushes the position and duration to the views and then reposts itself. The
            // loop keeps running until updatePlayToggle or onDestroyView removes it.
            int progress = mPlayer.getProgress();
            seekBarProgress.setProgress(progress);
            updateProgressTextWithProgress(progress);
            updateProgressTextWithDuration(mPlayer.getDuration());
            mHandler.postDelayed(this, UPDATE_PROGRESS_INTERVAL);
        }
    };

    protected abstract int getFragmentLayoutResourceId();

    /**
     * A song has started.
     */
    protected abstract void playSongViewUpdate();

    protected abstract void updateSongInfoDisplay(@Nullable Song song);

    protected abstract void updateProgressTextWithProgress(int progress);

    protected abstract void updateProgressTextWithDuration(int duration);

    public abstract void updatePlayMode(PlayMode playMode, boolean fromUser);

    public abstract void updatePlayShuffle(boolean isShuffle, boolean fromUser);

    public abstract void updateFavoriteToggle(boolean favorite);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so it is ready before onViewCreated and every player callback that uses it.
        mPlayer = Player.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getFragmentLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags seek. The loop's own setProgress calls also reach this listener, with
                // fromUser false, and must not seek back.
                if (fromUser) {
                    mPlayer.seekTo(progress);
                    updateProgressTextWithProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The player follows the saved play mode and shuffle from the start.
        PlayMode playMode = PreferenceManager.lastPlayMode(getActivity());
        mPlayer.setPlayMode(playMode);
        // Passed false because these values come from preferences, not from a tap.
        updatePlayMode(playMode, false);
        boolean isShuffle = PreferenceManager.isShuffleStatus(getActivity());
        mPlayer.setShuffleStatus(isShuffle);
        updatePlayShuffle(isShuffle, false);

        updateSongInfoDisplay(mPlayer.getPlayingSong());
        // The bar's range is the song's duration, so positions from getProgress go into it
        // unscaled. The range is set again on every song switch.
        seekBarProgress.setMax(mPlayer.getDuration());
        // Starts the progress loop right away if a song is already playing.
        updatePlayToggle(mPlayer.isPlaying());
        mPlayer.registerCallback(this);
        // The subscription is kept so that onDestroyView can end it.
        mPlaylistEmptySubscription = RxBus.getInstance().toObservable(PlaylistEmptyEvent.class)
                .subscribe(new Action1<PlaylistEmptyEvent>() {
                    @Override
                    public void call(PlaylistEmptyEvent event) {
                        // An emptied playlist clears the bar and the song info.
                        seekBarProgress.setProgress(0);
                        updateSongInfoDisplay(null);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes everything onViewCreated set up. Unbinding comes last, after the callback, the
        // subscription and any pending tick are removed, so none of them can reach released views.
        mPlayer.unregisterCallback(this);
        mPlaylistEmptySubscription.unsubscribe();
        mHandler.removeCallbacks(mProgressCallback);
        mUnbinder.unbind();
    }

    public void onPlayToggleAction(View view) {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.play();
        }
    }

    @Override
    public void onSwitch(Song song) {
        seekBarProgress.setMax(mPlayer.getDuration());
        // A new song starts at 0 with a new range taken from the player before the subclass is
        // told.
        seekBarProgress.setProgress(0);
        updateSongInfoDisplay(song);
        updateProgressTextWithDuration(mPlayer.getDuration());
        playSongViewUpdate();
    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        updatePlayToggle(isPlaying);
    }

    /**
     * Shows whether the player plays; the progress is followed while it does.
     */
    public void updatePlayToggle(boolean play) {
        // Removing first keeps at most one loop, so calling this with true twice does not post two
        // runnables.
        mHandler.removeCallbacks(mProgressCallback);
        if (play) {
            mHandler.post(mProgressCallback);
        }
    }

    /**
     * A song was marked as a favourite; the toggle shows it when it is the song that plays.
     */
    public void onSongSetAsFavorite(@NonNull Song song) {
        // Compared by reference, so only the very Song object that is playing updates the toggle.
        if (song == mPlayer.getPlayingSong()) {
            updateFavoriteToggle(true);
        }
    }
}
