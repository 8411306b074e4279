/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * A full-screen video request: the constructor is the request and answers loaded, "no fill" or
 * nothing, as set with AdUnionSDK.setFill. show() fires onVideoAdShow; tests call click(),
 * complete() and close() for the other callbacks, and fill() for a late answer. The orientation
 * is ignored.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

public class AdUnionFullScreenVideo extends StubAd {
    private final OnAuFullScreenVideoAdListener listener;

    public AdUnionFullScreenVideo(Activity activity, String posId, int orientation,
                                  OnAuFullScreenVideoAdListener listener) {
        this.listener = listener;
        register(posId);
        request(posId, listener::onVideoAdLoaded, () -> listener.onVideoAdFailed(NO_FILL_MSG));
    }

    public void show() {
        // Fires onVideoAdShow but plays no video in this stub, unlike the real SDK.
        post(listener::onVideoAdShow);
    }

    public void release() {
        stop();
    }

    /** Test hook: a request that got no answer fills now. */
    public void fill() {
        post(listener::onVideoAdLoaded);
    }

    /** Test hook: the user clicks the video's bar. */
    public void click() {
        post(listener::onAdVideoBarClick);
    }

    /** Test hook: the video plays to the end without a skip. */
    public void complete() {
        post(() -> listener.onVideoAdComplete(false));
    }

    /** Test hook: the user closes the video. */
    public void close() {
        post(listener::onVideoAdClosed);
    }
}
