/*
 * Game-side full-screen video callbacks, where the plug-in's platform and position id pair arrives
 * wrapped in one AdsInfo. onAdLoaded is here because load takes no listener.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.entity.AdsInfo;

/**
 * Events of the game's full-screen video ad.
 */
public interface IZeusFullScreenVideoAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);

    void onAdClose(AdsInfo adsInfo);

    void onVideoPlayStart(AdsInfo adsInfo);

    void onVideoPlayFinish(AdsInfo adsInfo);
}
