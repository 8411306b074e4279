/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Callbacks of an AdUnionNative.
 */
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);
    void onNativeAdError(String msg);
    void onNativeAdExposure();
    void onNativeAdClicked();
    void onNativeAdClosed();
}
