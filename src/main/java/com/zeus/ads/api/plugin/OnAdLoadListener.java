/*
 * The result of one plug-in load call: either success, or an error code and message.
 */
package com.zeus.ads.api.plugin;

/**
 * Result of one load() call on a plug-in ad.
 */
public interface OnAdLoadListener {
    void onAdLoaded();

    void onAdError(int code, String msg);
}
