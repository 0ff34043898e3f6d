/*
 * Exercises EqualizerActivity opened for the playing song: the lists shown on opening, how bars,
 * knobs, the reverb list and the on/off switch reach the player's audio effects, saving for the
 * song, the preset edit menu, the volume bar and the analytics lifecycle calls. Effect values are
 * read through the player's EqualizerHelper, and level checks rest on the -1500 to 1500 millibel
 * range that deviceEqualizer installs before the screen opens.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvotia.equalizerplus.AppTestCase;
import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.main.MainActivity;
import com.belvotia.equalizerplus.ui.widget.KnobView;
import com.belvotia.equalizerplus.utils.EqualizerHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class EqualizerActivityTest extends AppTestCase {

    /** Opens the playing song's equalizer from the equalizer page, as the user does. */
    private static ActivityController<EqualizerActivity> openSongEqualizer() {
        MainActivity main = startApp();
        // Runs before the screen opens, so the screen's settings land on an equalizer with five
        // bands and a real level range.
        deviceEqualizer();
        click(main, R.id.button_close);
        click(main, R.id.button_equalizer);
        click(main, R.id.tv_song_equalizer);
        // Robolectric records the intent the click started without launching it, so the screen is
        // built from that intent to open with what the main screen passed.
        ActivityController<EqualizerActivity> screen = Robolectric.buildActivity(EqualizerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    /** Saves settings for the first song: on, 60 Hz at 80, bass boost 300, virtualizer 200, Large Hall. */
    private static void saveFirstSongSettings() {
        // Stored as JSON in preferences, the form read back with Gson below; song id 11 ties the
        // settings to the first song, and reverb 1 is the list's "Large Hall".
        Equalizer equalizer = new Equalizer();
        equalizer.setSongId((Integer) SONGS[0][0]);
        equalizer.setTurnOn(true);
        equalizer.setEq60Hz(80);
        equalizer.setBassBoost(300);
        equalizer.setVirtualizer(200);
        equalizer.setReverb(1);
        PreferenceManager.saveEqualizer(RuntimeEnvironment.getApplication(), new Gson().toJson(equalizer));
    }

    private static EqualizerHelper effects() {
        return Player.getInstance().getEqualizerHelper();
    }

    /**
     * A down and an up at the same point 10 ms apart, which views take as a tap; idle lets the
     * resulting work finish.
     */
    private static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Fills the first text field of the newest dialog and presses its positive button, the path
     * for both the save-as and rename dialogs.
     */
    private static void nameInDialog(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensWithReverbsPresetsVolumeAndTheSongsSavedSettingsApplied() {
        saveFirstSongSettings();
        EqualizerActivity screen = openSongEqualizer().get();
        Spinner reverb = screen.findViewById(R.id.spinner_reverberation);
        // Seven reverbs match the seven entries of EqualizerUtils.REVERB_PRESETS, and six presets
        // are DBUtils' system presets, as no user preset was stored.
        assertEquals(7, reverb.getAdapter().getCount());
        assertEquals("Large Hall", reverb.getAdapter().getItem(1));
        assertEquals(6, ((Spinner) screen.findViewById(R.id.spinner_custom)).getAdapter().getCount());
        assertEquals(screen.getSystemService(AudioManager.class).getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                ((SeekBar) screen.findViewById(R.id.vsb_vol)).getMax());

        assertEquals(80, ((SeekBar) screen.findViewById(R.id.vsb_hz_60)).getProgress());
        assertEquals(300, ((KnobView) screen.findViewById(R.id.kv_mb)).getProgress());
        assertEquals(1, reverb.getSelectedItemPosition());
        assertEquals("On", text(screen, R.id.tv_status));
        assertEquals(300, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(200, effects().getCurrentVirtualizer().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEHALL, effects().getCurrentReverb().getPreset());
        // Saved progress 80 on the 60 Hz bar gives -1500 + 3000 * 80 / 100 = 900 millibels on band
        // 0, the band deviceEqualizer maps 60 Hz to.
        assertEquals(900, effects().getCurrentEqualizer().getBandLevel((short) 0));
    }

    @Test
    public void barsKnobsAndReverbChangeTheEffectsAtOnce() {
        EqualizerActivity screen = openSongEqualizer().get();
        View bar = screen.findViewById(R.id.vsb_hz_230);
        // A tap a quarter of the way down the bar is expected at progress 75, and -1500 + 3000 *
        // 75 / 100 = 750 for band 1, the 230 Hz band.
        touch(bar, bar.getWidth() / 2f, bar.getHeight() / 4f);
        assertEquals(750, effects().getCurrentEqualizer().getBandLevel((short) 1));
        View knob = screen.findViewById(R.id.kv_vz);
        touch(knob, knob.getWidth(), knob.getHeight() / 2f);
        assertEquals(250, effects().getCurrentVirtualizer().getRoundedStrength());
        ((Spinner) screen.findViewById(R.id.spinner_reverberation)).setSelection(6);
        idle();
        // Position 6 of the reverb list is PRESET_PLATE, the last entry of REVERB_PRESETS.
        assertEquals(PresetReverb.PRESET_PLATE, effects().getCurrentReverb().getPreset());
    }

    @Test
    public void switchDisablesAndResetsThenEnablesAndReapplies() {
        saveFirstSongSettings();
        EqualizerActivity screen = openSongEqualizer().get();
        // The first click turns the effects off and back to neutral, as
        // EqualizerUtils.resetEqualizer sets them; the second click brings back the saved values.
        click(screen, R.id.sc_status);
        assertFalse(screen.findViewById(R.id.vsb_hz_60).isEnabled());
        assertFalse(screen.findViewById(R.id.kv_mb).isEnabled());
        assertFalse(screen.findViewById(R.id.spinner_reverberation).isEnabled());
        assertEquals("Off", text(screen, R.id.tv_status));
        assertEquals(0, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_NONE, effects().getCurrentReverb().getPreset());
        assertEquals(0, effects().getCurrentEqualizer().getBandLevel((short) 0));

        click(screen, R.id.sc_status);
        assertTrue(screen.findViewById(R.id.kv_mb).isEnabled());
        assertEquals("On", text(screen, R.id.tv_status));
        assertEquals(300, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEHALL, effects().getCurrentReverb().getPreset());
        assertEquals(900, effects().getCurrentEqualizer().getBandLevel((short) 0));
    }

    @Test
    public void choosingAPresetFillsTheControlsButTheFirstAutomaticSelectionDoesNot() {
        saveFirstSongSettings();
        EqualizerActivity screen = openSongEqualizer().get();
        // The screen's own first selection on the preset list leaves the song's saved 80 in place;
        // only a later choice fills the controls.
        assertEquals(80, ((SeekBar) screen.findViewById(R.id.vsb_hz_60)).getProgress());
        ((Spinner) screen.findViewById(R.id.spinner_custom)).setSelection(2);
        idle();
        // Position 2 is Dance in DBUtils.SYSTEM_PRESET_VALUES: 70 on the 60 Hz bar and bass boost
        // 500.
        assertEquals(70, ((SeekBar) screen.findViewById(R.id.vsb_hz_60)).getProgress());
        assertEquals(500, ((KnobView) screen.findViewById(R.id.kv_mb)).getProgress());
    }

    @Test
    public void saveStoresTheSettingsForTheSongOnly() {
        // Built without the main screen's intent, this screen has no song, so saving stores
        // nothing.
        EqualizerActivity noSong = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        click(noSong, R.id.tv_save);
        assertNull(PreferenceManager.getEqualizer(noSong));

        EqualizerActivity screen = openSongEqualizer().get();
        View knob = screen.findViewById(R.id.kv_mb);
        // A tap at the bottom middle of the bass boost knob is expected to give 500, the value
        // then saved.
        touch(knob, knob.getWidth() / 2f, knob.getHeight());
        click(screen, R.id.tv_save);
        assertEquals("Equalizer saved for this song", ShadowToast.getTextOfLatestToast());
        Equalizer saved = new Gson().fromJson(PreferenceManager.getEqualizer(screen), Equalizer.class);
        // The saved song id is the first song's, 11, the song the screen was opened for.
        assertEquals(SONGS[0][0], saved.getSongId());
        assertEquals(500, saved.getBassBoost());
    }

    @Test
    public void editMenuSavesAsNewPresetAndRenamesAndDeletesOnlyUserPresets() {
        EqualizerActivity screen = openSongEqualizer().get();
        Spinner presets = screen.findViewById(R.id.spinner_custom);
        click(screen, R.id.tv_edit);
        // With only system presets listed, the menu offers just saving as a new preset; Rename and
        // Delete appear once the user preset at position 6 is selected.
        assertEquals(Arrays.asList("Save as preset"), popupTitles(screen));
        choosePopupItem(screen, R.id.tv_edit, "Save as preset");
        nameInDialog("Mine");
        assertEquals(7, presets.getAdapter().getCount());
        assertEquals("Mine", presets.getAdapter().getItem(6).toString());

        presets.setSelection(6);
        idle();
        choosePopupItem(screen, R.id.tv_edit, "Rename");
        nameInDialog("Ours");
        assertEquals("Ours", presets.getAdapter().getItem(6).toString());
        // The rename reaches the repository too; equalizers() here blocks for the stored list.
        assertEquals("Ours", AppRepository.getInstance().equalizers().toBlocking().single().get(6).getName());
        // The next preset the user chooses after a rename still fills the controls. Robolectric's
        // setSelection(int) calls the listener once more; this call gives one callback, as a device does.
        presets.setSelection(2, false);
        idle();
        // Dance's bass boost of 500 reaching the knob shows the choice was applied.
        assertEquals(500, ((KnobView) screen.findViewById(R.id.kv_mb)).getProgress());
        presets.setSelection(6);
        idle();

        choosePopupItem(screen, R.id.tv_edit, "Delete");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the preset \"Ours\"?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting drops the preset from both the list and the repository, back to the six system
        // presets.
        assertEquals(6, presets.getAdapter().getCount());
        assertEquals(6, AppRepository.getInstance().equalizers().toBlocking().single().size());
    }

    @Test
    public void editBeforeThePresetsArriveShowsAnEmptyMenu() {
        // A TestScheduler stands in for the io scheduler and is never advanced, so the presets' io
        // load never delivers; the reset in finally puts the real io scheduler back for later
        // tests even when an assertion fails.
        final TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return io;
            }
        });
        try {
            EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
            click(screen, R.id.tv_edit);
            assertEquals(Collections.emptyList(), popupTitles(screen));
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndFollowsChangesMadeElsewhere() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Set before opening, so the check below shows the screen reads the volume rather than
        // setting one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        EqualizerActivity screen = openSongEqualizer().get();
        SeekBar volume = screen.findViewById(R.id.vsb_vol);
        // Opening the screen leaves the volume as it was, and the bar shows it.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, volume.getProgress());
        // A tap at the top of the bar is expected to give the stream's maximum volume.
        touch(volume, volume.getWidth() / 2f, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Volume changes made outside the screen reach it through a notification on
        // Settings.System.CONTENT_URI, which the bar follows.
        screen.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertEquals(2, volume.getProgress());
    }

    @Test
    public void analyticsResumesAndPausesInPairs() {
        // Debug mode makes the analytics agent write to the log, which ShadowLog collects for
        // counting.
        MobclickAgent.setDebugMode(true);
        // setup() resumes once, then pause, resume and pause follow, so two resumes and two pauses
        // are expected.
        openSongEqualizer().pause().resume().pause();
        idle();
        int resumes = 0;
        int pauses = 0;
        // Without an app key the agent logs a failed read on each onResume and, so, an unpaired
        // onPause on each onPause.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            resumes += item.msg.contains("UMENG_APPKEY") ? 1 : 0;
            pauses += item.msg.contains("onPause") ? 1 : 0;
        }
        assertEquals(2, resumes);
        assertEquals(2, pauses);
    }
}
