package com.belvotia.equalizerplus;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What a device gives the app under Robolectric: songs in MediaStore, their media info for the
 * player, and an equalizer's bands. Each test starts with new singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The device's songs: id, title, artist and path. */
    protected static final Object[][] SONGS = {
            {11, "Morning Light", "Anna Berg", "/sdcard/Music/morning.mp3"},
            {12, "Night Drive", "The Vectors", "/sdcard/Music/night.mp3"},
            {13, "Harbour", "Lea Moss", "/sdcard/Music/harbour.mp3"}};
    protected static final int DURATION = 185000;
    /** The band centres EqualizerActivity uses, in milliHertz, one a band. */
    protected static final int[] BAND_CENTRES = {60000, 230000, 910000, 3600000, 14000000};

    public static class SongProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The player asks for the columns of SONGS, in their order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] song : SONGS) {
                cursor.addRow(song);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpDevice() {
        Robolectric.setupContentProvider(SongProvider.class, MediaStore.AUTHORITY);
        for (Object[] song : SONGS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) song[3]),
                    new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
    }

    @After
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{Player.class, AppRepository.class, RxBus.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Lets io work finish and the main looper run what it posted back. */
    protected static void idle() {
        for (int i = 0; i < 30; i++) {
            shadowMainLooper().idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Gives the player's equalizer a device's level range and bands, as the platform would. */
    protected static Equalizer deviceEqualizer() {
        Equalizer equalizer = Player.getInstance().getEqualizerHelper().getCurrentEqualizer();
        equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        for (short band = 0; band < BAND_CENTRES.length; band++) {
            equalizer.setParameter(new int[]{Equalizer.PARAM_GET_BAND, BAND_CENTRES[band]}, new short[]{band});
        }
        return equalizer;
    }

    /** The first view of the type below root, depth first. */
    protected static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The titles of the items of the popup menu that shows. */
    protected static List<String> popupTitles(Activity activity) {
        ListAdapter items = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Opens the popup menu with the view of the id and chooses the item with the title. */
    protected static void choosePopupItem(Activity activity, int id, String title) {
        click(activity, id);
        find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class)
                .performItemClick(null, popupTitles(activity).indexOf(title), 0);
        idle();
    }

    protected static int sheetState(MainActivity activity) {
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
    }

    /** The fragment that the player screen shows in the container. */
    protected static Fragment shownIn(MainActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet)
                .getChildFragmentManager().findFragmentById(containerId);
    }

    protected static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
