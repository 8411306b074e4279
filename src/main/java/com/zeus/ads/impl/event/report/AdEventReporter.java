/*
 * A static pass-through: report hands the AdsEventInfo unchanged to ZeusAdsAnalytics.adEvent and
 * adds no checks or threading of its own.
 */
package com.zeus.ads.impl.event.report;

import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;

/**
 * Reports the Zeus-side ad events through the same record as the plug-in events.
 */
public class AdEventReporter {

    public static void report(AdsEventInfo info) {
        ZeusAdsAnalytics.adEvent(info);
    }
}
