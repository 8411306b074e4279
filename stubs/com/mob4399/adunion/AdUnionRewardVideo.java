/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * A reward video request: the constructor is the request and answers loaded, "no fill" or
 * nothing, as set with AdUnionSDK.setFill. show() fires onVideoAdShow; tests call click(),
 * complete() and close() for the other callbacks.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo extends StubAd {
    private final OnAuRewardVideoAdListener listener;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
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

    /** Test hook: the user clicks the video. */
    public void click() {
        post(listener::onVideoAdClicked);
    }

    /** Test hook: the video plays to the end. */
    public void complete() {
        post(listener::onVideoAdComplete);
    }

    /** Test hook: the user closes the video. */
    public void close() {
        post(listener::onVideoAdClosed);
    }
}
