/*
 * Forwards game analytics events to the AppLog SDK and its game helpers, and ties AppLog's session
 * tracking to the activity lifecycle. Init must run first: it stores the activity and registers
 * this object with CustomUnityPlayerActivity, so that activity's onResume and onPause reach AppLog
 * through this object. Setup then starts AppLog only when the package name contains "official";
 * otherwise it returns early and _official stays false.
 */
package com.ixmedor.dep3;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;
import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.ixmedor.dep3.customactivity.ILifeCycle;

public class ByteDanceEventWrapper implements ILifeCycle, IByteDance {
    private static final String TAG = "ByteDance";
    private boolean _official = false;
    Activity activity = null;

    public void Init(Activity activity) {
        this.activity = activity;
        CustomUnityPlayerActivity.registerLifeCycleListener(this);
        Log.d(TAG, "ByteDanceEventWrapper init finish.");
    }

    /**
     * Reads this.activity, so calling it before Init throws a NullPointerException. For example, a
     * package name ending in ".official" builds the config and starts AppLog, while one ending in
     * ".beta" returns before any config exists.
     */
    public void Setup(String appId, String channelName) {
        if (this.activity.getPackageName().contains("official")) {
            _official = true;
        } else {
            return;
        }
        InitConfig config = new InitConfig(appId, channelName);
        config.setUriConfig(0);
        config.setLogger((msg, th) -> {
            Log.d(TAG, msg, th);
        });
        config.setEnablePlay(true);
        config.setAbEnable(false);
        // Set on the AppLog class itself rather than on the config, and before AppLog.init runs.
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        AppLog.init(this.activity, config);
    }

    public void setUserUniqueID(String userUniqueID) {
        AppLog.setUserUniqueID(userUniqueID);
        // Each call sends a registration event named "loginu" with its success flag set to true.
        GameReportHelper.onEventRegister("loginu", true);
    }

    public void purchase(String orderId, String product_id, String product_name, int goods_price, String goods_price_currency_type, String payment_type, String payment_success_time, int purchase_amount) {
        WhalerGameHelper.purchase(orderId, product_id, product_name, goods_price, goods_price_currency_type, payment_type, payment_success_time, purchase_amount,null);
    }


    public void adClick(String event_name, String ad_id, String ad_type) {
        WhalerGameHelper.adButtonClick(event_name, ad_id, ad_type, null);
    }

    /**
     * adClick and adClose take event_name first, but adShow takes it third; each forwards its
     * arguments in the helper's own order.
     */
    public void adShow(String ad_id, String ad_type, String event_name) {
        WhalerGameHelper.adShow(ad_id, ad_type, event_name, null);
    }

    public void adClose(String event_name, String ad_id, String ad_type, String ad_source) {
        WhalerGameHelper.adShowEnd(event_name, ad_id, ad_type, ad_source, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // This is reached through the activity's listener loop and calls AppLog even when Setup
        // returned early.
        AppLog.onResume(this.activity);
    }

    @Override
    public void onPause() {
        AppLog.onPause(this.activity);
    }

    @Override
    public void onDestroy() {
    }
}
