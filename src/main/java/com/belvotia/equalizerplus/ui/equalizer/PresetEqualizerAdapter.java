/*
 * Lists presets through AbstractSummaryAdapter and tracks one selected row. Item views read that
 * row to draw their selected state, and the fragment reads it to act on the chosen preset.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.Context;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.ui.common.AbstractSummaryAdapter;

public class PresetEqualizerAdapter extends AbstractSummaryAdapter<Preset,PresetEqualizerItemView> {

    /**
     * Starts at row 0, so the first preset counts as chosen until a click or a load sets another.
     */
    private int mCurrentSelectPosition = 0;

    public PresetEqualizerAdapter(Context context) {
        super(context,null);
        isEnableBottom = false;
    }

    public void setCurrentSelectPosition(int position) {
        // Both the old and new rows are notified so each rebinds. Moving from 2 to 5 redraws row 2
        // unselected and row 5 selected, and setting the same position does nothing.
        if (mCurrentSelectPosition != position) {
            notifyItemChanged(mCurrentSelectPosition);
            mCurrentSelectPosition = position;
            notifyItemChanged(mCurrentSelectPosition);
        }
    }

    public int getCurrentSelectPosition() {
        return mCurrentSelectPosition;
    }

    public Preset getChoosePreset(){
        return  getItem(mCurrentSelectPosition);
    }

    @Override
    protected String getEndSummaryText(int itemCount) {
        return mContext.getString(R.string.mp_local_files_music_list_end_summary_formatter, itemCount);
    }

    @Override
    protected PresetEqualizerItemView createView(Context context) {
        // Each row view gets this adapter so bind can compare its own position with the selection.
        return new PresetEqualizerItemView(context,this);
    }
}
