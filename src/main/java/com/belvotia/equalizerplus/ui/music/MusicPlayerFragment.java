/*
 * Drives the now-playing screen that sits in a host's expandable bottom panel, showing song info,
 * play mode, shuffle and play state from the player that BaseMusicPlayerFragment supplies. A
 * Visualizer bound to the current MediaPlayer's audio session sends waveform and FFT captures to
 * the spectrum, colour and bass child fragments, but only while the panel is open and, for colour
 * and bass, only while their page is selected. Four page buttons open a circular-reveal content
 * area whose child fragment follows mPageIndex. A second reveal layer shows either the
 * playing-tracks list or the sleep timer, tracked together by isSleepTimer and
 * mPlayingTracksFragment. The host implements OnBottomBehaviorListener to open and close the panel
 * and reports the result back through setBottomOpen.
 */
package com.belvotia.equalizerplus.ui.music;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.RxBus;
import com.belvotia.equalizerplus.data.model.Song;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.event.PlaylistEmptyEvent;
import com.belvotia.equalizerplus.player.PlayMode;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.equalizer.EqualizerFragment;
import com.belvotia.equalizerplus.ui.local.playing.PlayingTracksFragment;
import com.belvotia.equalizerplus.ui.main.BassFragment;
import com.belvotia.equalizerplus.ui.main.ColorFragment;
import com.belvotia.equalizerplus.ui.main.FadeFragment;
import com.belvotia.equalizerplus.ui.main.SleepTimerFragment;
import com.belvotia.equalizerplus.ui.main.SpectrumFragment;
import com.belvotia.equalizerplus.ui.widget.CircularImageView;
import com.belvotia.equalizerplus.utils.AlbumUtils;
import com.belvotia.equalizerplus.utils.ShareUtils;
import com.belvotia.equalizerplus.utils.TimeUtils;

import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;

/**
 * Fills the base class's display hooks (song info, play mode, shuffle, play toggle, progress text)
 * and adds the panel, page and playlist-layer state machines on top.
 */
public class MusicPlayerFragment extends BaseMusicPlayerFragment {
    @BindColor(R.color.border_color)
    int mAlbumBorderColor;
    @BindView(R.id.button_bass_toggle)
    AppCompatImageView mButtonBassToggle;
    @BindView(R.id.button_equalizer)
    AppCompatImageView mButtonEqualizer;
    @BindView(R.id.button_color)
    AppCompatImageView mButtonColor;
    @BindView(R.id.button_fade)
    AppCompatImageView mButtonFade;
    @BindView(R.id.button_play_mode_toggle)
    ImageView buttonPlayModeToggle;
    @BindView(R.id.button_play_shuffle_toggle)
    AppCompatImageView mButtonPlayShuffleToggle;
    @BindView(R.id.button_play_equalizer)
    AppCompatImageView mButtonPlayEqualizer;
    @BindView(R.id.image_view_album)
    CircularImageView imageViewAlbum;
    @BindView(R.id.text_view_name)
    TextView textViewName;
    @BindView(R.id.text_view_artist)
    TextView textViewArtist;
    @BindView(R.id.btn_top_play_toggle)
    AppCompatImageView mBtnTopPlayToggle;
    @BindView(R.id.fl_content)
    FrameLayout mRevealFrameLayout;
    @BindView(R.id.fl_playlist)
    FrameLayout mRevealPlaylistFrameLayout;
    @BindView(R.id.fl_spectrum)
    FrameLayout mSpectrumLayout;
    private MediaPlayer mMediaPlayer;
    private Visualizer mVisualizer;
    private OnBottomBehaviorListener mOnBottomBehaviorListener;
    /**
     * True while the playlist reveal layer holds a SleepTimerFragment rather than a
     * PlayingTracksFragment.
     */
    public boolean isSleepTimer;
    /**
     * Changed only through setBottomOpen; it gates every visualizer callback and decides whether
     * the top button plays and pauses or opens the overflow menu.
     */
    private boolean isBottomOpen = false;
    /**
     * -1 means the spectrum area has not been measured yet; startRevealAnimator fills it on first
     * use.
     */
    private int mSpectrumHeight = -1;
    /**
     * -1 means no page is open; 0 bass, 1 equalizer, 2 colour and 3 fade index mImageViews,
     * mFocusImages and mNormalImages alike.
     */
    private int mPageIndex = -1;
    /**
     * Both icon arrays follow the same order as the first four entries of mImageViews, so one page
     * index selects the matching button and both of its icons.
     */
    private final int[] mFocusImages = {R.drawable.ic_btn_bass_focus, R.drawable.ic_btn_equalizer_focus,
            R.drawable.ic_btn_color_focus, R.drawable.ic_btn_fade_focus};
    private final int[] mNormalImages = {R.drawable.ic_btn_bass, R.drawable.ic_btn_equalizer, R.drawable.ic_btn_color,
            R.drawable.ic_btn_fade};

