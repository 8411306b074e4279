/*
 * A process-wide singleton holding one Context. ZeusAds.init stores its activity here. getContext
 * returns null before that, and the latest value after it.
 */
package com.zeus.ads.impl.core;

import android.content.Context;

/**
 * Holds the context given to ZeusAds.init.
 */
public class AdContextHolder {
    private static final AdContextHolder sInstance = new AdContextHolder();

    private Context context;

    public static AdContextHolder getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
