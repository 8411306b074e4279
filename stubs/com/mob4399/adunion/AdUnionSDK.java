/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * init always succeeds. Tests choose per pos id whether a request fills, fails with "no fill" or
 * gets no answer, and can fetch the latest ad object made for a pos id to click or close it.
 */
package com.mob4399.adunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuInitListener;

import java.util.HashMap;
import java.util.Map;

public class AdUnionSDK {
    /** Test hook: the request fills (the default). */
    public static final int FILL = 0;
    /** Test hook: the request fails with "no fill". */
    public static final int NO_FILL = 1;
    /** Test hook: the request gets no callback at all. */
    public static final int NO_ANSWER = 2;

    private static final Map<String, Integer> FILLS = new HashMap<>();
    private static final Map<String, Object> LATEST = new HashMap<>();

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void init(Context context, AdUnionParams params, OnAuInitListener listener) {
        // Always reports success on the main looper without contacting any server; the real init
        // can fail through onFailed.
        new Handler(Looper.getMainLooper()).post(listener::onSucceed);
    }

    /** Test hook: sets how requests for posId are answered (FILL, NO_FILL or NO_ANSWER). */
    public static synchronized void setFill(String posId, int mode) {
        FILLS.put(posId, mode);
    }

    /** Test hook: the ad object made last for posId, or null. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T latest(String posId) {
        return (T) LATEST.get(posId);
    }

    static synchronized int fill(String posId) {
        Integer mode = FILLS.get(posId);
        return mode == null ? FILL : mode;
    }

    static synchronized void register(String posId, Object ad) {
        LATEST.put(posId, ad);
    }
}
