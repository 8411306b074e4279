/*
 * Manages a single 4399 full-screen video. load() creates an AdUnionFullScreenVideo, and that
 * construction alone starts the request; the SDK callbacks then update mLoading, mReady and
 * mShowing. show() plays only when an instance is held and marked ready. An OnAdLoadListener
 * passed to load() receives the outcome of that one request and is then dropped, while mListener
 * receives show, click, close and completion, plus failures when no load listener is waiting. An
 * 8-second main-thread timeout clears mLoading, and every close releases the instance and preloads
 * the next ad.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class M4399FullScreenVideoAd implements IFullScreenVideoAd {
    private static final String TAG = M4399FullScreenVideoAd.class.getName();
    /**
     * The message id for the loading timeout posted from load().
     */
    private static final int LOADING_TIMEOUT = 1;

    private IFullScreenVideoAdListener mListener;

    private Activity mActivity;

    private AdUnionFullScreenVideo mFullScreenVideoAd;

    /**
     * A one-shot listener: it is nulled once the load callback has been delivered. The timeout
     * leaves it set until a later callback arrives or load() replaces it.
     */
    private OnAdLoadListener mAdLoadListener;

    private String mPosId;

    private boolean mShowing = false;

    /**
     * True from the start of a request until a load callback or the timeout; while it is true,
     * load() rejects new requests.
     */
    private boolean mLoading = false;

    /**
     * True from onVideoAdLoaded until the next close, failure or destroy(); it is half of the
     * condition that isReady() and show() check.
     */
    private boolean mReady = false;

    private String mScene;

    private Handler mHandler;

    public M4399FullScreenVideoAd(Activity activity, String posId) {
        this.mActivity = activity;
        this.mPosId = posId;
        // The handler is bound to the main looper, so the timeout runs on the main thread. It only
        // clears mLoading; it neither releases the instance nor notifies mAdLoadListener.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT){
                    if (mLoading){
                        mLoading = false;
                    }
                }
            }
        };
    }

    private OnAuFullScreenVideoAdListener mOnAuFullScreenVideoAdListener = new OnAuFullScreenVideoAdListener() {

        @Override
        public void onVideoAdLoaded() {
            LogUtils.d(TAG, "[m4399 fullscreen video ad onVideoAdLoaded] ");
            mReady = true;
            if (mHandler != null) {
                // Removes the pending timeout so that it cannot fire later, during a subsequent
                // load, and cut that request's mLoading short.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mAdLoadListener != null) {
                mAdLoadListener.onAdLoaded();
                // Nulled so this outcome is delivered once and does not leak into a later request.
                mAdLoadListener = null;
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_success");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.FULLSCREEN_VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoAdFailed(String msg) {
            LogUtils.e(TAG, "[m4399 fullscreen video ad onVideoAdFailed] " + msg);
            mReady = false;
            // The failed instance is dropped so that isReady() returns false and the next load()
            // builds a new one.
            mFullScreenVideoAd = null;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mAdLoadListener != null) {
                // A waiting load listener receives code -2. Otherwise mListener receives -1, for
                // example when the automatic preload after a close fails.
                mAdLoadListener.onAdError(-2, msg);
                mAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(-1, msg);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_failed");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.FULLSCREEN_VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            adsEventInfo.setMsg(msg);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.d(TAG, "[m4399 fullscreen video ad onAdVideoBarClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.M4399_AD, mPosId);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("click_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.FULLSCREEN_VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);

        }

        @Override
        public void onVideoAdShow() {
            LogUtils.d(TAG, "[m4399 fullscreen video ad onVideoAdShow] ");
            // mShowing is set here from the SDK callback, not in show(), and while it is true
            // load() refuses new requests.
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.M4399_AD, mPosId);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("show_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.FULLSCREEN_VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoAdClosed() {
            LogUtils.d(TAG, "[m4399 fullscreen video ad onVideoAdClosed] ");
            // Flags are cleared and the instance released before load(null). Otherwise load() would
            // see the ad as still showing or ready and would not request a new one.
            mShowing = false;
            mReady = false;
            if (mListener != null) {
                // Close is reported to the listener before the preload starts below.
                mListener.onAdClose(AdPlatform.M4399_AD, mPosId);
            }
            if (mFullScreenVideoAd != null) {
                mFullScreenVideoAd.release();
            }
            mFullScreenVideoAd = null;
            //预加载下一个广告
            load(null);
        }

        @Override
        public void onVideoAdComplete(boolean skip) {
            LogUtils.d(TAG, "[m4399 fullscreen video ad onVideoAdComplete]");
            //播放完成
            if (!skip && mListener != null) {
                // Only unskipped plays are reported; when skip is true, no finish callback is
                // sent.
                mListener.onVideoPlayFinish(AdPlatform.M4399_AD, mPosId);
            }
        }
    };

    @Override
    public void setAdListener(final IFullScreenVideoAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean isReady() {
        // Both a held instance and the loaded flag are required, because a failure nulls the
        // instance and a close clears the flag.
        if (mFullScreenVideoAd != null && mReady) {
            LogUtils.d(TAG, "[m4399 fullscreen video ad isReady]" + true);
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // mActivity is null only after destroy(), because the factory never creates this object
        // with a null activity.
        if (mActivity != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[m4399 fullscreen video ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "m4399 fullscreen video ad is showing");
                }
            } else {
                // An ad that is already loaded is confirmed at once, without sending a new
                // request.
                if (mFullScreenVideoAd != null && mReady) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    // A concurrent load() gets an error rather than being queued, and its listener
                    // is not told about the request already running.
                    if (mLoading) {
                        LogUtils.w(TAG, "[m4399 fullscreen video ad is loading] " + mPosId);
                        if (listener != null) {
                            listener.onAdError(-1, "m4399 fullscreen video ad is loading");
                        }
                    } else {
                        mAdLoadListener = listener;
                        mLoading = true;
                        if (mHandler != null){
                            // After 8000 ms without a callback, mLoading is cleared so that a
                            // later load() can try again.
                            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT,8000);
                        }

                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.setEventName("sdk_request_ad");
                        adsEventInfo.setScene(mScene);
                        adsEventInfo.setAdType(AdType.FULLSCREEN_VIDEO);
                        adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
                        adsEventInfo.setAdPosId(mPosId);
                        ZeusAdsAnalytics.adEvent(adsEventInfo);

                        // No separate load call is made; the request relies on this constructor,
                        // and results arrive through mOnAuFullScreenVideoAdListener. It passes 2 when
                        // the game is landscape and 1 otherwise. An earlier instance that timed
                        // out is released first, so its late answer cannot mark this one ready.
                        if (mFullScreenVideoAd != null) {
                            mFullScreenVideoAd.release();
                        }
                        mFullScreenVideoAd = new AdUnionFullScreenVideo(mActivity,
                                mPosId,
                                ZeusSDK.getInstance().isLandscapeGame()?2:1,
                                mOnAuFullScreenVideoAdListener);

                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onAdError(-1, "m4399 fullscreen video ad is destroy.");
            }
        }
    }

    @Override
    public void show(String scene) {
        this.mScene = scene;
        // mScene is updated even when not ready, so later callback events carry this scene.
        if (mFullScreenVideoAd != null && mReady) {
            LogUtils.d(TAG, "[to show m4399 fullscreen video ad] ");
            // Playback starts here; mShowing only changes once onVideoAdShow arrives.
            mFullScreenVideoAd.show();
        } else if (mListener != null) {
            mListener.onAdError(-1, "m4399 fullscreen video ad is not ready,please load first.");
        }
    }

    @Override
    public void destroy() {
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.release();
            mFullScreenVideoAd = null;
        }
        // With the activity gone, any later load() reports the destroy error to its listener.
        mActivity = null;
        mListener = null;
        mAdLoadListener = null;
        mReady = false;
        mLoading = false;
        mShowing = false;
    }
}
