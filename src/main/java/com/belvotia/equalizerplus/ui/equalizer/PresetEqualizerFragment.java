/*
 * Shows the preset list and lets the user pick, rename or delete a preset. Presets arrive through
 * onEqualizersLoaded, which selects the row whose id matches the presetId argument, or row 0. When
 * the selection changes, the fragment records whether the preset is a system one and calls
 * invalidateOptionsMenu, so the edit and delete menu appears only for non-system presets. Clicks,
 * renames and deletes post an UpdatePresetEvent on RxBus. Rename and delete requests go through
 * EqualizerPresenter, and their success callbacks update the list.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.RxBus;
import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.event.UpdatePresetEvent;
import com.belvotia.equalizerplus.ui.base.BasePresenterFragment;
import com.belvotia.equalizerplus.ui.base.adapter.OnItemClickListener;

import java.util.List;

public class PresetEqualizerFragment extends BasePresenterFragment<EqualizerContract.Presenter> implements EqualizerContract.View {

    private PresetEqualizerAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * A value of -1 means no preset was requested, and findPositionForPresetId then falls back to
     * row 0.
     */
    private int mChoosePresetId = -1;
    /**
     * Starts true, so no edit or delete menu is shown until a non-system preset is selected.
     */
    private boolean isSysPreset = true;

    public static PresetEqualizerFragment newInstance(int presetId) {

        PresetEqualizerFragment fragment = new PresetEqualizerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("presetId", presetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() !=null){
            mChoosePresetId = getArguments().getInt("presetId",-1);
        }
        // Without this call, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViewComponent();
    }

    private void setUpViewComponent(){
        mAdapter = new PresetEqualizerAdapter(getActivity());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The selection is moved before getChoosePreset is read, because that method
                // returns the adapter's selected item.
                mAdapter.setCurrentSelectPosition(position);
                Preset preset = getChoosePreset();
                isSysPreset = preset.isSystem();
                // Rebuilds the menu so that onCreateOptionsMenu sees the new isSysPreset value.
                getActivity().invalidateOptionsMenu();

                RxBus.getInstance().post(new UpdatePresetEvent(preset));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // System presets get no menu, so they cannot be renamed or deleted from this screen.
        if (!isSysPreset)
            inflater.inflate(R.menu.menu_preset_equalizer, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_item_edit:
                onRenamePresetEqualizer();
                break;
            case R.id.menu_item_delete:
                onDeletePresetEqualizer();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onRenamePresetEqualizer(){
        // The dialog edits the selected preset and passes the result to updatePresetEqualizer. The
        // onCreated callback is not used on this rename path.
        if (getChoosePreset() !=null){

            EditEqualizerDialogFragment.editPresetEqualizer(getChoosePreset())
                    .setCallback(new EditEqualizerDialogFragment.Callback() {
                        @Override
                        public void onEdited(Preset preset) {
                            mPresenter.updatePresetEqualizer(preset);
                        }

                        @Override
                        public void onCreated(Preset preset) {
                            // ignore
                        }
                    }).show(getChildFragmentManager().beginTransaction(), "RenameEqualizer");

        }

    }

    private void onDeletePresetEqualizer(){
        final Preset choosePreset = getChoosePreset();
        if (choosePreset !=null){
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mp_preset_equalizer_dialog_delete)
                    .setMessage(String.format(getString(R.string.mp_equalizer_dialog_delete_msg), choosePreset.getName()))
                    .setNegativeButton(R.string.mp_cancel, null)
                    .setPositiveButton(R.string.mp_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is read again when the user confirms, instead of using
                            // the choosePreset captured when the dialog opened.
                            Preset preset = getChoosePreset();
                            if (preset !=null){
                                mPresenter.deletePresetEqualizer(preset);
                            }
                        }
                    }).show();
        }
    }

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.activity_preset_equalizer;
    }

    @Override
    protected EqualizerContract.Presenter createdPresenter() {
        return new EqualizerPresenter(AppRepository.getInstance(),this);
    }

    public Preset getChoosePreset(){
        return mAdapter.getChoosePreset();
    }

    /**
     * These view callbacks are empty, so this list does not show loading, errors or the
     * single-equalizer results.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void handleError(Throwable e) {

    }

    @Override
    public void onEqualizerSuccess(Equalizer equalizer) {

    }

    @Override
    public void onSaveEqualizerSuccess(Equalizer equalizer) {

    }

    @Override
    public void onSavePresetEqualizerSuccess(Preset data) {

    }

    @Override
    public void onEqualizersLoaded(List<Preset> list) {
        // The list is replaced rather than merged before the selection is applied again.
        mAdapter.clearItems();
        mAdapter.addItems(list);


        int position = findPositionForPresetId(list);

        mAdapter.setCurrentSelectPosition(position);
        mRecyclerView.scrollToPosition(position);

        Preset preset = getChoosePreset();
        // The menu state changes only when a preset is selected.
        if (preset != null) {
            isSysPreset = preset.isSystem();
            getActivity().invalidateOptionsMenu();
        }

    }

    /**
     * Returns the index of the first preset whose id equals mChoosePresetId. For id 7 at index 3
     * it returns 3. For -1, a null list or no match it returns 0.
     */
    private int findPositionForPresetId(List<Preset> presetList) {
        if (presetList != null && mChoosePresetId >= 0){
            for (int i = 0; i < presetList.size(); i++) {
                if (mChoosePresetId == presetList.get(i).getId()){
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onDeletePresetEqualizerSuccess(Preset data) {
        // The selected row is removed rather than a row looked up from data, and the selection
        // then moves back to the first row.
        mAdapter.removeItem(mAdapter.getCurrentSelectPosition());
        mAdapter.setCurrentSelectPosition(0);
        mRecyclerView.scrollToPosition(0);
        // The menu follows the preset that is now selected, and hides when the list is empty.
        isSysPreset = mAdapter.getChoosePreset() == null || mAdapter.getChoosePreset().isSystem();
        getActivity().invalidateOptionsMenu();

        RxBus.getInstance().post(new UpdatePresetEvent(mAdapter.getChoosePreset()));
    }

    @Override
    public void onUpdatePresetEqualizerSuccess(Preset data) {
        // Only the selected row is rebound, since rename acts on the selected preset. The updated
        // preset is then posted to other listeners.
        mAdapter.notifyItemChanged(mAdapter.getCurrentSelectPosition());
        RxBus.getInstance().post(new UpdatePresetEvent(data));
    }
}
