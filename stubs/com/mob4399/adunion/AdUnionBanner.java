/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * A banner request: loadAd() answers with a blue placeholder view, "no fill" or nothing, as set
 * with AdUnionSDK.setFill. Tests call click() and close() for the other callbacks.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner extends StubAd {
    private final Activity activity;
    private final String posId;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        register(posId);
    }

    public void loadAd() {
        // Answers with a local label view in this stub, not an ad fetched from the ad network.
        request(posId,
                () -> listener.onBannerLoaded(
                        placeholder(activity, "4399 banner ad", Color.rgb(0x15, 0x65, 0xC0), Color.WHITE)),
                () -> listener.onBannerFailed(NO_FILL_MSG));
    }

    /** Test hook: the user clicks the banner. */
    public void click() {
        post(listener::onBannerClicked);
    }

    /** Test hook: the user closes the banner. */
    public void close() {
        post(listener::onBannerClosed);
    }
}
