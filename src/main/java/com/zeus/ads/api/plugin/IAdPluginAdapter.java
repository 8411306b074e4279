/*
 * Abstract base that returns null from all seven create methods. A subclass overrides only the ad
 * kinds its platform offers, but it still has to supply getAdPlatform, init, isSupport and
 * destroy.
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

/**
 * Base class for plug-ins: every create method a plug-in leaves out returns null.
 */
public abstract class IAdPluginAdapter implements IAdPlugin {

    /**
     * Callers of any create method must handle null, because a plug-in that does not override that
     * method gives nothing back. Banner, splash, interstitial, native interstitial, reward video,
     * full-screen video and native are all off by default.
     */
    @Override
    public IBannerAd createBannerAd(Activity activity, String posId, ViewGroup bannerContainer) {
        return null;
    }

    @Override
    public ISplashAd createSplashAd(Activity activity, String posId, ViewGroup container, String logoPath, String logoText) {
        return null;
    }

    @Override
    public IInterstitialAd createInterstitialAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IInterstitialAd createNativeInterstitialAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IRewardVideoAd createRewardVideoAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public INativeAd createNativeAd(Activity activity, String posId, int adWidth, int adHeight) {
        return null;
    }
}
