/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Shared base of the stand-in ad objects: registers the object as the latest for its pos id,
 * posts callbacks on the main looper, answers requests by the mode set with AdUnionSDK.setFill,
 * and drops all callbacks once stopped.
 */
package com.mob4399.adunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

abstract class StubAd {
    static final String NO_FILL_MSG = "no fill";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    void register(String posId) {
        AdUnionSDK.register(posId, this);
    }

    void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    void postDelayed(Runnable callback, long delayMs) {
        handler.postDelayed(() -> {
            if (!stopped) {
                callback.run();
            }
        }, delayMs);
    }

    /** Posts onFill or onNoFill as set for posId; posts nothing for NO_ANSWER. */
    void request(String posId, Runnable onFill, Runnable onNoFill) {
        int mode = AdUnionSDK.fill(posId);
        if (mode == AdUnionSDK.FILL) {
            post(onFill);
        } else if (mode == AdUnionSDK.NO_FILL) {
            post(onNoFill);
        }
    }

    void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    static TextView placeholder(Context context, String text, int background, int textColor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setBackgroundColor(background);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
