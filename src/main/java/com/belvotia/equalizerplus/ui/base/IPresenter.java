package com.belvotia.equalizerplus.ui.base;

/**
 * A presenter as its screen sees it: subscribed when the view is ready, unsubscribed when it goes.
 */
public interface IPresenter {

    void subscribe();

    void unsubscribe();
}
