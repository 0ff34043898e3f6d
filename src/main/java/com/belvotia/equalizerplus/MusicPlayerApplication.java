package com.belvotia.equalizerplus;

import android.app.Application;

/**
 * The application. It hands its context to the parts that outlive any screen: the player, the
 * repository and the preferences.
 */
public class MusicPlayerApplication extends Application {

    private static MusicPlayerApplication sInstance;

    public static MusicPlayerApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
