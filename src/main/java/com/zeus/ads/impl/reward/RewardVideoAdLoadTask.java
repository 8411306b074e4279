/*
 * Loads the ad held by one RewardVideoAdInfo and reports a single outcome to its listener:
 * success, a platform error, missing info or a 10 second timeout. The task passes itself to the
 * ad's load call as the OnAdLoadListener, and the main-thread timeout handler races those
 * callbacks. Whichever outcome comes first nulls the listener, and the non-timeout outcomes also
 * clear the pending timeout, so any later callback is dropped.
 */
package com.zeus.ads.impl.reward;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.log.api.LogUtils;

public class RewardVideoAdLoadTask implements OnAdLoadListener {

    private static final String TAG = RewardVideoAdLoadTask.class.getName();

    private RewardVideoAdInfo adInfo;
    private RewardVideoAdLoadTaskListener listener;

    /**
     * Runs on the main looper; message 9999 is the load timeout that startLoad posts.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 9999) {
                LogUtils.e(TAG, "[RewardVideoAdLoadTask loadTimeOut] " + adInfo);
                if (listener != null) {
                    listener.onLoadFailed(-1, "load time out", adInfo);
                    listener = null;
                }
            }
        }
    };

    public RewardVideoAdLoadTask(RewardVideoAdInfo adInfo, RewardVideoAdLoadTaskListener listener) {
        LogUtils.d(TAG, "[create RewardVideoAdLoadTask] " + adInfo);
        this.adInfo = adInfo;
        this.listener = listener;
    }

    public void startLoad() {
        if (adInfo != null) {
            // The timeout is armed before loading, so even an info with neither ad set ends with
            // onLoadFailed(-1, "load time out") after 10 seconds.
            timeoutHandler.sendEmptyMessageDelayed(9999, 10000L);
            IRewardVideoAd rewardVideoAd = adInfo.getRewardVideoAd();
            IInterstitialAd interstitialAd = adInfo.getInterstitialAd();
            if (rewardVideoAd != null) {
                rewardVideoAd.load(this);
            } else if (interstitialAd != null) {
                interstitialAd.load(this);
            }
        } else {
            LogUtils.d(TAG, "[RewardVideoAdLoadTask info error] " + adInfo);
            // Nothing was posted in this branch; clearing makes sure no timeout can follow the
            // failure report.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onLoadFailed(-1, "info error", adInfo);
                listener = null;
            }
        }
    }

    @Override
    public void onAdError(int code, String msg) {
        LogUtils.d(TAG, "[RewardVideoAdLoadTask onAdError] " + adInfo);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadFailed(code, msg, adInfo);
            // Nulling the listener is what makes the outcome single: a timeout or a late
            // onAdLoaded after this finds no listener and reports nothing.
            listener = null;
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(TAG, "[RewardVideoAdLoadTask onAdLoaded] " + adInfo);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadSuccess(adInfo);
            listener = null;
        }
    }

    public interface RewardVideoAdLoadTaskListener {
        void onLoadSuccess(RewardVideoAdInfo info);

        void onLoadFailed(int code, String msg, RewardVideoAdInfo info);
    }
}
