/*
 * Wraps the 4399 ad union splash ad behind ISplashAd. show() records the scene and then loads the
 * splash at once if M4399Ad.sInit is true. Otherwise it first initialises the SDK with mAppId and
 * loads only after init succeeds. Each load creates a new AdUnionSplash that draws into the given
 * container. Its callbacks forward to the ISplashAdListener and send analytics events, and
 * exposure counts as both loaded and shown. destroy() drops the activity and container, so a later
 * show reports error -1.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mob4399.adunion.AdUnionParams;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuSplashAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class M4399SplashAd implements ISplashAd {

    private static final String TAG = M4399SplashAd.class.getName();

    /**
     * May be null; every callback checks it before use.
     */
    private ISplashAdListener mListener;

    /**
     * Held strongly until destroy(), which nulls it.
     */
    private Activity mActivity;

    private ViewGroup mContainer;

    private String mPosId;

    /**
     * Needed only when the SDK has not been initialised; an empty value makes show() report "appId
     * is null".
     */
    private String mAppId;
    private String mScene;

    private OnAuSplashAdListener mOnAuSplashAdListener = new OnAuSplashAdListener() {
        @Override
        public void onSplashExposure() {
            // No separate load callback is handled, so exposure reports onAdLoaded and then
            // onAdShow, sending "sdk_request_ad_success" and then "show_ad" in that order.
            LogUtils.d(TAG, "[m4399 splash ad onSplashExposure] ");
            // 开屏加载成功ad
            if (mListener != null) {
                mListener.onAdLoaded();
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_success");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.SPLASH);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            if (mListener != null) {
                mListener.onAdShow(AdPlatform.M4399_AD, mPosId);
            }

            AdsEventInfo adsEventInfoShow = new AdsEventInfo();
            adsEventInfoShow.setEventName("show_ad");
            adsEventInfoShow.setScene(mScene);
            adsEventInfoShow.setAdType(AdType.SPLASH);
            adsEventInfoShow.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfoShow.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfoShow);
        }

        @Override
        public void onSplashDismissed() {
            // Close is forwarded only; no analytics event is sent.
            LogUtils.d(TAG, "[m4399 splash ad onSplashDismissed] ");
            // 开屏关闭回调ad
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.M4399_AD, mPosId);
            }
        }

        @Override
        public void onSplashLoadFailed(String msg) {
            LogUtils.e(TAG, "[m4399 splash ad onSplashLoadFailed] " + msg);
            // 开屏加载失败ad
            if (mListener != null) {
                // -2 marks an SDK load failure. -1 is used for init failures and missing inputs.
                mListener.onAdError(-2, msg);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_failed");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.SPLASH);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            adsEventInfo.setMsg(msg);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onSplashClicked() {
            LogUtils.d(TAG, "[m4399 splash ad onSplashClicked] ");
            // 开屏点击回调ad
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.M4399_AD, mPosId);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("click_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.SPLASH);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
    };

    public M4399SplashAd(Activity activity, ViewGroup container, String appId, String posId) {
        mActivity = activity;
        mContainer = container;
        mAppId = appId;
        mPosId = posId;
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        mListener = listener;
    }

    @Override
    public void show(String scene) {
        mScene = scene;
        // A static flag read here but not set by this class.
        if (M4399Ad.sInit) {
            showM4399SplashAd();
        } else {
            initM4399();
        }
    }

    /**
     * The appId is used only here. On success the splash is requested; on failure the SDK message
     * is passed to the listener as -1, as is a missing appId.
     */
    private void initM4399() {
        if (!TextUtils.isEmpty(mAppId)) {
            // 必填信息为开发者后台的应用标识(appId)
            AdUnionParams adUnionParams = new AdUnionParams.Builder(mAppId).setDebug(ZeusSDK.getInstance().isDebugMode()).build();
            LogUtils.d(TAG, "[m4399 ad sdk init] appId = " + mAppId);
            // The result arrives asynchronously. The splash is requested only from onSucceed, and
            // failure ends with an error to the listener.
            AdUnionSDK.init(mActivity, adUnionParams, new OnAuInitListener() {
                @Override
                public void onSucceed() {
                    LogUtils.d(TAG, "[m4399 ad sdk init success] ");
                    showM4399SplashAd();
                }

                @Override
                public void onFailed(String msg) {
                    LogUtils.e(TAG, "[m4399 ad sdk init failed] " + msg);
                    if (mListener != null) {
                        mListener.onAdError(-1, msg);
                    }
                }
            });
        } else if (mListener != null) {
            mListener.onAdError(-1, "appId is null");
        }
    }

    private void showM4399SplashAd() {
        // Both are null after destroy(), so a show after destroy ends in the error branch.
        if (mActivity != null && mContainer != null) {
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.SPLASH);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            // A fresh AdUnionSplash is created for each call and not kept; its results arrive
            // through mOnAuSplashAdListener.
            new AdUnionSplash().loadSplashAd(mActivity, mContainer, mPosId, mOnAuSplashAdListener);
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "activity or container is null");
            }
        }
    }

    @Override
    public void destroy() {
        // The listener, ids and scene are kept, so a later show still reports through the same
        // listener.
        mActivity = null;
        mContainer = null;
    }
}
