package com.belvotia.equalizerplus.ui.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds a presenter's view and the subscriptions that unsubscribe ends.
 */
public abstract class BasePresenter<V> {

    protected final V mView;
    protected final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public BasePresenter(V view) {
        mView = view;
    }

    public void unsubscribe() {
        mSubscriptions.clear();
    }
}
