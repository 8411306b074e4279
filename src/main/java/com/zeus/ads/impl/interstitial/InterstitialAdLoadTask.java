/*
 * Runs one interstitial ad load under a 10000 ms limit and reports the outcome to a LoadListener
 * at most once. load starts the timer on the main looper, then hands this object to the ad as its
 * OnAdLoadListener. Whichever of onAdLoaded, onAdError or the timeout message arrives first
 * reports and nulls the listener, so later arrivals are dropped; the first two also cancel the
 * pending timeout.
 */
package com.zeus.ads.impl.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.log.api.LogUtils;

public class InterstitialAdLoadTask implements OnAdLoadListener {
    private static final String TAG = InterstitialAdLoadTask.class.getName();
    private InterstitialAdInfo adHolder;
    private LoadListener listener;

    /**
     * Message 9999 is the per-task timeout posted by load. It reports code -1 and drops the
     * listener but does not stop the ad's own load, whose later callback then finds no listener.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9999) {
                LogUtils.e(TAG, "[InterstitialAdLoadTask loadTimeOut] " + adHolder);
                if (listener != null) {
                    listener.onLoadFailed(-1, "load time out", adHolder);
                    listener = null;
                }
            }
        }
    };

    public interface LoadListener {
        void onLoadFailed(int errorCode, String errorMsg, InterstitialAdInfo adHolder);

        void onLoadSuccess(InterstitialAdInfo adHolder);
    }

    public InterstitialAdLoadTask(InterstitialAdInfo adHolder, LoadListener listener) {
        LogUtils.d(TAG, "[create InterstitialAdLoadTask] " + adHolder);
        this.adHolder = adHolder;
        this.listener = listener;
    }

    public void load() {
        if (adHolder != null) {
            // The timer is posted before the ad is asked to load, so an ad that calls back
            // synchronously still finds it to cancel; with a null ad object this timeout is the
            // only report.
            timeoutHandler.sendEmptyMessageDelayed(9999, 10000);
            IInterstitialAd interstitialAd = adHolder.getInterstitialAd();
            if (interstitialAd != null) {
                interstitialAd.load(this);
            }
        } else {
            LogUtils.d(TAG, "[InterstitialAdLoadTask info error] " + adHolder);
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onLoadFailed(-1, "info error", adHolder);
                listener = null;
            }
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        LogUtils.d(TAG, "[InterstitialAdLoadTask onAdError] " + adHolder);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadFailed(errorCode, errorMsg, adHolder);
            listener = null;
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(TAG, "[InterstitialAdLoadTask onAdLoaded] " + adHolder);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadSuccess(adHolder);
            listener = null;
        }
    }
}
