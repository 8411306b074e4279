/*
 * Sets up the ad layer from one activity. The activity is stored for later lookups, then the
 * shared config supplies the control flags, the position list and the plug-in list, in that order.
 */
package com.zeus.ads.api;

import android.app.Activity;

import com.zeus.ads.impl.core.AdContextHolder;
import com.zeus.ads.impl.core.plugin.AdControlPolicy;
import com.zeus.ads.impl.core.plugin.AdPluginManager;
import com.zeus.ads.impl.core.plugin.config.AdConfigManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

/**
 * Entry point of the Zeus ads: init() reads the ad parts of zeus_config.json and makes the ad
 * plug-ins.
 */
public class ZeusAds {
    private static final String TAG = ZeusAds.class.getName();
    private static final ZeusAds sInstance = new ZeusAds();

    public static ZeusAds getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        LogUtils.d(TAG, "[ZeusAds init] " + activity);
        AdContextHolder.getInstance().setContext(activity);
        JSONObject config = ZeusSDK.getInstance().getConfig();
        // optJSONObject and optJSONArray give null for a missing key. A null adControl restores
        // the defaults, a null adPositions makes every lookup return null, and a null adPlugins is
        // logged and nothing is made.
        AdControlPolicy.init(config.optJSONObject("adControl"));
        AdConfigManager.init(config.optJSONArray("adPositions"));
        AdPluginManager.getInstance().init(activity, config.optJSONArray("adPlugins"));
    }
}
