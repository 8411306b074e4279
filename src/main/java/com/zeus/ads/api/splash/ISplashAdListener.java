/*
 * Splash callbacks. Load and error carry no platform, while show, click and close name the
 * AdPlatform and platform position id.
 */
package com.zeus.ads.api.splash;

import com.zeus.ads.api.plugin.AdPlatform;

/**
 * Events of a plug-in splash ad.
 */
public interface ISplashAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String sourcePosId);

    void onAdClick(AdPlatform adPlatform, String sourcePosId);

    void onAdClose(AdPlatform adPlatform, String sourcePosId);
}
