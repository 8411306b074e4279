/*
 * Native callbacks. Error carries no platform, while show, click and close name the AdPlatform and
 * platform position id. Load success goes to OnAdLoadListener instead.
 */
package com.zeus.ads.api.nativead;

import com.zeus.ads.api.plugin.AdPlatform;

/**
 * Events of a plug-in native ad.
 */
public interface INativeAdListener {
    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String sourcePosId);

    void onAdClick(AdPlatform adPlatform, String sourcePosId);

    void onAdClose(AdPlatform adPlatform, String sourcePosId);
}
