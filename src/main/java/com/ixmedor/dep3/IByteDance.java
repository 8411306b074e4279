/*
 * Declares the reporting calls a bridge takes: Init with an activity, Setup with an app id and
 * channel name, a user id, then purchase and ad events. adShow takes its event name last, while
 * adClick and adClose take it first.
 */
package com.ixmedor.dep3;

import android.app.Activity;

/**
 * The game events that the Unity game sends to ByteDance.
 */
public interface IByteDance {
    void Init(Activity activity);

    void Setup(String appId, String channelName);

    void setUserUniqueID(String userUniqueID);

    void purchase(String orderId, String product_id, String product_name, int goods_price, String goods_price_currency_type, String payment_type, String payment_success_time, int purchase_amount);

    void adClick(String event_name, String ad_id, String ad_type);

    void adShow(String ad_id, String ad_type, String event_name);

    void adClose(String event_name, String ad_id, String ad_type, String ad_source);
}
