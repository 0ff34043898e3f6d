/*
 * Robolectric tests for the page buttons under the player sheet, the visualizer that feeds those
 * pages, and the equalizer page's links to other screens. Each test starts from startApp and
 * drives the UI with clicks. It then checks three things: which fragment fl_content shows, whether
 * that frame is visible, and which drawable marks the focused button. Visualizer data is faked by
 * swapping a source into the Robolectric shadow of the fragment's own Visualizer, which is read by
 * reflection.
 */
package com.belvotia.equalizerplus.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvotia.equalizerplus.AppTestCase;
import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.equalizer.EqualizerActivity;
import com.belvotia.equalizerplus.ui.equalizer.PresetEqualizerActivity;
import com.belvotia.equalizerplus.ui.main.BassFragment;
import com.belvotia.equalizerplus.ui.main.ColorFragment;
import com.belvotia.equalizerplus.ui.main.FadeFragment;
import com.belvotia.equalizerplus.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;

public class BottomPagesTest extends AppTestCase {

    @Test
    public void pagesOpenSwitchAndCloseByTheirButtonsAndTheBackKey() {
        MainActivity activity = startApp();
        // The sheet starts collapsed, and button_close then expands it, as the sheet test in
        // MusicPlayerFragmentTest shows. This opens the sheet before any page button is pressed.
        click(activity, R.id.button_close);
        View content = activity.findViewById(R.id.fl_content);
        click(activity, R.id.button_bass_toggle);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(shownIn(activity, R.id.fl_content) instanceof BassFragment);
        assertEquals(R.drawable.ic_btn_bass_focus, drawableRes(activity.findViewById(R.id.button_bass_toggle)));

        // Switching pages moves the focus drawable, so the bass button falls back to its plain
        // icon while color gets the focused one.
        click(activity, R.id.button_color);
        assertTrue(shownIn(activity, R.id.fl_content) instanceof ColorFragment);
        assertEquals(R.drawable.ic_btn_bass, drawableRes(activity.findViewById(R.id.button_bass_toggle)));
        assertEquals(R.drawable.ic_btn_color_focus, drawableRes(activity.findViewById(R.id.button_color)));
        // Pressing the focused page's button again hides the whole frame instead of reloading the
        // page.
        click(activity, R.id.button_color);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(R.drawable.ic_btn_color, drawableRes(activity.findViewById(R.id.button_color)));

        click(activity, R.id.button_fade);
        assertTrue(shownIn(activity, R.id.fl_content) instanceof FadeFragment);
        assertEquals(R.drawable.default_record_album, drawableRes(find(content, ImageView.class)));
        // Back closes the open page first, so the activity must not be finishing afterwards.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void visualizerFeedsTheSpectrumColorAndBassPagesWhileMusicPlays() throws Exception {
        MainActivity activity = startApp();
        // Starting playback already expands the sheet, so this test needs no button_close click.
        click(activity, R.id.btn_top_play_toggle);
        // mVisualizer is private and read by name, so renaming that field breaks this test.
        Field field = MusicPlayerFragment.class.getDeclaredField("mVisualizer");
        field.setAccessible(true);
        Visualizer visualizer = (Visualizer) field.get(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet));
        assertTrue(visualizer.getEnabled());
        ShadowVisualizer shadowVisualizer = shadowOf(visualizer);
        // Every capture now returns fft[0] = -90 and fft[2] = 40, with all other bytes zero, so
        // each page sees fixed input.
        shadowVisualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                fft[0] = -90;
                fft[2] = 40;
                return Visualizer.SUCCESS;
            }
        });

        click(activity, R.id.button_color);
        View color = shownIn(activity, R.id.fl_content).getView();
        View spectrum = activity.findViewById(R.id.visualizer_view);
        // Clearing the flags first makes the next assertions see only redraws caused by the
        // capture below.
        shadowOf(color).clearWasInvalidated();
        shadowOf(spectrum).clearWasInvalidated();
        shadowVisualizer.triggerDataCapture();
        assertTrue(shadowOf(color).wasInvalidated());
        assertTrue(shadowOf(spectrum).wasInvalidated());

        click(activity, R.id.button_bass_toggle);
        shadowVisualizer.triggerDataCapture();
        // With fft[0] = -90 the bass bar is expected to read 90. That is the magnitude of that
        // byte, so any change in how the page reads the capture shows up here.
        assertEquals(90, ((ProgressBar) activity.findViewById(R.id.pb_bass)).getProgress());

        // Pausing must turn the same Visualizer instance off, so captures stop while nothing
        // plays.
        Player.getInstance().pause();
        assertFalse(visualizer.getEnabled());
    }

    @Test
    public void equalizerPageOpensThePresetListAndThePlayingSongsEqualizer() {
        MainActivity activity = startApp();
        click(activity, R.id.button_close);
        click(activity, R.id.button_equalizer);
        click(activity, R.id.tv_preset_equalizer);
        // getNextStartedActivity hands out each started intent once, so the next call sees only
        // the song equalizer intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresetEqualizerActivity.class.getName(), intent.getComponent().getClassName());
        click(activity, R.id.tv_song_equalizer);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
        // The app starts on the first song, so the extra must carry the id in its first column,
        // with -1 meaning the extra is missing.
        assertEquals(SONGS[0][0], intent.getIntExtra("song_id", -1));
    }
}
