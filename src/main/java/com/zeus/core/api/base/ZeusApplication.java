/*
 * Initialises ZeusSDK when the process starts, so the context and config exist before any activity
 * runs ZeusPlatform.init.
 */
package com.zeus.core.api.base;

import android.app.Application;

import com.zeus.core.impl.ZeusSDK;

/**
 * Base application of a Zeus game: loads the Zeus config.
 */
public class ZeusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
    }
}
