/*
 * Base class for a single pending load timeout. It posts one shared Runnable to a main-looper
 * Handler, and start and cancel both remove it first, so at most one timeout is ever pending.
 * Subclasses decide when to arm it and what onLoadTimeout does.
 */
package com.zeus.ads.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the Zeus ads that need a load timeout: startLoadTimeout() arms it on the main looper,
 * and onLoadTimeout() runs if it is not cancelled within loadTimeoutMillis.
 */
public abstract class AbstractZeusAd {

    private final long loadTimeoutMillis;

    /**
     * Bound to the main looper, so onLoadTimeout always runs on the UI thread, whichever thread
     * armed it.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Using one Runnable instance lets removeCallbacks find and drop the pending post by identity.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadTimeout();
        }
    };

    public AbstractZeusAd(long loadTimeoutMillis) {
        this.loadTimeoutMillis = loadTimeoutMillis;
    }

    /**
     * Arms the load timeout; an earlier pending one is replaced.
     */
    protected void startLoadTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, loadTimeoutMillis);
    }

    /**
     * If this is never called, the timeout still fires after the load has ended.
     */
    protected void cancelLoadTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    public abstract void onLoadTimeout();
}
