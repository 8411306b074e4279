/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Callbacks of an AdUnionInterstitial.
 */
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();
    void onInterstitialLoadFailed(String msg);
    void onInterstitialClicked();
    void onInterstitialClosed();
}
