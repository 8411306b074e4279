/*
 * Game-facing interstitial for one position. Its show takes no reward flag, and load results go to
 * the listener set by setAdListener.
 */
package com.zeus.ads.api.interstitial;

/**
 * The game's interstitial ad for one Zeus position.
 */
public interface IZeusInterstitialAd {
    void setAdListener(IZeusInterstitialAdListener listener);

    boolean isReady();

    void load();

    void loadAndShow();

    void loadAndShow(String scene);

    void show();

    void show(String scene);

    void destroy();
}
