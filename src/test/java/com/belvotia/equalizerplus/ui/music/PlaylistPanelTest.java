package com.belvotia.equalizerplus.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.belvotia.equalizerplus.AppTestCase;
import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.main.MainActivity;
import com.belvotia.equalizerplus.ui.main.SleepTimerFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PlaylistPanelTest extends AppTestCase {

    /** Opens the overflow menu of the open sheet and gives its list of items. */
    private static ListView openMenu(MainActivity activity) {
        click(activity, R.id.btn_top_play_toggle);
        return find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
    }

    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private static void choose(MainActivity activity, String title) {
        ListView menu = openMenu(activity);
        menu.performItemClick(null, titles(menu).indexOf(title), 0);
        idle();
    }

    @Test
    public void panelShowsThePlayingTracksAndClosesBeforeThePage() {
        MainActivity activity = startApp();
        Player.getInstance().play(1);
        idle();
        View panel = activity.findViewById(R.id.fl_playlist);
        click(activity, R.id.button_play_equalizer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView tracks = find(panel, ListView.class);
        assertEquals(SONGS.length, tracks.getAdapter().getCount());
        assertTrue(tracks.getAdapter().getView(1, null, tracks).isActivated());
        assertFalse(tracks.getAdapter().getView(0, null, tracks).isActivated());
        click(activity, R.id.button_play_equalizer);
        assertEquals(View.GONE, panel.getVisibility());

        click(activity, R.id.button_play_equalizer);
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_content).getVisibility());
    }

    @Test
    public void menuSharesTheSongSetsTheSleepTimerAndRemovesAllTracks() {
        MainActivity activity = startApp();
        click(activity, R.id.btn_top_play_toggle);
        choose(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri song = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", song.getScheme());
        assertTrue(song.getPath().endsWith("morning.mp3"));

        choose(activity, "Sleep timer");
        assertTrue(shownIn(activity, R.id.fl_playlist) instanceof SleepTimerFragment);
        ListView times = find(activity.findViewById(R.id.fl_playlist), ListView.class);
        times.performItemClick(null, 1, 0);
        shadowMainLooper().idleFor(Duration.ofMinutes(14));
        assertTrue(Player.getInstance().isPlaying());
        shadowMainLooper().idleFor(Duration.ofMinutes(1));
        assertFalse(Player.getInstance().isPlaying());
        choose(activity, "Hide sleep timer");
        assertEquals(View.GONE, activity.findViewById(R.id.fl_playlist).getVisibility());

        choose(activity, "Remove all tracks");
        assertTrue(Player.getInstance().getPlayList().isEmpty());
        assertEquals("", text(activity, R.id.text_view_name));
        assertFalse(titles(openMenu(activity)).contains("Share"));
    }
}
