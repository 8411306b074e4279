/*
 * Game-side native callbacks. Load success and errors come here because the game's load takes no
 * listener.
 */
package com.zeus.ads.api.nativead;

import com.zeus.ads.api.entity.AdsInfo;

/**
 * Events of the game's native ad.
 */
public interface IZeusNativeAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);

    void onAdClose(AdsInfo adsInfo);
}
