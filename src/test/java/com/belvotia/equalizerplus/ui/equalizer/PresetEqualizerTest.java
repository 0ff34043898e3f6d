/*
 * Exercises PresetEqualizerActivity opened from the main screen's equalizer page: the rows for the
 * six system presets and the one user preset stored before each test, which row shows as selected,
 * applying a chosen preset to the player's effects, and the options menu that renames or deletes
 * user presets. Rows, menus and stored presets are read back through small helpers after each step
 * idles.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.equalizerplus.AppTestCase;
import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.main.MainActivity;
import com.belvotia.equalizerplus.utils.EqualizerHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class PresetEqualizerTest extends AppTestCase {

    private MainActivity mMain;

    /**
     * The user preset is created and waited for before the app starts, so it is in the store when
     * the list loads; deviceEqualizer then gives the player's equalizer bands and a level range
     * for presets to act on.
     */
    @Before
    public void startWithAUserPreset() {
        Preset preset = new Preset();
        preset.setName("Late Night");
        preset.setEq60Hz(50);
        AppRepository.getInstance().create(preset).toBlocking().single();
        mMain = startApp();
        deviceEqualizer();
    }

    /** Opens the preset list from the equalizer page, as the user does. */
    private RecyclerView openPresetList() {
        click(mMain, R.id.button_close);
        click(mMain, R.id.button_equalizer);
        click(mMain, R.id.tv_preset_equalizer);
        // Robolectric only records the intent the last click starts, so the list screen is built
        // from it; each call builds a fresh screen, which is how reopening is tested.
        Activity activity = Robolectric.buildActivity(PresetEqualizerActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Needs the row to have a view holder; findViewHolderForAdapterPosition gives null for a
        // position with none, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text_view_name)).getText().toString();
    }

    private static boolean selected(RecyclerView list, int position) {
        // Selection is read from the row's content layout, not from the row view itself.
        return row(list, position).findViewById(R.id.rl_content).isSelected();
    }

    private static void choose(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    private static Menu optionsMenu(RecyclerView list) {
        // A fresh menu is filled on each call, so it shows the items the activity offers for the
        // current selection.
        Menu menu = new RoboMenu(list.getContext());
        ((Activity) list.getContext()).onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static void selectMenuItem(RecyclerView list, int id) {
        ((Activity) list.getContext()).onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(list).findItem(id));
        idle();
    }

    private static List<Preset> stored() {
        // Blocks until the repository yields the stored presets.
        return AppRepository.getInstance().equalizers().toBlocking().single();
    }

    @Test
    public void listShowsSystemAndUserPresetsWithIconsAndTheAppliedOneSelected() {
        RecyclerView list = openPresetList();
        // Six system presets from DBUtils plus the user preset, which comes last at position 6
        // with the custom icon instead of a preset icon.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Normal", name(list, 0));
        assertEquals(R.drawable.ic_preset_normal, drawableRes((ImageView) row(list, 0).findViewById(R.id.iv_picture)));
        assertEquals("Late Night", name(list, 6));
        assertEquals(R.drawable.custom_icon, drawableRes((ImageView) row(list, 6).findViewById(R.id.iv_picture)));
        // Before any choice, Normal at position 0 shows as selected.
        assertTrue(selected(list, 0));
        choose(list, 3);

        // A new list screen shows the choice made on the last one, so the chosen preset is kept
        // beyond the screen.
        list = openPresetList();
        assertTrue(selected(list, 3));
        assertFalse(selected(list, 0));
    }

    @Test
    public void choosingAPresetAppliesItAndOffersEditOnlyForUserPresets() {
        RecyclerView list = openPresetList();
        choose(list, 2);
        assertTrue(selected(list, 2));
        EqualizerHelper effects = Player.getInstance().getEqualizerHelper();
        // Dance's bass boost in DBUtils.SYSTEM_PRESET_VALUES is 500.
        assertEquals(500, effects.getCurrentBassBoost().getRoundedStrength());
        // Dance's 60 Hz bar stands at 70 of 100, on a range of -1500 to 1500 millibels.
        assertEquals(600, effects.getCurrentEqualizer().getBandLevel((short) 0));
        // System presets get no edit item; choosing the user preset at 6 adds both edit and
        // delete.
        assertNull(optionsMenu(list).findItem(R.id.menu_item_edit));
        choose(list, 6);
        assertNotNull(optionsMenu(list).findItem(R.id.menu_item_edit));
        assertNotNull(optionsMenu(list).findItem(R.id.menu_item_delete));
    }

    @Test
    public void renamingAUserPresetChangesItsRowAndTheStore() {
        RecyclerView list = openPresetList();
        choose(list, 6);
        selectMenuItem(list, R.id.menu_item_edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Evening");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Evening", name(list, 6));
        assertEquals("Evening", stored().get(6).getName());
    }

    @Test
    public void deletingAUserPresetAfterConfirmingRemovesItAndSelectsTheFirst() {
        RecyclerView list = openPresetList();
        choose(list, 6);
        selectMenuItem(list, R.id.menu_item_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the preset \"Late Night\"?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After deleting, the list and the store are back to the six system presets, and the
        // selection falls back to the first row.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(6, stored().size());
        assertTrue(selected(list, 0));
    }
}
