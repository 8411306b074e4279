/*
 * Loads a list of interstitial ads one after another and reports the successes and failures
 * together through a LoaderCallback. The constructor wraps each info in an InterstitialAdLoadTask,
 * queued in list order. start arms a 20000 ms overall timeout and polls the first task, and each
 * task's result either polls the next task or, once the queue is empty, cancels the timeout and
 * posts the final report to the main thread. Whichever of that report and the timeout comes first
 * nulls callback, so the callback is called at most once.
 */
package com.zeus.ads.impl.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class InterstitialAdLoader {
    private static final String TAG = InterstitialAdLoader.class.getName();
    private List<InterstitialAdInfo> requests = new ArrayList<>();
    private List<InterstitialAdInfo> successes = new ArrayList<>();
    private List<InterstitialAdInfo> failures = new ArrayList<>();
    /**
     * Tasks not yet started. poll removes a task just before it loads, so an empty queue while a
     * result is being handled means that result came from the last task.
     */
    private ConcurrentLinkedQueue<InterstitialAdLoadTask> pendingTasks = new ConcurrentLinkedQueue<>();

    public interface LoaderCallback {
        void onAllLoaded(List<InterstitialAdInfo> successes, List<InterstitialAdInfo> failures);
    }

    /**
     * The overall timeout delivers copies of whatever has been collected so far, so a task that
     * reports later does not change them.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8888) {
                LogUtils.e(TAG, "[InterstitialAdLoader loadTimeOut] ");
                if (callback != null) {
                    callback.onAllLoaded(new ArrayList<>(successes), new ArrayList<>(failures));
                    callback = null;
                }
            }
        }
    };
    private LoaderCallback callback;

    /**
     * Nothing loads until start is called. A null or empty list queues no tasks, so start goes
     * straight to loadNext's empty branch and reports two empty lists.
     */
    public InterstitialAdLoader(List<InterstitialAdInfo> infos, LoaderCallback callback) {
        LogUtils.d(TAG, "[create InterstitialAdLoader] " + infos);
        this.callback = callback;
        requests.clear();
        if (infos != null && infos.size() > 0) {
            requests.addAll(infos);
            pendingTasks.clear();
            for (InterstitialAdInfo adHolder: requests) {
                pendingTasks.offer(new InterstitialAdLoadTask(adHolder, new InterstitialAdLoadTask.LoadListener() {
                    @Override
                    public void onLoadFailed(int errorCode, String errorMsg, InterstitialAdInfo adHolder) {
                        // These lists are the same objects passed to onAllLoaded on completion,
                        // unlike the copies made on timeout. Example with three infos: the first
                        // two results each call loadNext, and the third arrives with the queue
                        // empty and triggers the report.
                        failures.add(adHolder);
                        if (pendingTasks.size() == 0) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (InterstitialAdLoader.this.callback != null) {
                                        InterstitialAdLoader.this.callback.onAllLoaded(successes, failures);
                                        InterstitialAdLoader.this.callback = null;
                                    }
                                }
                            });
                        } else {
                            loadNext();
                        }
                    }

                    @Override
                    public void onLoadSuccess(InterstitialAdInfo adHolder) {
                        successes.add(adHolder);
                        if (pendingTasks.size() == 0) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (InterstitialAdLoader.this.callback != null) {
                                        InterstitialAdLoader.this.callback.onAllLoaded(successes, failures);
                                        InterstitialAdLoader.this.callback = null;
                                    }
                                }
                            });
                        } else {
                            loadNext();
                        }
                    }
                }));
            }
        }
    }

    /**
     * Only one task loads at a time, so the per-task waits add up. For example, three ads at up to
     * 10000 ms each can outlast the 20000 ms overall limit.
     */
    private void loadNext() {
        InterstitialAdLoadTask task = pendingTasks.poll();
        if (task != null) {
            task.load();
        } else {
            timeoutHandler.removeCallbacksAndMessages(null);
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

    public void start() {
        timeoutHandler.sendEmptyMessageDelayed(8888, 20000);
        loadNext();
    }
}