    private FadeFragment mFadeFragment;
    private ColorFragment mColorFragment;
    private SpectrumFragment mSpectrumFragment;
    private BassFragment mBassFragment;
    private PlayingTracksFragment mPlayingTracksFragment;
    /**
     * Rebuilt in onViewCreated; index 4 is the playlist button, which no page index ever reaches.
     */
    private ArrayList<AppCompatImageView> mImageViews = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements it; otherwise every open or close
        // request is skipped.
        if (context instanceof OnBottomBehaviorListener) {
            mOnBottomBehaviorListener = (OnBottomBehaviorListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once, before any view exists, because the visualizer below is bound to this
        // player's audio session id.
        mMediaPlayer = Player.getInstance().getCurrentMediaPlayer();
        setUpVisualizer();
    }

    private void setUpVisualizer() {
        // 获取允许的最大捕获频率
        int captureRate = Visualizer.getMaxCaptureRate();
        mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
        // The capture size can only be changed while the visualizer is disabled, so it is switched
        // off first.
        if (mVisualizer.getEnabled()) {
            mVisualizer.setEnabled(false);
        }
        // 设置采样大小
        mVisualizer.setCaptureSize(256);
        // The rate is in millihertz: if the maximum were 20000, captures would arrive at 10000,
        // ten per second, with both waveform and FFT requested.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                if (waveform != null && waveform.length > 0) {
                    // Raw waveform data goes only to the colour page, index 2.
                    if (isBottomOpen && mColorFragment != null && mPageIndex == 2) {
                        mColorFragment.updateVisualizer(waveform);
                    }
                }
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                if (fft != null && fft.length > 0) {
                    // Nothing is forwarded while the panel is closed, even if capture is running.
                    if (isBottomOpen) {
                        if (mColorFragment != null && mPageIndex == 2) {
                            mColorFragment.updateVisualizerFFT(fft);
                        }
                        if (mSpectrumFragment != null) {
                            mSpectrumFragment.updateVisualizerFFT(fft);
                        }
                        if (mBassFragment != null &&
                                PreferenceManager.isEnableBass(getActivity()) &&
                                mPageIndex == 0) {
                            // fft[0] is the real part of the DC bin; its absolute value, from 0 to
                            // 128 after int promotion, becomes the bass page progress only when
                            // bass is enabled and page 0 is showing.
                            mBassFragment.updateProgress(Math.abs(fft[0]));
                        }
                    }
                }
            }
        }, captureRate / 2, true, true);
        // Capture starts only if the display-spectrum preference is on and audio is already
        // playing.
        mVisualizer.setEnabled(PreferenceManager.isDisplaySpectrum(getActivity()) && mMediaPlayer.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the visualizer back in line with the preference, which may have changed while the
        // fragment was paused.
        if (PreferenceManager.isDisplaySpectrum(getActivity())) {
            if (!mVisualizer.getEnabled()) {
                mVisualizer.setEnabled(mMediaPlayer.isPlaying());
            }
        } else {
            if (mVisualizer.getEnabled()) {
                mVisualizer.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached before release so that no capture callback arrives for a
        // released visualizer; the field is then nulled, which updateVisualizerEnable checks.
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            mVisualizer.setDataCaptureListener(null, 0, false, false);
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: entries 0 to 3 must match the page indices used by updatePageToggle and
        // the icon arrays.
        imageViewAlbum.setBorderColor(mAlbumBorderColor);
        mImageViews.clear();
        mImageViews.add(mButtonBassToggle);
        mImageViews.add(mButtonEqualizer);
        mImageViews.add(mButtonColor);
        mImageViews.add(mButtonFade);
        mImageViews.add(mButtonPlayEqualizer);
    }

    @Override
    protected void playSongViewUpdate() {
        // When a song starts playing with the panel closed, the equalizer page is selected and the
        // host is asked to open the panel.
        if (!isBottomOpen) {
            updateSpectrumShow();
        }
    }

    /**
     * Returns true when it consumed the press: first the playlist layer is dealt with, then an
     * open page is closed; false leaves back handling to the host.
     */
    public boolean onBackPressed() {
        if (mRevealPlaylistFrameLayout.getVisibility() == View.VISIBLE) {
            // With the sleep timer showing and mPlayingTracksFragment null, toggleSleepTimer takes
            // its hiding branch, animating the layer away and clearing isSleepTimer.
            if (isSleepTimer) {
                toggleSleepTimer();
            } else {
                startPlaylistRevealAnimator(mButtonPlayEqualizer, true);
                mPlayingTracksFragment = null;
                mButtonPlayEqualizer.setImageResource(R.drawable.home_playlist);
                isSleepTimer = false;
            }
            return true;
        }
        if (mPageIndex != -1) {
            updatePageToggle(-1);
            return true;
        }
        return false;
    }

    private void updateSpectrumShow() {
        // Selects page 1 and hides the playlist layer at once, without animation, so the equalizer
        // content is not covered.
        updatePageToggle(1);
        if (mRevealPlaylistFrameLayout.getVisibility() == View.VISIBLE) {
            mRevealPlaylistFrameLayout.setVisibility(View.GONE);
            isSleepTimer = false;
        }
        if (mOnBottomBehaviorListener != null) {
            mOnBottomBehaviorListener.openBottomBehavior();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh SpectrumFragment fills fl_spectrum each time the activity is created; the
        // visualizer feeds whichever instance this field holds.
        mSpectrumFragment = new SpectrumFragment();
        replaceSpectrumFragment(mSpectrumFragment);
    }

    public void setBottomOpen(boolean isOpen) {
        this.isBottomOpen = isOpen;
    }

    /**
     * per runs from -0.5 to 0.5, so alpha is 1 at both ends of the drag and 0 halfway; slidePer
     * 0.25 gives per -0.25, alpha 0.5 and the equalizer and play or pause icons, while 0.9 gives
     * per 0.4, alpha 0.8 and the playlist and overflow icons.
     */
    public void startDragAnim(float slidePer) {
        float per = Math.abs(slidePer) - 0.5f;
        mButtonPlayEqualizer.setAlpha(Math.abs(per) * 2);
        mButtonPlayEqualizer.setImageResource(per >= 0 ? R.drawable.home_playlist : R.drawable.home_equalizer);
        mBtnTopPlayToggle.setAlpha(Math.abs(per) * 2);
        mBtnTopPlayToggle.setImageResource(per >= 0
                ? R.drawable.home_over_flow
                : mPlayer.isPlaying() ? R.drawable.home_pause : R.drawable.home_play);
    }

    @OnClick(R.id.button_play_mode_toggle)
    public void onPlayModeToggleAction(View view) {
        if (mPlayer == null) return;
        // The next mode is derived from the stored preference rather than the player, then written
        // to the preference, the player and the button in that order.
        PlayMode playMode = PlayMode.switchNextMode(PreferenceManager.lastPlayMode(getActivity()));
        PreferenceManager.setPlayMode(getActivity(), playMode);
        mPlayer.setPlayMode(playMode);
        updatePlayMode(playMode, true);
    }

    @OnClick(R.id.button_play_shuffle_toggle)
    public void onPlayShuffleToggleAction(View view) {
        if (mPlayer == null) return;
        // Flips the stored shuffle flag, then pushes the new value to the player and the button.
        boolean isShuffle = !PreferenceManager.isShuffleStatus(getActivity());
        PreferenceManager.setShuffleStatus(getActivity(), isShuffle);
        mPlayer.setShuffleStatus(isShuffle);
        updatePlayShuffle(isShuffle, true);
    }

    @Override
    protected void updateProgressTextWithProgress(int progress) {

    }

    @Override
    protected void updateProgressTextWithDuration(int duration) {
        if (mSpectrumFragment != null) {
            // Combines the seek bar's current position with the formatted duration, so the
            // spectrum page shows both in one call.
            mSpectrumFragment.updateProgressTextWithProgress(seekBarProgress.getProgress(), TimeUtils.formatDuration(duration));
        }
    }

    @Override
    public void onSongSetAsFavorite(@NonNull Song song) {
        super.onSongSetAsFavorite(song);
    }

    @Override
    public void updatePlayToggle(boolean play) {
        super.updatePlayToggle(play);
        // Capture follows the play state, so the visualizer idles while paused.
        updateVisualizerEnable(play);
        // While the panel is open the top button shows the overflow icon set by startDragAnim, so
        // the play icon is not written over it.
        if (!isBottomOpen) {
            mBtnTopPlayToggle.setImageResource(play ? R.drawable.home_pause : R.drawable.home_play);
        }
    }

    public void updateVisualizerEnable(boolean play) {
        if (mVisualizer != null) {
            mVisualizer.setEnabled(PreferenceManager.isDisplaySpectrum(getActivity()) && play);
        }
    }

    @Override
    public void updateFavoriteToggle(boolean favorite) {

    }

    @Override
    protected void updateSongInfoDisplay(@Nullable Song song) {
        if (song != null) {
            textViewName.setText(song.getDisplayName());
            textViewArtist.setText(song.getArtist());
            Bitmap albumBitmap = AlbumUtils.parseAlbum(song);
            // A song without parsable album art falls back to the default record image.
            if (albumBitmap == null) {
                imageViewAlbum.getIvPicture().setImageResource(R.drawable.default_record_album);
            } else {
                imageViewAlbum.getIvPicture().setImageBitmap(albumBitmap);
            }
        } else {
            textViewName.setText("");
            textViewArtist.setText("");
            imageViewAlbum.getIvPicture().setImageResource(R.drawable.default_record_album);
            // With no song, the duration text is reset to zero as well.
            updateProgressTextWithDuration(0);
        }
        // The fade page is refreshed only if it was ever created.
        if (mFadeFragment != null)
            mFadeFragment.updateAlbumView();
    }

    @Override
    public void updatePlayMode(PlayMode playMode, boolean fromUser) {
        // A missing mode is treated as the default mode, so the button always shows an icon.
        if (playMode == null) {
            playMode = PlayMode.getDefault();
        }
        switch (playMode) {
            case LIST:
                buttonPlayModeToggle.setImageResource(R.drawable.ic_play_mode_list);
                if (fromUser) {
                    Toast.makeText(getActivity(), R.string.mp_music_mode_list,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case LOOP:
                buttonPlayModeToggle.setImageResource(R.drawable.ic_play_mode_loop);
                if (fromUser) {
                    Toast.makeText(getActivity(), R.string.mp_music_mode_loop,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case SINGLE:
                buttonPlayModeToggle.setImageResource(R.drawable.ic_play_mode_single);
                if (fromUser) {
                    Toast.makeText(getActivity(), R.string.mp_music_mode_single,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void updatePlayShuffle(boolean isShuffle, boolean fromUser) {
        // The toast appears only for user taps; programmatic updates just change the icon.
        if (fromUser) {
            Toast.makeText(getActivity(), isShuffle
                            ? R.string.mp_music_mode_shuffle_on
                            : R.string.mp_music_mode_shuffle_off,
                    Toast.LENGTH_SHORT).show();
        }
        mButtonPlayShuffleToggle.setImageResource(isShuffle
                ? R.drawable.ic_play_mode_shuffle
                : R.drawable.ic_play_mode_shuffle_off);
    }

    @OnClick(R.id.btn_top_play_toggle)
    void onTopPlayToggleAction(View view) {
        // The top button opens the overflow menu when the panel is open and plays or pauses when
        // it is closed.
        if (isBottomOpen) {
            showPopMenu(view);
        } else {
            onPlayToggleAction(view);
        }
    }

    @OnClick(R.id.button_play_equalizer)
    void setSongEqualizer() {
        // With the panel open the playlist button cycles: sleep timer showing becomes the track
        // list in place, track list showing animates closed, and a hidden layer reveals with the
        // track list.
        if (isBottomOpen) {
            if (mRevealPlaylistFrameLayout.getVisibility() == View.VISIBLE) {
                if (isSleepTimer) {
                    mButtonPlayEqualizer.setImageResource(R.drawable.ic_home_playlist_selected);
                    mPlayingTracksFragment = new PlayingTracksFragment();
                    replaceTracksFragment(mPlayingTracksFragment);
                } else {
                    startPlaylistRevealAnimator(mButtonPlayEqualizer, true);
                    mPlayingTracksFragment = null;
                    mButtonPlayEqualizer.setImageResource(R.drawable.home_playlist);
                }
                isSleepTimer = false;
            } else {
                isSleepTimer = false;
                mButtonPlayEqualizer.setImageResource(R.drawable.ic_home_playlist_selected);
                startPlaylistRevealAnimator(mButtonPlayEqualizer, false);
                mPlayingTracksFragment = new PlayingTracksFragment();
                replaceTracksFragment(mPlayingTracksFragment);
            }
        } else {
            // With the panel closed, the button instead opens the panel on the equalizer page.
            updateSpectrumShow();
        }
    }

    @OnClick(R.id.button_close)
    void closeBottomBehavior() {
        // The close button toggles the panel: it asks the host to close it when open and to open
        // it when closed.
        if (mOnBottomBehaviorListener != null) {
            if (isBottomOpen) {
                mOnBottomBehaviorListener.closeBottomBehavior();
            } else {
                mOnBottomBehaviorListener.openBottomBehavior();
            }
        }
    }

    @OnClick(R.id.button_bass_toggle)
    void onBassToggle() {
        // Tapping the selected page's button again closes the content area; any other tap switches
        // to that page.
        if (mPageIndex == 0) {
            updatePageToggle(-1);
        } else {
            updatePageToggle(0);
        }
    }

    @OnClick(R.id.button_equalizer)
    void onEqualizerToggle() {
        if (mPageIndex == 1) {
            updatePageToggle(-1);
        } else {
            updatePageToggle(1);
        }
    }

    @OnClick(R.id.button_color)
    void onColorToggle() {
        if (mPageIndex == 2) {
            updatePageToggle(-1);
        } else {
            updatePageToggle(2);
        }
    }

    @OnClick(R.id.button_fade)
    void onFadeToggle() {
        if (mPageIndex == 3) {
            updatePageToggle(-1);
        } else {
            updatePageToggle(3);
        }
    }

    /**
     * Reveal animations run only when moving between no page and some page; moving from page 2 to
     * 0 just swaps icons and replaces the fragment, while moving from -1 to 1 also reveals the
     * area from the equalizer button.
     */
    private void updatePageToggle(int index) {
        if (mPageIndex != index) {
            if (index == -1) {
                // index is -1 here only because mPageIndex differs from it, so mPageIndex is a
                // valid page whose button anchors the hiding animation.
                startRevealAnimator(mImageViews.get(mPageIndex), true);
                mImageViews.get(mPageIndex).setImageResource(mNormalImages[mPageIndex]);
                mPageIndex = index;
            } else {
                if (mPageIndex != -1) {
                    mImageViews.get(mPageIndex).setImageResource(mNormalImages[mPageIndex]);
                } else {
                    startRevealAnimator(mImageViews.get(index), false);
                }
                mPageIndex = index;
                mImageViews.get(mPageIndex).setImageResource(mFocusImages[mPageIndex]);
                // getFragment reads mPageIndex, so it must run after the assignment above.
                replaceFragment(getFragment());
            }
        }
    }

    private void replaceTracksFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after instance state was saved, at
        // the cost of the change being dropped if that state is restored.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_playlist, fragment)
                .commitAllowingStateLoss();
    }

    private void replaceSpectrumFragment(Fragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_spectrum, fragment)
                .commitAllowingStateLoss();
    }

    private void replaceFragment(Fragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, fragment)
                .show(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The centre lies in the reveal layout's coordinates, with the spectrum height added to the
     * button's vertical centre. The radius is the hypotenuse of the larger distances to the reveal
     * layout's edges on each axis, so the circle reaches its farthest corner.
     */
    private void startRevealAnimator(View view, final boolean toHidden) {
        // The spectrum height is measured once, on the first reveal, so the layout must have been
        // laid out by then.
        if (mSpectrumHeight == -1) {
            mSpectrumHeight = mSpectrumLayout.getHeight();
        }
        // For a button spanning 100 to 200 and 20 to 80 below a 300-pixel spectrum, x is 150 and y
        // 350; in a 1080 by 1200 layout the radius is hypot(930, 850), about 1260.
        int x = (view.getLeft() + view.getRight()) / 2;
        int y = mSpectrumHeight + (view.getTop() + view.getBottom()) / 2;
        float radius = (float) Math.hypot(
                Math.max(x, mRevealFrameLayout.getWidth() - x),
                Math.max(y, mRevealFrameLayout.getHeight() - y));
        Animator animator = ViewAnimationUtils.createCircularReveal(mRevealFrameLayout, x, y,
                toHidden ? radius : 0, toHidden ? 0 : radius,
                View.LAYER_TYPE_HARDWARE);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The layout must be visible before a growing reveal starts, or nothing would be
                // drawn.
                if (!toHidden && mRevealFrameLayout.getVisibility() == View.GONE) {
                    mRevealFrameLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A shrinking reveal leaves the layout at radius 0, so it is set to GONE to stop
                // it covering touches.
                if (toHidden) {
                    mRevealFrameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setDuration(400);
        animator.start();
    }

    /**
     * Same geometry and visibility handling as startRevealAnimator, but for the playlist layer and
     * measuring the spectrum height on every call.
     */
    private void startPlaylistRevealAnimator(View view, final boolean toHidden) {
        int x = (view.getLeft() + view.getRight()) / 2;
        int y = mSpectrumLayout.getHeight() + (view.getTop() + view.getBottom()) / 2;
        float radius = (float) Math.hypot(
                Math.max(x, mRevealPlaylistFrameLayout.getWidth() - x),
                Math.max(y, mRevealPlaylistFrameLayout.getHeight() - y));
        Animator animator = ViewAnimationUtils.createCircularReveal(mRevealPlaylistFrameLayout,
                x,
                y,
                toHidden ? radius : 0,
                toHidden ? 0 : radius,
                View.LAYER_TYPE_HARDWARE);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!toHidden && mRevealPlaylistFrameLayout.getVisibility() == View.GONE) {
                    mRevealPlaylistFrameLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (toHidden) {
                    mRevealPlaylistFrameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setDuration(400);
        animator.start();
    }

    /**
     * Bass, colour and fade are kept in fields so the visualizer callbacks reach the very instance
     * shown; the equalizer is built anew each time, and any unknown index falls through to bass.
     */
    private Fragment getFragment() {
        switch (mPageIndex) {
            case 0:
            default:
                if (mBassFragment == null) {
                    mBassFragment = new BassFragment();
                }
                return mBassFragment;
            case 1:
                return new EqualizerFragment();
            case 2:
                if (mColorFragment == null) {
                    mColorFragment = new ColorFragment();
                }
                return mColorFragment;
            case 3:
                if (mFadeFragment == null) {
                    mFadeFragment = new FadeFragment();
                }
                return mFadeFragment;
        }
    }

    private void showPopMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.BOTTOM | Gravity.END);
        popupMenu.inflate(R.menu.music_player_action);
        // Share is offered only while the player has a current song, which onShareSong checks
        // again.
        popupMenu.getMenu().findItem(R.id.menu_item_share).setVisible(mPlayer.getPlayingSong() != null);
        popupMenu.getMenu().findItem(R.id.menu_item_sleep_timer)
                .setTitle(isSleepTimer ? R.string.mp_menu_sleep_timer_hide : R.string.mp_menu_sleep_timer);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_item_share:
                        onShareSong();
                        break;
                    case R.id.menu_item_sleep_timer:
                        toggleSleepTimer();
                        break;
                    case R.id.menu_item_remove_all:
                        // When the track list is showing, clearing goes through it; otherwise this
                        // fragment clears the player's playlist directly.
                        if (mPlayingTracksFragment != null) {
                            mPlayingTracksFragment.deleteAllTracks();
                        } else {
                            deleteAllTracks();
                        }
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void toggleSleepTimer() {
        // Three cases: track list showing swaps to the sleep timer in place, sleep timer showing
        // animates the layer closed, and a hidden layer reveals with the sleep timer.
        if (mRevealPlaylistFrameLayout.getVisibility() == View.VISIBLE) {
            mButtonPlayEqualizer.setImageResource(R.drawable.home_playlist);
            if (mPlayingTracksFragment != null) {
                mPlayingTracksFragment = null;
                isSleepTimer = true;
                replaceTracksFragment(new SleepTimerFragment());
            } else {
                startPlaylistRevealAnimator(mButtonPlayEqualizer, true);
                mPlayingTracksFragment = null;
                isSleepTimer = false;
            }
        } else {
            isSleepTimer = true;
            mPlayingTracksFragment = null;
            mButtonPlayEqualizer.setImageResource(R.drawable.home_playlist);
            startPlaylistRevealAnimator(mButtonPlayEqualizer, false);
            replaceTracksFragment(new SleepTimerFragment());
        }
    }

    void onShareSong() {
        Song song = mPlayer.getPlayingSong();
        if (song != null)
            ShareUtils.shareSong(getActivity(), song.getDisplayName(), song.getPath());
    }

    private boolean onDeleteAllTracks() {
        // A null player counts as failure, so no event is posted.
        return mPlayer != null && mPlayer.clearPlaylist();
    }

    public boolean deleteAllTracks() {
        // PlaylistEmptyEvent goes out on the RxBus only when the player reports the playlist was
        // actually cleared.
        if (onDeleteAllTracks()) {
            RxBus.getInstance().post(new PlaylistEmptyEvent());
            return true;
        }
        return false;
    }

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.fragment_music;
    }

    /**
     * 展开和收起的监听事件
     */
    public interface OnBottomBehaviorListener {
        /**
         * Called by the close button, updateSpectrumShow and playSongViewUpdate; the host should
         * answer by reporting the new state through setBottomOpen.
         */
        void openBottomBehavior();

        void closeBottomBehavior();
    }
}
