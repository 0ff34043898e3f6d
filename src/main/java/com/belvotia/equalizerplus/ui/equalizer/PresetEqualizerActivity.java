package com.belvotia.equalizerplus.ui.equalizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the preset list, with its menu in the action bar.
 */
public class PresetEqualizerActivity extends AppCompatActivity {

    private static final String ARGUMENT_PRESET_ID = "preset_id";

    /**
     * Opens the list with the preset of the id selected; -1 selects the first one.
     */
    public static void startPresetEqualizerActivity(Context context, int presetId) {
        context.startActivity(new Intent(context, PresetEqualizerActivity.class)
                .putExtra(ARGUMENT_PRESET_ID, presetId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content,
                            PresetEqualizerFragment.newInstance(getIntent().getIntExtra(ARGUMENT_PRESET_ID, -1)))
                    .commit();
        }
    }
}
