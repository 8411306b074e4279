/*
 * Loads a list of RewardVideoAdInfo one at a time and reports once which infos loaded and which
 * failed. The constructor orders the infos with reward video ads first and wraps each in a
 * RewardVideoAdLoadTask. startLoad arms a 20 second overall timeout and starts the first task.
 * Each task's callback records its info in loadedInfos or failedInfos, then either starts the next
 * queued task or, when none is left, cancels the timeout and reports on the main thread. The
 * listener is nulled after its first call, so only the first of the final report and the timeout
 * reaches it.
 */
package com.zeus.ads.impl.reward;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RewardVideoAdLoader {

    private static final String TAG = RewardVideoAdLoader.class.getName();

    private List<RewardVideoAdInfo> loadQueue;
    private List<RewardVideoAdInfo> loadedInfos;
    private List<RewardVideoAdInfo> failedInfos;
    /**
     * Tasks not yet started; loadNext removes a task by poll just before starting it, so an empty
     * queue inside a callback means the reporting task was the last one.
     */
    private ConcurrentLinkedQueue<RewardVideoAdLoadTask> loadTasks;
    private RewardVideoAdLoaderListener listener;

    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 8888) {
                LogUtils.e(TAG, "[RewardVideoAdLoader loadTimeOut] ");
                if (listener != null) {
                    // Copies are passed, so infos that tasks record after the timeout don't show
                    // up in the lists the listener received.
                    listener.onLoadFinished(new ArrayList<>(loadedInfos), new ArrayList<>(failedInfos));
                    listener = null;
                }
            }
        }
    };

    public RewardVideoAdLoader(List<RewardVideoAdInfo> infos, RewardVideoAdLoaderListener loaderListener) {
        this.loadQueue = new ArrayList<>();
        this.loadedInfos = new ArrayList<>();
        this.failedInfos = new ArrayList<>();
        this.loadTasks = new ConcurrentLinkedQueue<>();

        LogUtils.d(TAG, "[create RewardVideoAdLoader] " + infos);
        this.listener = loaderListener;

        loadQueue.clear();
        // With null or empty infos no task is created; startLoad then finds the queue empty and
        // reports two empty lists.
        if (infos != null && infos.size() > 0) {
            // reward video ads are queued before interstitial ones
            for (RewardVideoAdInfo info : infos) {
                if (info.getRewardVideoAd() != null) {
                    loadQueue.add(info);
                }
            }

            // An info holding both ads is queued in both passes; for example infos A (reward), B
            // (interstitial), C (both) give the order A, C, B, C.
            for (RewardVideoAdInfo info : infos) {
                if (info.getInterstitialAd() != null) {
                    loadQueue.add(info);
                }
            }

            loadTasks.clear();
            for (RewardVideoAdInfo info : loadQueue) {
                loadTasks.offer(new RewardVideoAdLoadTask(info, new RewardVideoAdLoadTask.RewardVideoAdLoadTaskListener() {
                    @Override
                    public void onLoadSuccess(RewardVideoAdInfo info) {
                        loadedInfos.add(info);
                        // Example with three tasks: startLoad polls the first, leaving two; its
                        // callback sees size 2 and calls loadNext, leaving one; the next callback
                        // sees 1 and polls the last; the last callback sees 0 and reports.
                        if (loadTasks.size() == 0) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onLoadFinished(loadedInfos, failedInfos);
                                        listener = null;
                                    }
                                }
                            });
                        } else {
                            loadNext();
                        }
                    }

                    @Override
                    public void onLoadFailed(int code, String msg, RewardVideoAdInfo info) {
                        failedInfos.add(info);
                        if (loadTasks.size() == 0) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onLoadFinished(loadedInfos, failedInfos);
                                        listener = null;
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

    private void loadNext() {
        RewardVideoAdLoadTask task = loadTasks.poll();
        if (task != null) {
            task.startLoad();
        } else {
            timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFinished(loadedInfos, failedInfos);
                        listener = null;
                    }
                }
            });
        }
    }

    public void startLoad() {
        // The 20 second timer covers the whole sequence, while each task also keeps its own 10
        // second timer.
        timeoutHandler.sendEmptyMessageDelayed(8888, 20000L);
        loadNext();
    }

    public interface RewardVideoAdLoaderListener {
        void onLoadFinished(List<RewardVideoAdInfo> loadedInfos, List<RewardVideoAdInfo> failedInfos);
    }
}
