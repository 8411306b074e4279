/*
 * Loads a list of full-screen video ad entries one at a time and hands the collected successes and
 * failures to a LoaderListener. The constructor orders all video entries before all interstitial
 * entries and wraps each in a FullScreenVideoAdLoadTask held in loadTaskQueue. start begins a
 * 20000 ms overall timer and polls the first task. Each task's result is appended to successList
 * or failedList, and the next task is then polled. onFinished goes out once, either when the queue
 * runs dry or when the overall timer fires, whichever runs first, because callback is set to null
 * after its first use.
 */
package com.zeus.ads.impl.fullscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FullScreenVideoAdLoader {
    private static final String TAG = FullScreenVideoAdLoader.class.getName();

    /**
     * 广告信息实体类列表
     */
    private List<FullScreenVideoAdInfo> loadList = new ArrayList<>();

    /**
     * 加载成功集合
     */
    private List<FullScreenVideoAdInfo> successList = new ArrayList<>();

    /**
     * 加载失败集合
     */
    private List<FullScreenVideoAdInfo> failedList = new ArrayList<>();

    /**
     * 广告加载任务队列
     */
    private ConcurrentLinkedQueue<FullScreenVideoAdLoadTask> loadTaskQueue = new ConcurrentLinkedQueue<>();

    /**
     * 加载时间控制机制。超时则返回所有广告加载结果
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // This is the overall deadline posted by start. Entries still queued or loading at
                // that point appear in neither list, and the remaining tasks keep running and
                // appending with nobody left to report to.
                case 8888:
                    LogUtils.e(TAG, "[FullScreenVideoAdLoader loadTimeOut] ");
                    if (callback != null) {
                        // The lists go out as copies, so tasks still running after the deadline
                        // cannot change what the caller received.
                        callback.onFinished(new ArrayList<>(successList), new ArrayList<>(failedList));
                        callback = null;
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 加载回调
     */
    private LoaderListener callback;

    public FullScreenVideoAdLoader(List<FullScreenVideoAdInfo> list, LoaderListener callback) {
        LogUtils.d(TAG, "[create FullScreenVideoAdLoader] " + list);

        this.callback = callback;

        loadList.clear();
        // With a null or empty input no task is queued, so start reaches the empty-queue branch of
        // loadNext and reports two empty lists.
        if (list != null && list.size() > 0) {
            //1、全屏视频广告添加到缺省位置。此时满足全屏视频广告不可用时降级
            for (FullScreenVideoAdInfo info : list) {
                if (info.getFullScreenVideoAd() != null) {
                    loadList.add(info);
                }
            }

            //2、插屏广告添加到最后。此时满足全屏视频广告不可用时降级
            for (FullScreenVideoAdInfo info : list) {
                // Example: inputs A (video and interstitial), B (interstitial only) and C (video
                // only) give loadList A, C, A2, B. A2 carries A's platform, position ID and
                // interstitial, so every video is tried before any interstitial.
                IInterstitialAd interstitialAd = info.getInterstitialAd();
                if (interstitialAd != null) {
                    // The task loads the video of an info that holds both, so the interstitial
                    // is queued in an info of its own.
                    if (info.getFullScreenVideoAd() != null) {
                        FullScreenVideoAdInfo interstitialInfo = new FullScreenVideoAdInfo();
                        interstitialInfo.setPlatform(info.getPlatform());
                        interstitialInfo.setAdPosId(info.getAdPosId());
                        interstitialInfo.setInterstitialAd(interstitialAd);
                        // Reassigning the loop variable only changes what is added; the caller's
                        // info object still holds both ads.
                        info = interstitialInfo;
                    }
                    loadList.add(info);
                }
            }

            loadTaskQueue.clear();
            for (FullScreenVideoAdInfo info : loadList) {
                loadTaskQueue.offer(new FullScreenVideoAdLoadTask(info, new FullScreenVideoAdLoadTask.LoadListener() {
                    @Override
                    public void onLoadFailed(int code, String msg, FullScreenVideoAdInfo info) {
                        failedList.add(info);
                        // An empty queue here means the task that just failed was the last one, so
                        // the results go out directly instead of through loadNext. Otherwise the
                        // next task starts from within this callback.
                        if (loadTaskQueue.size() == 0) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (FullScreenVideoAdLoader.this.callback != null) {
                                        // These completion paths pass the live lists, while the
                                        // timeout path passes copies. The null check and reset of
                                        // callback stop the listener from being called twice.
                                        FullScreenVideoAdLoader.this.callback.onFinished(successList, failedList);
                                        FullScreenVideoAdLoader.this.callback = null;
                                    }
                                }
                            });
                        } else {
                            loadNext();
                        }
                    }

                    @Override
                    public void onLoadSuccess(FullScreenVideoAdInfo info) {
                        successList.add(info);
                        // Same branching as onLoadFailed, with the info added to successList
                        // instead.
                        if (loadTaskQueue.size() == 0) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (FullScreenVideoAdLoader.this.callback != null) {
                                        FullScreenVideoAdLoader.this.callback.onFinished(successList, failedList);
                                        FullScreenVideoAdLoader.this.callback = null;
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
     * 执行下一个加载任务
     */
    private void loadNext() {
        // Tasks run strictly one after another in loadList order, because each later poll happens
        // only inside the previous task's callback.
        FullScreenVideoAdLoadTask task = loadTaskQueue.poll();
        if (task != null) {
            task.startLoad();
        } else {
            timeoutHandler.removeCallbacksAndMessages(null);

            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinished(successList, failedList);
                        callback = null;
                    }
                }
            });
        }
    }

    public void start() {
        // Example: with three tasks that each hang until their own 10000 ms timeout, the second
        // task times out at about 20000 ms, the same moment this timer fires. The caller therefore
        // gets at most two failures, and the third task's result is never delivered.
        timeoutHandler.sendEmptyMessageDelayed(8888, 20000);

        loadNext();
    }

    /**
     * 广告加载监听器
     */
    public interface LoaderListener {

        /**
         * 广告拉取完成回调
         *
         * @param successList 加载成功集合
         * @param failedList  加载失败集合
         */
        void onFinished(List<FullScreenVideoAdInfo> successList, List<FullScreenVideoAdInfo> failedList);
    }
}
