/*
 * Connects the equalizer screens to stored data. Preset lists, and preset create, update and
 * delete, go through AppRepository as Rx streams that run on the io scheduler and deliver on the
 * Android main thread. The single current equalizer is kept in PreferenceManager as a Gson JSON
 * string. Each repository call shows loading on start, hides it on completion or error, passes
 * errors to handleError, and hands each emitted result to a matching view callback. The four
 * repository methods share mSubscriptions and clear it before adding their own subscription.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.text.TextUtils;

import com.belvotia.equalizerplus.MusicPlayerApplication;
import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.ui.base.BasePresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EqualizerPresenter extends BasePresenter<EqualizerContract.View> implements EqualizerContract.Presenter{

    private AppRepository mRepository;

    public EqualizerPresenter(AppRepository repository, EqualizerContract.View view) {
        super(view);
        this.mRepository = repository;
    }

    @Override
    public void subscribe() {
        // subscribe() does nothing but start the preset list load.
        loadEqualizers();
    }

    @Override
    public void loadEqualizers() {
        // Clearing first means only the latest of the four repository requests is held in
        // mSubscriptions.
        mSubscriptions.clear();

        // RxJava calls onStart on the calling thread at subscribe time, before subscribeOn moves
        // the work to io, so showLoading runs where loadEqualizers was called. Every list that
        // equalizers() emits goes to onEqualizersLoaded.
        Subscription subscription = mRepository.equalizers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Preset>>() {
                    @Override
                    public void onStart() {
                        mView.showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is hidden here as well because onCompleted is not called after
                        // onError.
                        mView.hideLoading();
                        mView.handleError(e);
                    }

                    @Override
                    public void onNext(List<Preset> presets) {
                        mView.onEqualizersLoaded(presets);
                    }
                });
        mSubscriptions.add(subscription);

    }

    @Override
    public void loadEqualizer(int id) {
        // The lookup reads the one equalizer stored in preferences and does not use the id
        // argument.
        String equalizerStr = PreferenceManager.getEqualizer(MusicPlayerApplication.getInstance());
        // An empty or null string yields a default Equalizer and nothing is parsed.
        if (TextUtils.isEmpty(equalizerStr)){
            mView.onEqualizerSuccess(new Equalizer());
        }else {
            // Gson maps the JSON back onto Equalizer on the caller's thread, so a malformed string
            // throws here rather than reaching the view.
            Equalizer equalizer = new Gson().fromJson(equalizerStr, Equalizer.class);
            mView.onEqualizerSuccess(equalizer);
        }

    }

    @Override
    public ArrayList<String> loadReverberations() {
        // A new list is built on each call. Index 0 is "None" and the other entries follow in this
        // fixed order.
        ArrayList<String> reverbList = new ArrayList<>();
        reverbList.add("None");
        reverbList.add("Large Hall");
        reverbList.add("Large Room");
        reverbList.add("Medium Hall");
        reverbList.add("Medium Room");
        reverbList.add("Small Room");
        reverbList.add("Plate");
        return reverbList;
    }

    @Override
    public void savePresetEqualizer(Preset preset) {
        mSubscriptions.clear();

        // The preset that create emits, not the argument, is passed to
        // onSavePresetEqualizerSuccess.
        Subscription subscription = mRepository.create(preset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Preset>() {
                    @Override
                    public void onStart() {
                        mView.showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoading();
                        mView.handleError(e);
                    }

                    @Override
                    public void onNext(Preset preset) {
                        mView.onSavePresetEqualizerSuccess(preset);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void saveEqualizer(Equalizer equalizer) {
        // This runs synchronously. The equalizer is serialized and written on the calling thread,
        // the view is then told with the same object, and loadEqualizer later reads this string
        // back.
        PreferenceManager.saveEqualizer(MusicPlayerApplication.getInstance(), new Gson().toJson(equalizer));
        mView.onSaveEqualizerSuccess(equalizer);
    }

    @Override
    public void deletePresetEqualizer(Preset preset) {
        mSubscriptions.clear();

        // The preset emitted by delete reaches onDeletePresetEqualizerSuccess.
        Subscription subscription = mRepository.delete(preset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Preset>() {
                    @Override
                    public void onStart() {
                        mView.showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoading();
                        mView.handleError(e);
                    }

                    @Override
                    public void onNext(Preset preset) {
                        mView.onDeletePresetEqualizerSuccess(preset);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void updatePresetEqualizer(Preset preset) {
        mSubscriptions.clear();

        // Update follows the same loading and error path as create and delete, and success goes to
        // onUpdatePresetEqualizerSuccess.
        Subscription subscription = mRepository.update(preset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Preset>() {
                    @Override
                    public void onStart() {
                        mView.showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoading();
                        mView.handleError(e);
                    }

                    @Override
                    public void onNext(Preset preset) {
                        mView.onUpdatePresetEqualizerSuccess(preset);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
