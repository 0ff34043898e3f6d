/*
 * Robolectric tests for the music player sheet. They cover the song loaded at start and the top
 * button, whose role changes with the sheet state: play and pause while collapsed, an overflow
 * menu while expanded. They also cover the play mode and shuffle toggles, which are saved to
 * preferences and followed by the Player singleton, and opening and closing the sheet by button or
 * by dragging. Time-based behaviour is checked by advancing the paused main looper with idleFor.
 */
package com.belvotia.equalizerplus.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belvotia.equalizerplus.AppTestCase;
import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.player.PlayMode;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.equalizer.EqualizerFragment;
import com.belvotia.equalizerplus.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MusicPlayerFragmentTest extends AppTestCase {

    @Test
    public void appStartsWithTheFirstSongOfTheDevice() {
        MainActivity activity = startApp();
        assertEquals("Morning Light", text(activity, R.id.text_view_name));
        assertEquals("Anna Berg", text(activity, R.id.text_view_artist));
        // Loading the first song must not open the sheet; only starting playback does.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(activity));
    }

    @Test
    public void topButtonPlaysAndPausesWhileTheSheetIsClosed() {
        MainActivity activity = startApp();
        ImageView top = activity.findViewById(R.id.btn_top_play_toggle);
        assertEquals(R.drawable.home_play, drawableRes(top));
        click(activity, R.id.btn_top_play_toggle);
        assertTrue(Player.getInstance().isPlaying());
        // A song that starts opens the sheet on the equalizer page.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_content).getVisibility());
        assertTrue(shownIn(activity, R.id.fl_content) instanceof EqualizerFragment);
        assertEquals(R.drawable.default_record_album,
                drawableRes(find(activity.findViewById(R.id.image_view_album), ImageView.class)));
        // Advancing the looper two seconds moves the progress text from 00:00 to 00:02, against
        // the song's length of 03:05.
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertEquals("00:02 / 03:05", text(activity, R.id.text_view_progress));

        click(activity, R.id.button_close);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(activity));
        // Collapsed while playing, the top button shows pause, and pressing it pauses and swaps
        // back to play.
        assertEquals(R.drawable.home_pause, drawableRes(top));
        click(activity, R.id.btn_top_play_toggle);
        assertFalse(Player.getInstance().isPlaying());
        assertEquals(R.drawable.home_play, drawableRes(top));
    }

    @Test
    public void playModeToggleIsSavedAndFollowedByThePlayer() {
        MainActivity activity = startApp();
        // The mode starts at LOOP, so one click selects SINGLE, which is saved and announced by a
        // toast.
        click(activity, R.id.button_play_mode_toggle);
        assertEquals(PlayMode.SINGLE, PreferenceManager.lastPlayMode(activity));
        assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play_mode_single, drawableRes(activity.findViewById(R.id.button_play_mode_toggle)));
        Player.getInstance().play();
        // Waiting one second past the song's length makes the track end. In SINGLE mode the player
        // must restart index 0 and keep playing instead of moving on.
        shadowMainLooper().idleFor(Duration.ofMillis(DURATION + 1000));
        assertEquals(0, Player.getInstance().getPlayingIndex());
        assertTrue(Player.getInstance().isPlaying());
    }

    @Test
    public void shuffleToggleIsSavedAndFollowedByThePlayer() {
        MainActivity activity = startApp();
        // LOOP, SINGLE, then LIST, which stops after the last song unless shuffle goes on.
        click(activity, R.id.button_play_mode_toggle);
        click(activity, R.id.button_play_mode_toggle);
        click(activity, R.id.button_play_shuffle_toggle);
        assertTrue(PreferenceManager.isShuffleStatus(activity));
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play_mode_shuffle, drawableRes(activity.findViewById(R.id.button_play_shuffle_toggle)));
        // Two mode clicks put the player in LIST, and the last song is started. Without shuffle it
        // would stop at the end, so still playing after DURATION + 1000 ms proves shuffle picked
        // another track.
        Player.getInstance().play(SONGS.length - 1);
        shadowMainLooper().idleFor(Duration.ofMillis(DURATION + 1000));
        assertTrue(Player.getInstance().isPlaying());
    }

    @Test
    public void sheetOpensAndClosesByButtonAndByDragging() {
        MainActivity activity = startApp();
        ImageView top = activity.findViewById(R.id.btn_top_play_toggle);
        click(activity, R.id.button_close);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(activity));
        // Expanded, the top button turns into an overflow button. Clicking it opens a popup and
        // leaves playback untouched.
        assertEquals(R.drawable.home_over_flow, drawableRes(top));
        click(activity, R.id.btn_top_play_toggle);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse(Player.getInstance().isPlaying());
        // The popup is dismissed before the next click so the close button gets the touch.
        popup.dismiss();
        click(activity, R.id.button_close);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(activity));
        assertEquals(R.drawable.home_play, drawableRes(top));

        View sheet = activity.findViewById(R.id.bottom_sheet);
        // The drag starts 10 px below the collapsed sheet's top edge and ends near the screen top
        // to expand it. The second drag runs the other way, down to 5 px above the sheet's bottom.
        drag(activity, sheet.getTop() + 10, 20);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(activity));
        drag(activity, 30, sheet.getBottom() - 5);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(activity));
    }

    /**
     * Sends one down, ten moves and one up to the sheet's parent at a fixed x of 100, so the
     * bottom sheet behaviour sees a real drag gesture.
     */
    private static void drag(MainActivity activity, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        View root = (View) activity.findViewById(R.id.bottom_sheet).getParent();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Each move sits 10 ms after the last and a tenth further along. For example, fromY 510
        // and toY 20 give 265 at i = 5. The 10f keeps the division in float so short drags do not
        // round to the start.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10f, 0));
        }
        // The up event comes 10 ms after the last move, at the target y, so no extra distance is
        // added on release.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        // One second of looper time lets the sheet's settle animation reach its final state before
        // the caller reads it.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        idle();
    }
}
