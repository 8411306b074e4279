/*
 * Loads native ads one after another: start arms a 20 s overall timer and runs the first queued
 * LoadTask, and each task's single report files its ad under successes or failures and then runs
 * the next. onAllLoaded reaches the caller once, from the emptied queue or from the overall timer,
 * whichever comes first. Example: three ads loading in 8 s each would end at 24 s, so at 20 s the
 * caller gets two successes and the third ad is left out.
 */
package com.zeus.ads.impl.nativead;

import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loads the given native ads one at a time, in list order, each with a 10 s timeout. It calls
 * onAllLoaded once: when every ad has reported or after 20 s overall, whichever comes first.
 */
public class NativeAdLoader {
    private static final String TAG = NativeAdLoader.class.getName();

    private List<NativeAdInfo> successes = new ArrayList<>();
    private List<NativeAdInfo> failures = new ArrayList<>();
    private ConcurrentLinkedQueue<LoadTask> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Set to null after the first delivery, which turns any later delivery into a no-op.
     */
    private LoaderCallback callback;

    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * The overall timeout hands out copies of what has been collected so far.
     */
    private Runnable overallTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(TAG, "[NativeAdLoader loadTimeOut] ");
            // Tasks keep loading after this fires, so the copies keep later additions out of what
            // the caller received.
            if (callback != null) {
                callback.onAllLoaded(new ArrayList<>(successes), new ArrayList<>(failures));
                callback = null;
            }
        }
    };

    public interface LoaderCallback {
        void onAllLoaded(List<NativeAdInfo> successes, List<NativeAdInfo> failures);
    }

    /**
     * A null list gives an empty queue, and start then delivers two empty lists at once.
     */
    public NativeAdLoader(List<NativeAdInfo> infos, LoaderCallback callback) {
        LogUtils.d(TAG, "[create NativeAdLoader] " + infos);
        this.callback = callback;
        if (infos != null) {
            for (NativeAdInfo info : infos) {
                pendingTasks.offer(new LoadTask(info));
            }
        }
    }

    public void start() {
        timeoutHandler.postDelayed(overallTimeout, 20000);
        loadNext();
    }

    private void loadNext() {
        LoadTask task = pendingTasks.poll();
        if (task != null) {
            task.load();
        } else {
            timeoutHandler.removeCallbacks(overallTimeout);
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAllLoaded(successes, failures);
                        callback = null;
                    }
                }
            });
        }
    }

    /**
     * Loads one native ad and reports one outcome: loaded, error or a 10 s timeout.
     */
    private class LoadTask implements OnAdLoadListener, Runnable {
        private NativeAdInfo info;
        /**
         * The first outcome wins; a load answer arriving after the timeout, or a second error, is
         * ignored.
         */
        private boolean reported;
        private Handler handler = new Handler(Looper.getMainLooper());

        LoadTask(NativeAdInfo info) {
            this.info = info;
        }

        void load() {
            if (info == null) {
                // A null entry counts as a failure at once, and null is what lands in failures.
                report(false, -1, "info error");
                return;
            }
            // Armed before load so that a listener answering synchronously still cancels it in
            // report.
            handler.postDelayed(this, 10000);
            INativeAd nativeAd = info.getNativeAd();
            // Without an ad object nothing is loaded, and only the 10 s timer reports the failure.
            if (nativeAd != null) {
                nativeAd.load(this);
            }
        }

        @Override
        public void run() {
            report(false, -1, "load time out");
        }

        @Override
        public void onAdLoaded() {
            report(true, 0, null);
        }

        @Override
        public void onAdError(int code, String msg) {
            report(false, code, msg);
        }

        private void report(boolean success, int code, String msg) {
            handler.removeCallbacks(this);
            if (reported) {
                return;
            }
            reported = true;
            LogUtils.d(TAG, "[NativeAdLoadTask return] success=" + success + ",code=" + code + ",msg=" + msg + "," + info);
            if (success) {
                successes.add(info);
            } else {
                failures.add(info);
            }
            // Chaining here is what keeps loads sequential: the next ad starts only after this one
            // reports.
            loadNext();
        }
    }
}
