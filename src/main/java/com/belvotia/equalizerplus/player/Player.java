package com.belvotia.equalizerplus.player;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.belvotia.equalizerplus.MusicPlayerApplication;
import com.belvotia.equalizerplus.RxBus;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.model.Song;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.event.UpdatePresetEvent;
import com.belvotia.equalizerplus.utils.EqualizerHelper;
import com.belvotia.equalizerplus.utils.EqualizerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.functions.Action1;

/**
 * Plays the device's music, read from MediaStore when the player is first used, and carries the
 * audio effects on its audio session. When a song ends it goes on by its play mode and shuffle.
 */
public class Player implements MediaPlayer.OnCompletionListener {

    private static Player sInstance;

    private final Context mContext;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final List<Song> mPlayList = new ArrayList<>();
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Random mRandom = new Random();
    private EqualizerHelper mEqualizerHelper;
    private int mPlayIndex;
    /**
     * True while the song at mPlayIndex is prepared and paused, so play resumes it.
     */
    private boolean isPaused;
    private PlayMode mPlayMode = PlayMode.getDefault();
    private boolean isShuffle;

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player(MusicPlayerApplication.getInstance());
        }
        return sInstance;
    }

    private Player(Context context) {
        mContext = context;
        mMediaPlayer.setOnCompletionListener(this);
        loadPlayList();
        // A preset chosen in the preset list is applied to the effects and remembered.
        RxBus.getInstance().toObservable(UpdatePresetEvent.class).subscribe(new Action1<UpdatePresetEvent>() {
            @Override
            public void call(UpdatePresetEvent event) {
                Preset preset = event.getPreset();
                if (preset != null) {
                    EqualizerUtils.applyPreset(getEqualizerHelper(), preset);
                    PreferenceManager.setPresetId(mContext, preset.getId());
                }
            }
        });
    }

    private void loadPlayList() {
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + "=?", new String[]{"1"},
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                mPlayList.add(new Song(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        }
    }

    public MediaPlayer getCurrentMediaPlayer() {
        return mMediaPlayer;
    }

    public EqualizerHelper getEqualizerHelper() {
        if (mEqualizerHelper == null) {
            mEqualizerHelper = new EqualizerHelper(mMediaPlayer.getAudioSessionId());
        }
        return mEqualizerHelper;
    }

    public List<Song> getPlayList() {
        return mPlayList;
    }

    /**
     * The song that plays or plays next, or null when the playlist is empty.
     */
    public Song getPlayingSong() {
        return mPlayIndex < mPlayList.size() ? mPlayList.get(mPlayIndex) : null;
    }

    public int getPlayingIndex() {
        return mPlayIndex;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * Resumes the paused song, or starts the current one.
     */
    public boolean play() {
        if (isPaused) {
            mMediaPlayer.start();
            isPaused = false;
            notifyPlayStatusChanged(true);
            return true;
        }
        return play(mPlayIndex);
    }

    /**
     * Starts the song at the index from its beginning. False when there is no such song or it
     * can't be read.
     */
    public boolean play(int index) {
        if (index < 0 || index >= mPlayList.size()) {
            return false;
        }
        mPlayIndex = index;
        isPaused = false;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPlayList.get(index).getPath());
            mMediaPlayer.prepare();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        mMediaPlayer.start();
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onSwitch(mPlayList.get(index));
        }
        notifyPlayStatusChanged(true);
        return true;
    }

    public boolean pause() {
        if (!mMediaPlayer.isPlaying()) {
            return false;
        }
        mMediaPlayer.pause();
        isPaused = true;
        notifyPlayStatusChanged(false);
        return true;
    }

    /**
     * The position in the song, in milliseconds; 0 before a song was started.
     */
    public int getProgress() {
        return mMediaPlayer.isPlaying() || isPaused ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * The song's length in milliseconds; 0 before a song was started.
     */
    public int getDuration() {
        return mMediaPlayer.isPlaying() || isPaused ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(int progress) {
        if (mMediaPlayer.isPlaying() || isPaused) {
            mMediaPlayer.seekTo(progress);
        }
    }

    /**
     * Stops playing and empties the playlist. True when there was a playlist to clear.
     */
    public boolean clearPlaylist() {
        if (mPlayList.isEmpty()) {
            return false;
        }
        mMediaPlayer.reset();
        mPlayList.clear();
        mPlayIndex = 0;
        isPaused = false;
        notifyPlayStatusChanged(false);
        return true;
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    public void setShuffleStatus(boolean shuffle) {
        isShuffle = shuffle;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int next;
        if (isShuffle) {
            next = mRandom.nextInt(mPlayList.size());
        } else if (mPlayMode == PlayMode.SINGLE) {
            next = mPlayIndex;
        } else if (mPlayMode == PlayMode.LOOP) {
            next = (mPlayIndex + 1) % mPlayList.size();
        } else {
            next = mPlayIndex + 1;
        }
        if (!play(next)) {
            notifyPlayStatusChanged(false);
        }
    }

    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    private void notifyPlayStatusChanged(boolean isPlaying) {
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onPlayStatusChanged(isPlaying);
        }
    }

    /**
     * What the player screen hears of playback.
     */
    public interface Callback {
        /**
         * A song starts from its beginning.
         */
        void onSwitch(Song song);

        void onPlayStatusChanged(boolean isPlaying);
    }
}
