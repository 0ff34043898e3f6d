/*
 * Keeps presets in one SQLite table behind a lazily made singleton. The helper builds the table
 * and seeds it from DBUtils' system preset arrays the first time the database is created. Each
 * public method wraps its work in Observable.fromCallable, so nothing touches the database until a
 * subscriber arrives, and errors reach it as onError. toValues and fromCursor turn a Preset into a
 * row and back, and both depend on the column order in COLUMNS.
 */
package com.belvotia.equalizerplus.data.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.equalizerplus.MusicPlayerApplication;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The presets, stored in SQLite. Each call works when it is subscribed to, on the subscriber's
 * scheduler. The database starts with the system presets.
 */
public class AppRepository {

    /**
     * Primary key; sorting by it in equalizers gives the order in which rows were inserted.
     */
    private static final String ID = "_id";
    /**
     * The columns after the id, in the order they are created, read and written.
     */
    private static final String[] COLUMNS = {"name", "is_system", "drawable", "eq_60", "eq_230",
            "eq_910", "eq_3600", "eq_14000", "bass_boost", "virtualizer", "reverb"};

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static AppRepository sInstance;

    private final SQLiteOpenHelper mHelper;

    /**
     * Synchronized so two threads can't each build a helper; it needs
     * MusicPlayerApplication.onCreate to have run, since the context comes from there.
     */
    public static synchronized AppRepository getInstance() {
        if (sInstance == null) {
            sInstance = new AppRepository(MusicPlayerApplication.getInstance());
        }
        return sInstance;
    }

    private AppRepository(Context context) {
        // SQLiteOpenHelper calls onCreate only when the database file doesn't exist yet, so the
        // seeding below happens once per install.
        mHelper = new SQLiteOpenHelper(context, DBUtils.DATABASE_NAME, null, DBUtils.DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Builds "CREATE TABLE <table> (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT
                // NOT NULL, is_system INTEGER NOT NULL, ... reverb INTEGER NOT NULL)"; the loop
                // starts at 1 because name, COLUMNS[0], is already written as TEXT.
                StringBuilder sql = new StringBuilder("CREATE TABLE " + DBUtils.TABLE_PRESET + " (" + ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL");
                for (int i = 1; i < COLUMNS.length; i++) {
                    sql.append(", ").append(COLUMNS[i]).append(" INTEGER NOT NULL");
                }
                db.execSQL(sql.append(")").toString());
                // Each name needs a row in SYSTEM_PRESET_VALUES with at least eight values,
                // ordered as five bands, bass boost, virtualizer, reverb; a shorter row throws and
                // creation fails.
                for (int i = 0; i < DBUtils.SYSTEM_PRESET_NAMES.length; i++) {
                    int[] values = DBUtils.SYSTEM_PRESET_VALUES[i];
                    Preset preset = new Preset();
                    preset.setName(DBUtils.SYSTEM_PRESET_NAMES[i]);
                    preset.setSystem(true);
                    // Images are 1-based and 0 means none, so the first system preset gets image
                    // 1.
                    preset.setDrawable(i + 1);
                    preset.setEq60Hz(values[0]);
                    preset.setEq230Hz(values[1]);
                    preset.setEq910Hz(values[2]);
                    preset.setEq36Hz(values[3]);
                    preset.setEq14Hz(values[4]);
                    preset.setBassBoost(values[5]);
                    preset.setVirtualizer(values[6]);
                    preset.setReverb(values[7]);
                    // Writes through the db handed to onCreate, because the helper is still
                    // opening the database; insert returns -1 on failure rather than throwing.
                    db.insert(DBUtils.TABLE_PRESET, null, toValues(preset));
                }
            }

            // Empty, so raising DATABASE_VERSION keeps the existing table and rows as they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Every preset, system ones first, in the order they were made.
     */
    public Observable<List<Preset>> equalizers() {
        return Observable.fromCallable(new Callable<List<Preset>>() {
            @Override
            public List<Preset> call() {
                List<Preset> presets = new ArrayList<>();
                // Null columns select every column in table order (_id first, then COLUMNS), which
                // is what fromCursor's indexes expect; an empty table gives an empty list.
                try (Cursor cursor = mHelper.getReadableDatabase().query(DBUtils.TABLE_PRESET, null,
                        null, null, null, null, ID)) {
                    while (cursor.moveToNext()) {
                        presets.add(fromCursor(cursor));
                    }
                }
                return presets;
            }
        });
    }

    /**
     * Stores a new preset and emits it with its id set.
     */
    public Observable<Preset> create(final Preset preset) {
        return Observable.fromCallable(new Callable<Preset>() {
            @Override
            public Preset call() {
                // insertOrThrow raises an SQLException that fromCallable hands to onError; the new
                // row id is cast from long to int and set on the caller's own object.
                preset.setId((int) mHelper.getWritableDatabase().insertOrThrow(DBUtils.TABLE_PRESET, null,
                        toValues(preset)));
                return preset;
            }
        });
    }

    public Observable<Preset> update(final Preset preset) {
        return Observable.fromCallable(new Callable<Preset>() {
            @Override
            public Preset call() {
                // Matches by id only; when no row has that id nothing changes, yet the preset is
                // still emitted.
                mHelper.getWritableDatabase().update(DBUtils.TABLE_PRESET, toValues(preset), ID + "=?",
                        new String[]{String.valueOf(preset.getId())});
                return preset;
            }
        });
    }

    /**
     * Deletes the preset and emits the same object, so that views can remove it by identity.
     */
    public Observable<Preset> delete(final Preset preset) {
        return Observable.fromCallable(new Callable<Preset>() {
            @Override
            public Preset call() {
                // Deletes by id alone, whatever the preset's system flag is.
                mHelper.getWritableDatabase().delete(DBUtils.TABLE_PRESET, ID + "=?",
                        new String[]{String.valueOf(preset.getId())});
                return preset;
            }
        });
    }

    private static ContentValues toValues(Preset preset) {
        // The order must match COLUMNS from index 1: numbers[0], the system flag, goes to
        // "is_system", and numbers[9], reverb, to "reverb".
        int[] numbers = {preset.isSystem() ? 1 : 0, preset.getDrawable(), preset.getEq60Hz(),
                preset.getEq230Hz(), preset.getEq910Hz(), preset.getEq36Hz(), preset.getEq14Hz(),
                preset.getBassBoost(), preset.getVirtualizer(), preset.getReverb()};
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], preset.getName());
        for (int i = 0; i < numbers.length; i++) {
            values.put(COLUMNS[i + 1], numbers[i]);
        }
        return values;
    }

    /**
     * Reads a row of a query with all columns, the id first.
     */
    private static Preset fromCursor(Cursor cursor) {
        Preset preset = new Preset();
        // Indexes 0 to 11 assume _id first and then the COLUMNS order, as the CREATE statement
        // lays them out.
        preset.setId(cursor.getInt(0));
        preset.setName(cursor.getString(1));
        preset.setSystem(cursor.getInt(2) != 0);
        preset.setDrawable(cursor.getInt(3));
        preset.setEq60Hz(cursor.getInt(4));
        preset.setEq230Hz(cursor.getInt(5));
        preset.setEq910Hz(cursor.getInt(6));
        preset.setEq36Hz(cursor.getInt(7));
        preset.setEq14Hz(cursor.getInt(8));
        preset.setBassBoost(cursor.getInt(9));
        preset.setVirtualizer(cursor.getInt(10));
        preset.setReverb(cursor.getInt(11));
        return preset;
    }
}
