/*
 * Drives the Player singleton over AppTestCase's three songs: how play modes move on when a song
 * ends, the order the modes cycle in, a song whose file can't be read, and clearing the playlist.
 */
package com.belvotia.equalizerplus.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import com.belvotia.equalizerplus.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

public class PlayerTest extends AppTestCase {

    private static void playToTheEnd() {
        // Advances the main looper's fake clock a second past DURATION, the length each song got
        // in setUpDevice, so the current song completes and the player acts on its mode.
        shadowMainLooper().idleFor(Duration.ofMillis(DURATION + 1000));
    }

    @Test
    public void listModeStopsAfterTheLastSongAndLoopModeStartsOver() {
        Player player = Player.getInstance();
        player.setPlayMode(PlayMode.LIST);
        player.play(0);
        playToTheEnd();
        assertEquals(1, player.getPlayingIndex());
        player.play(SONGS.length - 1);
        playToTheEnd();
        assertFalse(player.isPlaying());

        player.setPlayMode(PlayMode.LOOP);
        player.play(SONGS.length - 1);
        playToTheEnd();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getPlayingIndex());
    }

    @Test
    public void playModesGoRound() {
        assertEquals(PlayMode.LOOP, PlayMode.switchNextMode(PlayMode.LIST));
        assertEquals(PlayMode.SINGLE, PlayMode.switchNextMode(PlayMode.LOOP));
        assertEquals(PlayMode.LIST, PlayMode.switchNextMode(PlayMode.SINGLE));
    }

    @Test
    public void aSongThatCannotBeReadIsNotPlayed() {
        // Makes setting this song's path as the data source throw, so play(1) reports false and
        // nothing starts.
        ShadowMediaPlayer.addException(DataSource.toDataSource((String) SONGS[1][3]), new IOException("unreadable"));
        assertFalse(Player.getInstance().play(1));
        assertFalse(Player.getInstance().isPlaying());
    }

    @Test
    public void onlyAFilledPlaylistIsCleared() {
        // The first clear finds the device's songs in the playlist and returns true; the second
        // finds it empty and returns false.
        assertTrue(Player.getInstance().clearPlaylist());
        assertFalse(Player.getInstance().clearPlaylist());
        assertEquals(null, Player.getInstance().getPlayingSong());
    }
}
