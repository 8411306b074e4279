/*
 * Wraps a 4399 banner that is shown inside a container supplied by the caller. Each show() builds
 * a fresh AdUnionBanner and loads it, and the shared SDK listener reports load, failure, click and
 * close. On a successful load, the returned view is placed in the container with computed layout
 * params. mShowing rejects a new request while a banner is on screen, and mCancelled lets hide()
 * or destroy() suppress a banner that arrives after them. Every step posts an analytics event
 * tagged with the scene from the latest show().
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class M4399BannerAd implements IBannerAd {
    private static final String TAG = M4399BannerAd.class.getName();

    private IBannerAdListener mListener;

    private Activity mActivity;

    private ViewGroup mContainer;

    private String mPosId;

    //当前广告位是展示状态
    private boolean mShowing;

    /**
     * Set by hide() and destroy(), cleared by the next request, so a banner that arrives after
     * either is not shown.
     */
    private boolean mCancelled;

    /**
     * The scene from the latest show(). It is attached to every analytics event, including
     * callbacks that belong to an earlier request.
     */
    private String mScene;


    public M4399BannerAd(Activity activity, String posId, ViewGroup bannerContainer) {
        this.mPosId = posId;
        this.mActivity = activity;
        this.mContainer = bannerContainer;
    }

    private OnAuBannerAdListener mOnAuBannerAdListener = new OnAuBannerAdListener() {
        @Override
        public void onBannerLoaded(View view) {
            LogUtils.d(TAG, "[m4399 banner ad onBannerLoaded] ");
            if (mListener != null) {
                // onAdLoaded and the success event are reported even when the request was
                // cancelled; only adding the view is skipped.
                mListener.onAdLoaded();
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_success");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            if (!mCancelled) {
                addContainerView(view);
            }
        }

        @Override
        public void onBannerFailed(String msg) {
            LogUtils.e(TAG, "[m4399 banner ad onBannerFailed] error" + msg);
            if (mListener != null) {
                // The error code is always -1; the message text comes straight from the SDK.
                mListener.onAdError(-1, msg);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_failed");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            adsEventInfo.setMsg(msg);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onBannerClicked() {
            LogUtils.d(TAG, "[m4399 banner ad onBannerClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.M4399_AD, mPosId);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("click_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onBannerClosed() {
            LogUtils.d(TAG, "[m4399 banner ad onBannerClose] ");
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.M4399_AD, mPosId);
            }
            // Clears the container and sets mCancelled, so a request that is still loading will
            // not display after the close.
            hide();
        }
    };

    @Override
    public void setAdListener(IBannerAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show(String scene) {
        this.mScene = scene;
        // mActivity is null after destroy(), so a later show() takes the error branch, which is
        // silent because destroy() also clears the listener.
        if (mActivity != null && !TextUtils.isEmpty(mPosId)) {
            if (mShowing) {
                if (mListener != null) {
                    mListener.onAdError(-1, "banner is showing");
                }
            } else {
                // Cleared before the new request so that its result is allowed to display.
                mCancelled = false;
                // No reference to the banner object is kept; its result arrives only through
                // mOnAuBannerAdListener.
                AdUnionBanner bannerAd = new AdUnionBanner(
                        mActivity,
                        mPosId,
                        mOnAuBannerAdListener);
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("sdk_request_ad");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.BANNER);
                adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
                adsEventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(adsEventInfo);
                bannerAd.loadAd();
            }
        } else if (mListener != null) {
            mListener.onAdError(-1, "activity or posId is null");
        }
    }

    private void addContainerView(View bannerView) {
        if (mContainer != null && bannerView != null) {
            // Emptied first so the container never holds more than one banner.
            mContainer.removeAllViews();
            boolean isLand = ZeusSDK.getInstance().isLandscapeGame();
            // In landscape the banner is half the screen width, for example 1920 px gives 960 px;
            // otherwise it wraps its content. The height is a fixed 54 dp, for example 162 px at a
            // density of 3.0.
            int widthPixels = isLand ? bannerView.getResources().getDisplayMetrics()
                            .widthPixels /2: ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = DimensUtils.dip2px(bannerView.getContext(),54);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels, height, Gravity.CENTER);
            mContainer.addView(bannerView, layoutParams);
            LogUtils.d(TAG, "[m4399 banner ad onBannerShow] ");
            // Set only here, after the view is in the container, which is what blocks further
            // show() calls.
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.M4399_AD, mPosId);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("show_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.M4399_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
    }

    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        mShowing = false;
        // Marks any request still in flight as cancelled, so its view will not be added when it
        // loads.
        mCancelled = true;
    }

    @Override
    public void destroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        // With the activity and listener nulled, later show() calls fail silently, and late SDK
        // callbacks still post analytics events but notify no one.
        mActivity = null;
        mListener = null;
        mShowing = false;
        mCancelled = true;
    }
}
