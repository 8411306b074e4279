/*
 * Game-side splash callbacks, with AdsInfo in place of the platform and position id pair.
 */
package com.zeus.ads.api.splash;

import com.zeus.ads.api.entity.AdsInfo;

/**
 * Events of the game's splash ad.
 */
public interface IZeusSplashAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);

    void onAdClose(AdsInfo adsInfo);
}
