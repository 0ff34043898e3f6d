/*
 * Row view for one preset. It inflates item_preset_equalizer into itself, binds its children with
 * ButterKnife, and on bind shows the preset name, a selected state taken from the adapter, and an
 * icon.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.ui.base.adapter.IAdapterView;
import com.belvotia.equalizerplus.utils.DBUtils;

public class PresetEqualizerItemView extends RelativeLayout implements IAdapterView<Preset> {


    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;

    @BindView(R.id.text_view_name)
    TextView textViewName;

    @BindView(R.id.iv_picture)
    AppCompatImageView mIvPicture;

    /**
     * Set only by the two-argument constructor, and bind reads the current selection from it.
     */
    PresetEqualizerAdapter mAdapter;

    public PresetEqualizerItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_preset_equalizer,this);
        ButterKnife.bind(this);
    }

    public PresetEqualizerItemView(Context context, PresetEqualizerAdapter adapter) {
        super(context);
        View.inflate(context, R.layout.item_preset_equalizer,this);
        ButterKnife.bind(this);
        mAdapter = adapter;
    }

    @Override
    public void bind(Preset data, int position) {
        textViewName.setText(data.getName());
        // The selection is kept in the adapter, so a recycled view draws the right state whenever
        // its row is notified.
        mRlContent.setSelected(position == mAdapter.getCurrentSelectPosition());

        // getDrawable is 1-based: 1 picks PRESET_EQUALIZER_IMAGES[0] and 3 picks [2], while 0 or
        // less shows custom_icon.
        if (data.getDrawable()>0){
            mIvPicture.setImageResource(DBUtils.PRESET_EQUALIZER_IMAGES[data.getDrawable()-1]);
        }else {
            mIvPicture.setImageResource(R.drawable.custom_icon);
        }
    }
}
