/*
 * Stand-in for ByteDance AppLog's game events (an analytics service, not rebuilt here): records
 * each event, with its fields, through AppLog's record.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public class WhalerGameHelper {

    public static void purchase(String orderId, String productId, String productName, int price,
                                String currency, String paymentType, String successTime, int amount,
                                JSONObject extra) {
        AppLog.record("event purchase orderId=" + orderId + ",productId=" + productId + ",productName="
                + productName + ",price=" + price + ",currency=" + currency + ",paymentType=" + paymentType
                + ",successTime=" + successTime + ",amount=" + amount + ",extra=" + extra);
    }

    public static void adButtonClick(String eventName, String adId, String adType, JSONObject extra) {
        AppLog.record("event adButtonClick eventName=" + eventName + ",adId=" + adId + ",adType=" + adType + ",extra=" + extra);
    }

    public static void adShow(String adId, String adType, String eventName, JSONObject extra) {
        AppLog.record("event adShow adId=" + adId + ",adType=" + adType + ",eventName=" + eventName + ",extra=" + extra);
    }

    public static void adShowEnd(String eventName, String adId, String adType, String adSource, JSONObject extra) {
        AppLog.record("event adShowEnd eventName=" + eventName + ",adId=" + adId + ",adType=" + adType
                + ",adSource=" + adSource + ",extra=" + extra);
    }
}
