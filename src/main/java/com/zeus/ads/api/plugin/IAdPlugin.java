/*
 * The contract each ad plug-in class meets so that AdPluginManager can build it by reflection,
 * init it with the config app id and key it by getAdPlatform. There is one create method per ad
 * type, each turning a platform position id into an ad object. Banner and splash also take a
 * container, and native takes a width and height.
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

/**
 * An ad plug-in: one ad platform's SDK behind the Zeus ad API. The create methods may return null.
 */
public interface IAdPlugin {
    /**
     * AdPluginManager uses this value as its map key, so of two plug-ins that report the same
     * platform only the later one stays stored.
     */
    AdPlatform getAdPlatform();

    void init(Context context, AdInitParams adInitParams);

    boolean isSupport(AdType adType);

    void destroy();

    IBannerAd createBannerAd(Activity activity, String posId, ViewGroup bannerContainer);

    ISplashAd createSplashAd(Activity activity, String posId, ViewGroup container, String logoPath, String logoText);

    IInterstitialAd createInterstitialAd(Activity activity, String posId);

    IInterstitialAd createNativeInterstitialAd(Activity activity, String posId);

    IRewardVideoAd createRewardVideoAd(Activity activity, String posId);

    IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId);

    INativeAd createNativeAd(Activity activity, String posId, int adWidth, int adHeight);
}
