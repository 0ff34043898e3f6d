/*
 * Robolectric tests for the side panel in fl_playlist and the overflow menu of the expanded sheet.
 * button_play_equalizer toggles a list of the queued tracks in that panel, which marks the playing
 * one as activated. The menu shares the current song file, shows a sleep timer in the same frame
 * and can empty the play list.
 */
package com.belvotia.equalizerplus.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.belvotia.equalizerplus.AppTestCase;
import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.main.MainActivity;
import com.belvotia.equalizerplus.ui.main.SleepTimerFragment;

import org.junit.Test;

import java.time.Duration;

public class PlaylistPanelTest extends AppTestCase {

    @Test
    public void panelShowsThePlayingTracksAndClosesBeforeThePage() {
        MainActivity activity = startApp();
        // Playing index 1 makes the second row, not the first, the one that must show as
        // activated.
        Player.getInstance().play(1);
        idle();
        View panel = activity.findViewById(R.id.fl_playlist);
        click(activity, R.id.button_play_equalizer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView tracks = find(panel, ListView.class);
        assertEquals(SONGS.length, tracks.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so activation comes from
        // the playing index alone.
        assertTrue(tracks.getAdapter().getView(1, null, tracks).isActivated());
        assertFalse(tracks.getAdapter().getView(0, null, tracks).isActivated());
        click(activity, R.id.button_play_equalizer);
        assertEquals(View.GONE, panel.getVisibility());

        click(activity, R.id.button_play_equalizer);
        // With both the panel and a page open, back closes only the panel and leaves fl_content
        // visible.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_content).getVisibility());
    }

    @Test
    public void menuSharesTheSongSetsTheSleepTimerAndRemovesAllTracks() {
        MainActivity activity = startApp();
        // Starting playback expands the sheet, which turns the top button into the menu button
        // used below.
        click(activity, R.id.btn_top_play_toggle);
        choosePopupItem(activity, R.id.btn_top_play_toggle, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent carries the song as a
        // content URI in EXTRA_STREAM.
        Uri song = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", song.getScheme());
        assertTrue(song.getPath().endsWith("morning.mp3"));

        choosePopupItem(activity, R.id.btn_top_play_toggle, "Sleep timer");
        assertTrue(shownIn(activity, R.id.fl_playlist) instanceof SleepTimerFragment);
        ListView times = find(activity.findViewById(R.id.fl_playlist), ListView.class);
        // The second time entry is expected to stop playback after 15 minutes. The player is
        // checked still playing at 14 and stopped one minute later.
        times.performItemClick(null, 1, 0);
        shadowMainLooper().idleFor(Duration.ofMinutes(14));
        assertTrue(Player.getInstance().isPlaying());
        shadowMainLooper().idleFor(Duration.ofMinutes(1));
        assertFalse(Player.getInstance().isPlaying());
        choosePopupItem(activity, R.id.btn_top_play_toggle, "Hide sleep timer");
        assertEquals(View.GONE, activity.findViewById(R.id.fl_playlist).getVisibility());

        choosePopupItem(activity, R.id.btn_top_play_toggle, "Remove all tracks");
        assertTrue(Player.getInstance().getPlayList().isEmpty());
        // With an empty play list the name field is cleared, and Share is no longer offered in the
        // menu.
        assertEquals("", text(activity, R.id.text_view_name));
        click(activity, R.id.btn_top_play_toggle);
        assertFalse(popupTitles(activity).contains("Share"));
    }
}
