/*
 * Loads one ad entry and reports exactly one outcome to its LoadListener: success, the plugin's
 * error, or a timeout after 10000 ms. startLoad starts a timer on the main looper and then calls
 * load on the video ad, or on the interstitial when there is no video, passing this task as the
 * plugin's load listener. Whichever of onAdLoaded, onAdError or the timer runs first calls the
 * listener and then sets it to null, so later events are dropped. Success and error also cancel
 * the pending timer.
 */
package com.zeus.ads.impl.fullscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.log.api.LogUtils;

/**
 * 三方全屏视频广告加载任务
 */
public class FullScreenVideoAdLoadTask implements OnAdLoadListener {
    private static final String TAG = FullScreenVideoAdLoadTask.class.getName();

    /**
     * 广告信息实体类
     */
    private FullScreenVideoAdInfo info;

    /**
     * 加载监听器
     */
    private LoadListener listener;

    /**
     * 加载超时机制
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 9999 is the message posted by startLoad. The timeout is reported as code -1, and
                // the listener is cleared so that a late plugin callback cannot report a second
                // outcome.
                case 9999:
                    LogUtils.e(TAG, "[FullScreenVideoAdLoadTask loadTimeOut] " + info);
                    if (listener != null) {
                        listener.onLoadFailed(-1, "load time out", info);
                        listener = null;
                    }

                    break;

                default:
                    break;
            }
        }
    };

    public FullScreenVideoAdLoadTask(FullScreenVideoAdInfo info, LoadListener listener) {
        LogUtils.d(TAG, "[create FullScreenVideoAdLoadTask] " + info);

        this.info = info;
        this.listener = listener;
    }

    /**
     * 开始执行加载任务
     */
    public void startLoad() {
        if (info != null) {
            // The timer is started before the load call, so a plugin that calls back synchronously
            // still finds the message and removes it instead of leaving a stale timer behind.
            handler.sendEmptyMessageDelayed(9999, 10000);
            IFullScreenVideoAd fullScreenVideoAd = info.getFullScreenVideoAd();
            IInterstitialAd interstitialAd = info.getInterstitialAd();
            // The video ad takes priority. When info holds neither ad, nothing is loaded and only
            // the 10000 ms timer reports a failure.
            if (fullScreenVideoAd != null) {
                fullScreenVideoAd.load(this);
            } else if (interstitialAd != null) { //全屏视频广告不可用时降级
                interstitialAd.load(this);
            }
        } else {
            LogUtils.d(TAG, "[FullScreenVideoAdLoadTask info error] " + info);
            // With null info the failure is reported at once with code -1, and no timer is left
            // pending.
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onLoadFailed(-1, "info error", info);
                listener = null;
            }
        }
    }

    @Override
    public void onAdError(int code, String msg) {
        LogUtils.d(TAG, "[FullScreenVideoAdLoadTask onAdError] " + info);
        // Removing all messages cancels the timeout, so the timer cannot report again after this
        // error.
        handler.removeCallbacksAndMessages(null);

        if (listener != null) {
            listener.onLoadFailed(code, msg, info);
            listener = null;
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(TAG, "[FullScreenVideoAdLoadTask onAdLoaded] " + info);
        handler.removeCallbacksAndMessages(null);

        if (listener != null) {
            listener.onLoadSuccess(info);
            listener = null;
        }
    }

    /**
     * 广告加载监听器
     */
    public interface LoadListener {

        /**
         * 加载成功回调
         *
         * @param info 广告信息实体类
         */
        void onLoadSuccess(FullScreenVideoAdInfo info);

        /**
         * 加载失败回调
         *
         * @param code 错误码
         * @param msg  错误信息
         * @param info 广告信息实体类
         */
        void onLoadFailed(int code, String msg, FullScreenVideoAdInfo info);
    }
}
