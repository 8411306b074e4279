/*
 * Game-side reward video callbacks. They repeat the plug-in events with AdsInfo in place of the
 * platform and id pair, plus onAdLoaded, since the game's load takes no listener.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.entity.AdsInfo;

/**
 * Events of the game's reward video ad.
 */
public interface IZeusRewardVideoAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);

    void onAdClose(AdsInfo adsInfo);

    void onAdReward(AdsInfo adsInfo);

    void onAdRewardFailed(AdsInfo adsInfo);

    void onVideoPlayStart(AdsInfo adsInfo);

    void onVideoPlayFinish(AdsInfo adsInfo);
}
