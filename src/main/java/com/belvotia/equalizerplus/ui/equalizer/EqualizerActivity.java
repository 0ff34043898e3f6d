/*
 * Screen that edits and applies audio effects for one song: five band sliders, bass boost and
 * virtualizer knobs, a reverb spinner, an on/off switch, a preset spinner and a music-volume
 * slider. onCreate binds the views, reads the system music volume, wires the listeners and then
 * subscribes the presenter. Presenter results come back through the View callbacks:
 * onEqualizersLoaded fills the preset spinner and asks for the song's saved equalizer, which
 * arrives in onEqualizerSuccess. Slider, knob and spinner changes go straight to the player's
 * shared EqualizerHelper, while saves, renames and deletes go through the presenter and return via
 * the matching success callbacks. A content observer keeps the volume slider in step with volume
 * changes made elsewhere until onDestroy unregisters it.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.base.BasePresenterActivity;
import com.belvotia.equalizerplus.ui.widget.KnobView;
import com.belvotia.equalizerplus.ui.widget.VerticalSeekBar;
import com.belvotia.equalizerplus.utils.EqualizerHelper;
import com.belvotia.equalizerplus.utils.EqualizerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class EqualizerActivity extends BasePresenterActivity<EqualizerContract.Presenter> implements EqualizerContract.View {

    /**
     * Intent extra key for the song id; when the extra is absent the id reads as -1.
     */
    private static final String ARGUMENT_SONG_ID = "song_id";
    /**
     * Menu item ids, also used as the switch keys in the popup click handler, so they must stay
     * distinct.
     */
    private static final int MENU_SAVE = 0;
    private static final int MENU_RENAME = 1;
    private static final int MENU_DELETE = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_save)
    TextView mTvSave;

    @BindView(R.id.sc_status)
    SwitchCompat mScStatus;

    @BindView(R.id.tv_status)
    TextView mTvStatus;

    @BindView(R.id.vsb_vol)
    VerticalSeekBar mVsbVol;

    @BindView(R.id.tv_edit)
    TextView mTvEdit;

    @BindView(R.id.spinner_custom)
    AppCompatSpinner mSpinnerEqualizer;

    @BindView(R.id.vsb_hz_14)
    VerticalSeekBar mVsbHz14;

    @BindView(R.id.vsb_hz_36)
    VerticalSeekBar mVsbHz36;

    @BindView(R.id.vsb_hz_60)
    VerticalSeekBar mVsbHz60;

    @BindView(R.id.vsb_hz_230)
    VerticalSeekBar mVsbHz230;

    @BindView(R.id.vsb_hz_910)
    VerticalSeekBar mVsbHz910;

    @BindView(R.id.kv_mb)
    KnobView mKvMb;

    @BindView(R.id.kv_vz)
    KnobView mKvVz;

    @BindView(R.id.spinner_reverberation)
    AppCompatSpinner mSpinnerReverberation;

    /**
     * Song whose equalizer is edited; -1 means none was passed, so onSaveEqualizer does nothing
     * and onEqualizerSuccess only accepts an equalizer whose song id matches this value.
     */
    private int mSongId = -1;

    /**
     * Effect holder taken from the Player singleton in setViewComponent; every effect listener and
     * turnOnEqualizer write to it.
     */
    private EqualizerHelper mEqualizerHelper;

    /**
     * Last known music stream volume; the observer compares against it so the slider only moves
     * when the level really changed. The initial 5 is replaced in initVolume.
     */
    private int mCurrentVolume = 5;


    private AudioManager mAudioManager;

    /**
     * Preset list behind the preset spinner; it starts empty, is filled in onEqualizersLoaded and
     * grows or shrinks in the save and delete success callbacks, and spinner positions index into
     * it.
     */
    private ArrayAdapter<Preset> mPresetAdapter;

    /**
     * Starts the screen for the given song id, passed as an intent extra.
     */
    public static void startEqualizerActivity(Context context, int songId) {
        Intent intent = new Intent(context, EqualizerActivity.class);
        intent.putExtra(ARGUMENT_SONG_ID, songId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        ButterKnife.bind(this);
        supportActionBar(mToolbar);
        mToolbar.setTitle(R.string.mp_fragment_title_equalizer);
        // initVolume sets the volume slider before setViewComponent attaches volListener, and
        // setViewComponent must run before subscribe because onEqualizersLoaded writes into
        // mPresetAdapter.
        initVolume();
        setViewComponent();
        mPresenter.subscribe();
    }

    @Override
    protected void getArgumentsForActivityIntent(Intent intent) {
        super.getArgumentsForActivityIntent(intent);
        // Takes the song id from the launching intent, falling back to -1 when the extra is
        // missing.
        mSongId = intent.getIntExtra(ARGUMENT_SONG_ID, -1);
    }

    private void setViewComponent() {
        //get equalizer helper
        mEqualizerHelper = Player.getInstance().getEqualizerHelper();

        //init spinner adapter
        ArrayAdapter<String> reverberationAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, mPresenter.loadReverberations());
        reverberationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A spinner reports its initial selection once it is laid out, so position 0 (no reverb)
        // can reach the helper before any saved values arrive.
        mSpinnerReverberation.setOnItemSelectedListener(reverberationListener);
        mSpinnerReverberation.setAdapter(reverberationAdapter);

        // preset equalizer spinner
        mPresetAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        mPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The preset listener is attached later, in onEqualizersLoaded, together with resetting
        // mEqualizerCheck, so the spinner's automatic first selection is counted and skipped.
        mSpinnerEqualizer.setOnItemSelectedListener(null);
        mSpinnerEqualizer.setAdapter(mPresetAdapter);

        //init view component listener
        mVsbVol.setOnSeekBarChangeListener(volListener);
        mVsbHz60.setOnSeekBarChangeListener(equalizer60HzListener);
        mVsbHz230.setOnSeekBarChangeListener(equalizer230HzListener);
        mVsbHz910.setOnSeekBarChangeListener(equalizer910HzListener);
        mVsbHz36.setOnSeekBarChangeListener(equalizer36HzListener);
        mVsbHz14.setOnSeekBarChangeListener(equalizer14HzListener);
        mKvMb.addRotateListener(bassBoostListener);
        mKvVz.addRotateListener(virtualizerListener);
    }


    /**
     * 初始化音频
     */
    private void initVolume() {
        // Reads the music stream's maximum and current level; the ADJUST_SAME call leaves the
        // level unchanged. For example, with a maximum of 15 and a current level of 7 the slider
        // gets range 0 to 15 at position 7.
        mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mVsbVol.setMax(maxVolume);
        mVsbVol.setProgressAndThumb(mCurrentVolume);
        registerVolumeReceiver();
    }

    private void registerVolumeReceiver() {
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        // Watches every system settings URI, descendants included; onChange re-reads the music
        // volume rather than inspecting which setting changed.
        getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mSettingsContentObserver);

    }

    private SettingsContentObserver mSettingsContentObserver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer exists only after initVolume ran, hence the null check before
        // unregistering.
        if (mSettingsContentObserver != null) {
            getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
    }

    /**
     * Observer created with a Handler on the UI thread, so onChange runs where it may move the
     * slider.
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Unrelated settings changes leave the volume equal and are skipped; a hardware key
            // taking the level from 7 to 8 moves the slider to 8 and updates mCurrentVolume.
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mCurrentVolume != currentVolume) {
                mCurrentVolume = currentVolume;
                mVsbVol.setProgressAndThumb(currentVolume);
            }
        }
    }

    @Override
    protected EqualizerContract.Presenter createdPresenter() {
        // Builds the presenter over the shared repository, with this activity as its view.
        return new EqualizerPresenter(AppRepository.getInstance(), this);
    }

    /**
     * Loading and error callbacks from the contract are left empty, so failures show nothing on
     * this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void handleError(Throwable throwable) {

    }

    @Override
    public void onEqualizersLoaded(List<Preset> equalizers) {
        // Presets are appended, then the selection listener is attached and the counter reset to
        // 0, which marks the next selection callback as the spinner's automatic one; only then is
        // the song's equalizer requested.
        mPresetAdapter.addAll(equalizers);
        mSpinnerEqualizer.setOnItemSelectedListener(equalizerListener);
        mEqualizerCheck = 0;
        mPresenter.loadEqualizer(mSongId);
    }

    @Override
    public void onEqualizerSuccess(Equalizer equalizer) {
        // Null results or results for another song are ignored and the controls keep their current
        // values.
        if (equalizer != null && equalizer.getSongId() == mSongId) {
            updateEqualizerSuccess(equalizer);
            // setChecked in updateEqualizerSuccess fires onTurnStatusChanged only when the switch
            // state actually changes, so applying the effects here also covers a switch that was
            // already checked.
            if (equalizer.isTurnOn()) {
                turnOnEqualizer();
            }
        }
    }

    private void updateEqualizerSuccess(final Equalizer equalizer) {
        mVsbHz60.setProgressAndThumb(equalizer.getEq60Hz());
        mVsbHz230.setProgressAndThumb(equalizer.getEq230Hz());
        mVsbHz910.setProgressAndThumb(equalizer.getEq910Hz());
        mVsbHz36.setProgressAndThumb(equalizer.getEq36Hz());
        mVsbHz14.setProgressAndThumb(equalizer.getEq14Hz());
        mKvMb.setProgress(equalizer.getBassBoost());
        mKvVz.setProgress(equalizer.getVirtualizer());
        // Reverb is stored as a spinner position, so restoring it is a setSelection, which can
        // also drive reverberationListener.
        mSpinnerReverberation.setSelection(equalizer.getReverb(), false);
        mScStatus.setChecked(equalizer.isTurnOn());
        mTvStatus.setText((equalizer.isTurnOn()) ?
                R.string.mp_equalizer_on
                : R.string.mp_equalizer_off);
    }

    @OnClick(R.id.tv_edit)
    void onEditEqualizer(View v) {
        showPopMenu(v);
    }

    private void showPopMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v, Gravity.END | Gravity.BOTTOM);
        // With an empty preset list the position is INVALID_POSITION, the preset is null and the
        // popup opens with no items.
        int position = mSpinnerEqualizer.getSelectedItemPosition();
        Preset preset = position == AdapterView.INVALID_POSITION ? null : mPresetAdapter.getItem(position);
        Menu menu = popupMenu.getMenu();
        if (preset != null) {
            menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.mp_equalizer_menu_save);
            // System presets offer only Save; Rename and Delete appear for user presets only, with
            // their ids also used as the menu order.
            if (!preset.isSystem()) {
                menu.add(Menu.NONE, MENU_RENAME, MENU_RENAME, R.string.mp_equalizer_menu_rename);
                menu.add(Menu.NONE, MENU_DELETE, MENU_DELETE, R.string.mp_equalizer_menu_delete);
            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_DELETE:
                        onDeletePresetEqualizer();
                        break;
                    case MENU_RENAME:
                        onRenamePresetEqualizer();
                        break;
                    case MENU_SAVE:
                        onSavePresetEqualizer();
                        break;
                }
                // Returns true for any item, so every click is reported as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    private void onDeletePresetEqualizer() {
        // The preset name in the message is read when the dialog opens, while the confirm button
        // re-reads the selection at click time; on success onDeletePresetEqualizerSuccess removes
        // the preset from the adapter.
        new AlertDialog.Builder(this)
                .setTitle(R.string.mp_local_files_dialog_delete)
                .setMessage(getString(R.string.mp_equalizer_dialog_delete_msg,
                        mPresetAdapter.getItem(mSpinnerEqualizer.getSelectedItemPosition()).getName()))
                .setNegativeButton(R.string.mp_cancel, null)
                .setPositiveButton(R.string.mp_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preset preset = mPresetAdapter.getItem(mSpinnerEqualizer.getSelectedItemPosition());
                        if (preset != null) {
                            mPresenter.deletePresetEqualizer(preset);
                        }
                    }
                }).show();
    }

    private void onRenamePresetEqualizer() {
        // The dialog edits the selected preset and onEdited passes it to the presenter; onCreated
        // is not used in rename mode.
        Preset equalizer = mPresetAdapter.getItem(mSpinnerEqualizer.getSelectedItemPosition());
        EditEqualizerDialogFragment.editPresetEqualizer(equalizer)
                .setCallback(new EditEqualizerDialogFragment.Callback() {
                    @Override
                    public void onEdited(Preset equalizer) {
                        mPresenter.updatePresetEqualizer(equalizer);
                    }

                    @Override
                    public void onCreated(Preset equalizer) {

                    }
                })
                .show(getSupportFragmentManager().beginTransaction(), "RenameEqualizer");
    }

    /**
     * Saves the current control values as a new preset: the dialog supplies the Preset, onCreated
     * copies every knob, slider and the reverb position into it, then the presenter stores it and
     * onSavePresetEqualizerSuccess appends it to the spinner.
     */
    private void onSavePresetEqualizer() {
        EditEqualizerDialogFragment.createPresetEqualizer()
                .setCallback(new EditEqualizerDialogFragment.Callback() {
                    @Override
                    public void onEdited(Preset equalizer) {

                    }

                    @Override
                    public void onCreated(Preset equalizer) {
                        equalizer.setBassBoost(mKvMb.getProgress());
                        equalizer.setVirtualizer(mKvVz.getProgress());
                        equalizer.setReverb(mSpinnerReverberation.getSelectedItemPosition());
                        equalizer.setEq60Hz(mVsbHz60.getProgress());
                        equalizer.setEq230Hz(mVsbHz230.getProgress());
                        equalizer.setEq910Hz(mVsbHz910.getProgress());
                        equalizer.setEq36Hz(mVsbHz36.getProgress());
                        equalizer.setEq14Hz(mVsbHz14.getProgress());
                        mPresenter.savePresetEqualizer(equalizer);
                    }
                })
                .show(getSupportFragmentManager().beginTransaction(), "SaveEqualizer");
    }

    @OnClick(R.id.tv_save)
    void onSaveEqualizer() {
        // Without a song id nothing is saved and no toast appears.
        if (mSongId >= 0) {
            mPresenter.saveEqualizer(getEqualizer());
        }
    }


    @NonNull
    private Equalizer getEqualizer() {
        Equalizer equalizer = new Equalizer();
        equalizer.setSongId(mSongId);
        equalizer.setBassBoost(mKvMb.getProgress());
        equalizer.setVirtualizer(mKvVz.getProgress());
        equalizer.setReverb(mSpinnerReverberation.getSelectedItemPosition());
        equalizer.setEq60Hz(mVsbHz60.getProgress());
        equalizer.setEq230Hz(mVsbHz230.getProgress());
        equalizer.setEq910Hz(mVsbHz910.getProgress());
        equalizer.setEq36Hz(mVsbHz36.getProgress());
        equalizer.setEq14Hz(mVsbHz14.getProgress());
        equalizer.setTurnOn(mScStatus.isChecked());
        return equalizer;
    }


    @Override
    public void onSaveEqualizerSuccess(Equalizer equalizer) {
        Toast.makeText(this, R.string.mp_equalizer_save_song_equalizer_success, Toast
                .LENGTH_SHORT).show();
    }

    @Override
    public void onDeletePresetEqualizerSuccess(Preset equalizer) {
        // ArrayAdapter.remove drops the first element equal to the given preset, so removal
        // depends on Preset equality.
        mPresetAdapter.remove(equalizer);
    }


    @Override
    public void onSavePresetEqualizerSuccess(Preset preset) {
        // New presets are appended at the end of the spinner list.
        mPresetAdapter.add(preset);
    }

    @Override
    public void onUpdatePresetEqualizerSuccess(Preset preset) {
        // Only a redraw is requested, so the spinner shows the renamed preset's new name.
        mPresetAdapter.notifyDataSetChanged();
    }

    @OnCheckedChanged(R.id.sc_status)
    void onTurnStatusChanged(CompoundButton compoundButton, boolean checked) {
        // Off disables every effect control including the preset spinner and edit button, while
        // the switch and the volume slider stay usable; on re-applies all current control values
        // to the helper.
        enableEqualizer(checked);
        mTvStatus.setText((checked) ? R.string.mp_equalizer_on : R.string.mp_equalizer_off);
        if (checked) {
            turnOnEqualizer();
        } else {
            EqualizerUtils.resetEqualizer(mEqualizerHelper);
        }
    }

    private void turnOnEqualizer() {
        // The reverb position is mapped to its preset as choosing in the reverb spinner does.
        reverberationListener.onItemSelected(mSpinnerReverberation, null, mSpinnerReverberation.getSelectedItemPosition(), 0);
        // setStrength takes a short, so the knob progress is narrowed before being applied.
        mEqualizerHelper.getCurrentBassBoost().setStrength((short) mKvMb.getProgress());
        mEqualizerHelper.getCurrentVirtualizer().setStrength((short) mKvVz.getProgress());
        // Each band uses the same constant as its slider's listener, so this matches what dragging
        // that slider applies.
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 60000, mVsbHz60.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 230000, mVsbHz230.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 910000, mVsbHz910.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 3600000, mVsbHz36.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 14000000, mVsbHz14.getProgress());
    }

    /**
     * Toggles every effect control together; the switch itself is never disabled here.
     */
    private void enableEqualizer(boolean enable) {
        mVsbHz60.setEnabled(enable);
        mVsbHz230.setEnabled(enable);
        mVsbHz910.setEnabled(enable);
        mVsbHz36.setEnabled(enable);
        mVsbHz14.setEnabled(enable);
        mKvMb.setEnabled(enable);
        mKvVz.setEnabled(enable);
        mSpinnerReverberation.setEnabled(enable);
        mSpinnerEqualizer.setEnabled(enable);
        mTvEdit.setEnabled(enable);
    }


    /**
     * Maps spinner positions 0 to 6 onto PresetReverb presets, so the order of names from
     * loadReverberations must match this chain; any other position leaves the reverb unchanged.
     */
    private AdapterView.OnItemSelectedListener reverberationListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // When the helper is missing nothing is applied.
            if (mEqualizerHelper != null) {
                if (position == 0) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_NONE);
                } else if (position == 1) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_LARGEHALL);
                } else if (position == 2) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_LARGEROOM);
                } else if (position == 3) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_MEDIUMHALL);
                } else if (position == 4) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_MEDIUMROOM);
                } else if (position == 5) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_SMALLROOM);
                } else if (position == 6) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_PLATE);
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Selection callbacks counted since the presets loaded; for example, the automatic callback at
     * 0 is skipped and raises it to 1, then a user choice of position 2 copies that preset and
     * raises it to 2.
     */
    int mEqualizerCheck = 0;

    private AdapterView.OnItemSelectedListener equalizerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first selection callback after the presets are loaded is the spinner's own
            // automatic one. Skipping it keeps preset 0 from overwriting the song's
            // saved values; later callbacks come from the user and copy the chosen preset into the
            // controls.
            if (mEqualizerCheck > 0) {
                Preset preset = mPresetAdapter.getItem(position);
                if (preset != null) {
                    mVsbHz60.setProgressAndThumb(preset.getEq60Hz());
                    mVsbHz230.setProgressAndThumb(preset.getEq230Hz());
                    mVsbHz910.setProgressAndThumb(preset.getEq910Hz());
                    mVsbHz36.setProgressAndThumb(preset.getEq36Hz());
                    mVsbHz14.setProgressAndThumb(preset.getEq14Hz());
                    mKvMb.setProgress(preset.getBassBoost());
                    mKvVz.setProgress(preset.getVirtualizer());
                    // Choosing a preset only copies its values into the controls; the on flag and
                    // the song's saved equalizer are left as they are.
                    mSpinnerReverberation.setSelection(preset.getReverb(), false);
                }
            }
            mEqualizerCheck++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Writes the volume only for user drags, so slider moves made by the observer never feed back
     * into AudioManager; FLAG_PLAY_SOUND makes the change audible.
     */
    private SeekBar.OnSeekBarChangeListener volListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Applies every progress change without checking fromUser, so code-driven slider moves also
     * reach the helper.
     */
    private SeekBar.OnSeekBarChangeListener equalizer60HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 60000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern as the 60000 listener, with this slider's own band constant.
     */
    private SeekBar.OnSeekBarChangeListener equalizer230HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 230000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern, applying this slider's value under 910000.
     */
    private SeekBar.OnSeekBarChangeListener equalizer910HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 910000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern, applying this slider's value under 3600000.
     */
    private SeekBar.OnSeekBarChangeListener equalizer36HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 3600000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern, applying this slider's value under 14000000.
     */
    private SeekBar.OnSeekBarChangeListener equalizer14HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 14000000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Sends each knob update straight to the bass boost strength, narrowed to short.
     */
    private KnobView.RotateListener bassBoostListener = new KnobView.RotateListener() {
        @Override
        public void onProgressUpdate(KnobView v, int progress) {
            mEqualizerHelper.getCurrentBassBoost().setStrength((short) progress);
        }

        @Override
        public void onStopTouch(KnobView v) {

        }
    };

    /**
     * Sends each knob update straight to the virtualizer strength, narrowed to short.
     */
    private KnobView.RotateListener virtualizerListener = new KnobView.RotateListener() {
        @Override
        public void onProgressUpdate(KnobView v, int progress) {
            mEqualizerHelper.getCurrentVirtualizer().setStrength((short) progress);
        }

        @Override
        public void onStopTouch(KnobView v) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Analytics session pause, paired with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session resume, paired with the pause call in onPause.
        MobclickAgent.onResume(this);
    }
}
