/*
 * Stand-in for ByteDance AppLog (an analytics service, not rebuilt here): records each call, with
 * its fields, to logcat under tag AppLog.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void record(String msg) {
        Log.i(TAG, msg);
    }

    public static void setEncryptAndCompress(boolean enable) {
        record("setEncryptAndCompress " + enable);
    }

    /**
     * Only logs the config and calls its logger; the real AppLog starts collecting and uploading
     * events.
     */
    public static void init(Context context, InitConfig config) {
        record("init " + config);
        if (config.getLogger() != null) {
            config.getLogger().log("AppLog started", null);
        }
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }
}
