/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * An interstitial request: the constructor is the request and answers loaded, "no fill" or
 * nothing, as set with AdUnionSDK.setFill. show() has no callback; tests call click() and
 * close() for the other callbacks.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial extends StubAd {
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, String posId, OnAuInterstitialAdListener listener) {
        this.listener = listener;
        register(posId);
        request(posId, listener::onInterstitialLoaded,
                () -> listener.onInterstitialLoadFailed(NO_FILL_MSG));
    }

    /**
     * Displays nothing in this stub; the real SDK shows the loaded interstitial.
     */
    public void show() {
    }

    public void onDestroy() {
        stop();
    }

    /** Test hook: the user clicks the interstitial. */
    public void click() {
        post(listener::onInterstitialClicked);
    }

    /** Test hook: the user closes the interstitial. */
    public void close() {
        post(listener::onInterstitialClosed);
    }
}
