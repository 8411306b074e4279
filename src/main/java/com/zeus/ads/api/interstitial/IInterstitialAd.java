/*
 * Interstitial plug-in contract, also returned by createNativeInterstitialAd. load reports through
 * its own listener, and show takes a scene plus the reward flag.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.OnAdLoadListener;

/**
 * A plug-in interstitial ad; isReward asks for a rewarded show.
 */
public interface IInterstitialAd {
    void setAdListener(IInterstitialAdListener listener);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(String scene, boolean isReward);

    void destroy();
}
