/*
 * Writes each AdsEventInfo through LogUtils at info level as its toString text. Nothing is kept or
 * sent anywhere else.
 */
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * Records ad events. Each event is one log line under the tag "ZeusAdsAnalytics".
 */
public class ZeusAdsAnalytics {
    private static final String TAG = "ZeusAdsAnalytics";

    public static void adEvent(AdsEventInfo info) {
        LogUtils.i(TAG, info.toString());
    }
}
