/*
 * Asks for a preset name in one of two modes, chosen by the factory used: createPresetEqualizer
 * leaves mPreset null, while editPresetEqualizer keeps the given preset. onCreateDialog builds an
 * AlertDialog around a single EditText. On confirm, the text is trimmed, and an empty name or a
 * missing callback closes the dialog with no effect. Otherwise a new Preset with only its name set
 * goes to onCreated, or the kept preset is renamed in place and goes to onEdited.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;

/**
 * Asks for a preset's name: for a new preset, or to rename one.
 */
public class EditEqualizerDialogFragment extends DialogFragment {

    /**
     * Null when a new preset is being named.
     */
    private Preset mPreset;
    /**
     * Set by chaining, as in createPresetEqualizer().setCallback(callback).
     */
    private Callback mCallback;

    public static EditEqualizerDialogFragment createPresetEqualizer() {
        return new EditEqualizerDialogFragment();
    }

    public static EditEqualizerDialogFragment editPresetEqualizer(Preset preset) {
        EditEqualizerDialogFragment fragment = new EditEqualizerDialogFragment();
        fragment.mPreset = preset;
        return fragment;
    }

    public EditEqualizerDialogFragment setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        if (mPreset != null) {
            // Renaming starts from the current name; a new preset starts blank.
            editText.setText(mPreset.getName());
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(mPreset == null ? R.string.mp_equalizer_menu_save : R.string.mp_equalizer_menu_rename)
                .setView(editText)
                .setNegativeButton(R.string.mp_cancel, null)
                .setPositiveButton(R.string.mp_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "  Rock " becomes "Rock"; input of only spaces becomes empty and is
                        // dropped.
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name) || mCallback == null) {
                            return;
                        }
                        if (mPreset == null) {
                            // Only the name is set, so the id, system flag and all effect values
                            // stay 0 until the callback fills them.
                            Preset preset = new Preset();
                            preset.setName(name);
                            mCallback.onCreated(preset);
                        } else {
                            // Changes the caller's own object, so any list holding it shows the
                            // new name before it is stored.
                            mPreset.setName(name);
                            mCallback.onEdited(mPreset);
                        }
                    }
                })
                .create();
    }

    public interface Callback {

        /**
         * Gets the same object passed to editPresetEqualizer.
         */
        void onEdited(Preset preset);

        /**
         * Gets a fresh preset with no id.
         */
        void onCreated(Preset preset);
    }
}
