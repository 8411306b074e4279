/*
 * Nothing is sent anywhere: each event becomes one info line, and null arguments print as the text
 * null.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * Records each channel pay event to the log under tag ZeusPayAnalytics.
 */
public class ChannelPayAnalytics {

    public static void payAnalytics(String payPlatform, String eventName, PayInfo payInfo, String extra) {
        LogUtils.i("ZeusPayAnalytics", "event=" + eventName + ",platform=" + payPlatform
                + ",payInfo=" + payInfo + ",extra=" + extra);
    }
}
