/*
 * Wraps the 4399 ad union rewarded video behind IRewardVideoAd. load() builds an
 * AdUnionRewardVideo, and building it sends the request. The callbacks in mOnAuVideoAdListener
 * then set mLoading and mReady, notify either the one-shot load listener or the long-lived ad
 * listener, and send an analytics event. show() plays only a loaded instance. Completion sets
 * mOnReward, and on close the reward or reward-failure result is reported 500 ms later on the main
 * thread. Close also releases the instance and starts the next load. A main-looper handler clears
 * mLoading if no load callback arrives within 8 s.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class M4399RewardVideoAd implements IRewardVideoAd {

    /**
     * The full class name, used as the log tag in every log call here.
     */
    private static final String TAG = M4399RewardVideoAd.class.getName();

    /**
     * Tip text shown as a toast when the ad starts, but only if the stored "adguide" flag is true.
     */
    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    /**
     * The message what that the constructor's handler treats as a load timeout.
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Bound to the main looper. Its only job is to clear mLoading when the timeout message
     * arrives. Load callbacks remove its pending messages so that an old timeout cannot clear the
     * flag of a later load.
     */
    private Handler mHandler;

    private AdUnionRewardVideo mRewardVideoAd;

    /**
     * A weak reference, so this holder does not keep the activity alive. destroy() nulls it, after
     * which load() reports the destroyed error.
     */
    private WeakReference<Activity> mReference;

    private String mPosId;

    private IRewardVideoAdListener mListener;

    /**
     * A one-shot listener. load() sets it, and the first loaded or failed callback clears it, so
     * failures with no pending load listener go to mListener instead.
     */
    private OnAdLoadListener mAdLoadListener;

    /**
     * Blocks a second request while one is in flight. It is cleared by the load callbacks, by the
     * handler timeout, or by destroy().
     */
    private boolean mLoading = false;

    /**
     * Set only by onVideoAdLoaded. Close, failure and destroy reset it, so isReady() stays false
     * between plays.
     */
    private boolean mReady = false;
    /**
     * Set only when playback completes. show() resets it to false, and so does the delayed reward
     * dispatch, so one completed play grants at most one reward.
     */
    private boolean mOnReward;
    /**
     * Recorded by show() and attached to every analytics event. Events sent before the first show
     * carry null.
     */
    private String mScene;

    private OnAuRewardVideoAdListener mOnAuVideoAdListener = new OnAuRewardVideoAdListener() {
        @Override
        public void onVideoAdLoaded() {
            LogUtils.d(TAG, "[m4399 reward video ad onVideoAdLoaded] ");
            if (mHandler != null) {
                // Cancels the pending 8 s timeout, since the load has finished.
                mHandler.removeCallbacksAndMessages(null);
            }

            mReady = true;
            mLoading = false;

            if (mAdLoadListener != null) {
                mAdLoadListener.onAdLoaded();
                // Cleared so that a later failure, such as one from the reload after close, is
                // routed to mListener.
                mAdLoadListener = null;
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_success");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoAdShow() {
            LogUtils.d(TAG, "[m4399 reward video ad onVideoAdShow] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.M4399_AD, mPosId);
                mListener.onVideoPlayStart(AdPlatform.M4399_AD, mPosId);
            }

            // Reads the boolean stored under "adguide" on each show.
            if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(REWARD_SCENE_PLAY_COMPLETE_TIPS);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("show_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoAdFailed(String msg) {
            LogUtils.e(TAG, "[m4399 reward video ad onVideoAdFailed] " + msg);

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            mReady = false;
            mLoading = false;

            if (mAdLoadListener != null) {
                // Load failures use -2 on the load listener and -1 on the ad listener. For
                // example, load(l) failing with msg calls l.onAdError(-2, msg), while a failure of
                // the null-listener reload after close calls mListener.onAdError(-1, msg).
                mAdLoadListener.onAdError(-2, msg);
                mAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(-1, msg);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_failed");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            adsEventInfo.setMsg(msg);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoAdClicked() {
            LogUtils.d(TAG, "[m4399 reward video ad onVideoAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.M4399_AD, mPosId);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("click_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoAdClosed() {
            LogUtils.d(TAG, "[m4399 reward video ad onVideoAdClosed]");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.M4399_AD, mPosId);
            }
            // Runs 500 ms after close on the main thread and reads mOnReward at that moment. A
            // play closed before onVideoAdComplete therefore reports onAdRewardFailed.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward(AdPlatform.M4399_AD, mPosId);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed(AdPlatform.M4399_AD, mPosId);
                        }
                    }
                    mOnReward = false;
                }
            }, 500);
            // A played instance is released, not reused. Nulling it keeps isReady() false until a
            // new one loads.
            if (mRewardVideoAd != null) {
                mRewardVideoAd.release();
            }
            mRewardVideoAd = null;
            // the next ad is not ready until it reports loaded
            mReady = false;

            // Preloads the next ad with no load listener, so its outcome is visible only through
            // isReady() or the failure sent to mListener.
            load(null);
        }

        @Override
        public void onVideoAdComplete() {
            LogUtils.d(TAG, "[m4399 reward video ad onVideoAdComplete] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish(AdPlatform.M4399_AD, mPosId);
            }
            // Completion is the only place a reward is earned. The close handler reads this flag.
            mOnReward = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("play_finish");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
    };

    /**
     * No request is made here; the first load() issues it. The activity is held weakly.
     */
    public M4399RewardVideoAd(Activity activity, String posId) {
        mReference = new WeakReference<>(activity);
        mPosId = posId;

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isReady() {
        // Both checks are needed, because mReady is reset on close and failure while the instance
        // may remain.
        if (mRewardVideoAd != null && mReady) {
            LogUtils.d(TAG, "[m4399 reward video ad isReady] true");
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        if (mReference != null && mReference.get() != null) {
            // A loaded, ready instance skips a new request and reports success to the caller at
            // once.
            if (mRewardVideoAd == null || !mReady) {
                // a load is already in progress
                if (mLoading) {
                    LogUtils.w(TAG, "[m4399 reward video ad is loading] " + mPosId);
                    if (listener != null) {
                        // A concurrent caller is refused immediately with -1 rather than queued.
                        // Its listener is not stored.
                        listener.onAdError(-1, "m4399 video ad is loading");
                    }
                    return;
                }

                mAdLoadListener = listener;
                mLoading = true;
                if (mHandler != null) {
                    // reset mLoading after 8s if no load callback arrives
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }

                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("sdk_request_ad");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.VIDEO);
                adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
                adsEventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(adsEventInfo);

                // Constructing the SDK object is the request itself; its callbacks drive mLoading
                // and mReady. An earlier instance that timed out is released first, so its late
                // answer cannot mark this one ready.
                if (mRewardVideoAd != null) {
                    mRewardVideoAd.release();
                }
                // mReference.get() was checked as non-null just above. The constructor both
                // creates and requests the ad.
                mRewardVideoAd = new AdUnionRewardVideo(mReference.get(), mPosId, mOnAuVideoAdListener);
            } else {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        } else {
            if (listener != null) {
                listener.onAdError(-1, "m4399 reward video ad is destroy.");
            }
        }
    }

    @Override
    public void show(String scene) {
        // The scene is stored even when not ready, so the error path and any later events share
        // it.
        mScene = scene;
        if (mRewardVideoAd != null && mReady) {
            LogUtils.d(TAG, "[to show m4399 reward video ad] ");
            // Clears any earlier play's flag before starting, so the reward depends only on this
            // play completing.
            mOnReward = false;
            mRewardVideoAd.show();
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "m4399 video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        // After this, isReady() is false, and load() reports the destroyed error because
        // mReference is null.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.release();
            mRewardVideoAd = null;
        }

        mReference = null;
        mListener = null;
        mAdLoadListener = null;

        mReady = false;
        mLoading = false;
    }
}
