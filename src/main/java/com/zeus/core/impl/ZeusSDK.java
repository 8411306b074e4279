/*
 * Holds process-wide core state: init, called from ZeusApplication, keeps the application context
 * and parses zeus_config.json from the assets, which ZeusPlatform, ParamsUtils and storage then
 * read. Flag queries come from the config's params object, and runOnMainThread queues work on a
 * main-looper handler.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the application context and zeus_config.json (assets), and runs work on the main thread.
 */
public class ZeusSDK {
    private static final String TAG = ZeusSDK.class.getName();
    private static final String CONFIG_FILE = "zeus_config.json";
    private static final ZeusSDK sInstance = new ZeusSDK();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    /**
     * Starts empty, so getConfig never returns null, even before init or after a failed load.
     */
    private JSONObject mConfig = new JSONObject();

    public static ZeusSDK getInstance() {
        return sInstance;
    }

    /**
     * Loads the config from the assets; a missing or broken file leaves an empty config.
     */
    public void init(Context context) {
        // The application context outlives activities, so holding it keeps no activity alive.
        mContext = context.getApplicationContext();
        try (InputStream in = mContext.getAssets().open(CONFIG_FILE)) {
            mConfig = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            LogUtils.i(TAG, "[zeus config loaded] channel=" + mConfig.optString("channel"));
        } catch (Exception e) {
            LogUtils.e(TAG, "[zeus config load failed] " + CONFIG_FILE, e);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public JSONObject getConfig() {
        return mConfig;
    }

    public boolean isDebugMode() {
        // A missing key gives null, which parseBoolean reads as false; only "true" in any letter
        // case counts, so "1" is false.
        return Boolean.parseBoolean(ParamsUtils.getString("debug"));
    }

    public boolean isTestEnv() {
        return Boolean.parseBoolean(ParamsUtils.getString("testEnv"));
    }

    public boolean isLandscapeGame() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        // False until ZeusPlatform.init has stored an activity.
        return activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later rather than inline.
        mHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
