/*
 * Wraps a 4399 native ad behind INativeAd: load() builds an AdUnionNative that requests full width
 * and content height, and the SDK hands back a View that show() places centered in a caller's
 * container. The flags mLoading, mReady and mShowing are shared between the public methods and the
 * SDK listener, and an 8-second main-thread timeout only clears mLoading. The SDK's exposure
 * callback, not show(), marks the ad as showing and reports onAdShow. hide(), called by the caller
 * or on the SDK close callback, empties the container and releases the native object; if the ad
 * had been exposed it also reports close and starts a new load.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * @desc  : m4399 原生广告
 */
public class M4399NativeAd implements INativeAd {

  private static final String TAG = M4399NativeAd.class.getName();

  private static final int LOADING_TIMEOUT = 1;
  private Activity mActivity;
  private String mPosId;
  private INativeAdListener mListener;
  /**
   * One-shot listener for the load in flight; nulled after the first success or error callback.
   */
  private OnAdLoadListener mAdLoadListener;
  private AdUnionNative mAdUnionNative;
  /**
   * Container from the latest show(); hide() empties and hides it.
   */
  private ViewGroup mContainer;
  private String mScene;

  private boolean mLoading;
  private boolean mReady = false;
  private boolean mShowing;
  private int mNativeWidth;
  private int mNativeHeight;
  /**
   * View delivered by the SDK; readiness and show() both require it to be non-null.
   */
  private View mNativeAdView;
  private Handler mHandler;

  private AuNativeAdListener mAuNativeAdListener = new AuNativeAdListener() {
    @Override public void onNativeAdLoaded(View view) {
      LogUtils.d(TAG, "[m4399 native ad onNativeAdLoaded]");
      if (mHandler != null) {
        // Cancels the pending timeout so it cannot clear mLoading during a later load.
        mHandler.removeCallbacksAndMessages(null);
      }
      mLoading = false;
      mNativeAdView = view;
      mReady = true;
      if (mAdLoadListener != null) {
        mAdLoadListener.onAdLoaded();
        mAdLoadListener = null;
      }
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("sdk_request_ad_success");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.NATIVE);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      ZeusAdsAnalytics.adEvent(eventInfo);
    }

    @Override public void onNativeAdError(String msg) {
      LogUtils.e(TAG, "[m4399 native ad onNativeAdError] " + msg);
      // A pending load gets -2. With no pending load, as after load(null) from hide() or an error
      // after display, the error goes to the ad listener with -1.
      if (mAdLoadListener != null) {
        mAdLoadListener.onAdError(-2, msg);
        mAdLoadListener = null;
      } else {
        if (mListener != null) {
          mListener.onAdError(-1, msg);
        }
      }
      mLoading = false;
      mReady = false;
      mNativeAdView = null;
      if (mHandler != null) {
        mHandler.removeCallbacksAndMessages(null);
      }
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("sdk_request_ad_failed");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.NATIVE);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      eventInfo.setMsg(msg);
      ZeusAdsAnalytics.adEvent(eventInfo);
    }

    @Override public void onNativeAdExposure() {
      LogUtils.d(TAG, "[m4399 native ad onNativeAdExposure] ");
      if (mListener != null) {
        mListener.onAdShow(AdPlatform.M4399_AD, mPosId);
      }
      mShowing = true;
      // Cleared so the same view is not treated as ready again once it has been displayed.
      mReady = false;
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("show_ad");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.NATIVE);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      ZeusAdsAnalytics.adEvent(eventInfo);
    }

    @Override public void onNativeAdClicked() {
      LogUtils.d(TAG, "[m4399 native ad onNativeAdClicked] ");
      if (mListener != null) {
        mListener.onAdClick(AdPlatform.M4399_AD, mPosId);
      }
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("click_ad");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.NATIVE);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      ZeusAdsAnalytics.adEvent(eventInfo);
    }

    @Override public void onNativeAdClosed() {
      LogUtils.d(TAG, "[m4399 native ad onNativeAdClosed] ");
      // The SDK close takes the same path as a caller's hide().
      hide();
    }
  };

  public M4399NativeAd(Activity activity, String posId) {
    mActivity = activity;
    mPosId = posId;
    mHandler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(@NonNull Message msg) {
        if (msg.what == LOADING_TIMEOUT) {
          mLoading = false;
        }
      }
    };
  }

  @Override public void setAdListener(INativeAdListener listener) {
    mListener = listener;
  }

  @Override public boolean isReady() {
    // All three are needed: hide() and errors null the view, and exposure or show() clear mReady.
    boolean isReady = mAdUnionNative != null && mNativeAdView != null && mReady;
    if (isReady) {
      LogUtils.d(TAG, "[m4333 native ad isReady] " + true);
    }
    return isReady;
  }

  /**
   * Same order as the interstitial: cleared activity, showing, ready, loading, then a new request;
   * a ready view answers onAdLoaded without a new request.
   */
  @Override public void load(OnAdLoadListener listener) {
    if (mActivity != null) {
      if (mShowing) {
        if (listener != null) {
          listener.onAdError(-1, "m4399 native ad is showing");
        }
      } else if (mAdUnionNative != null && mNativeAdView != null && mReady) {
        if (listener != null) {
          listener.onAdLoaded();
        }
      } else if (mLoading) {
        LogUtils.e(TAG, "[m4399 native ad is loading] " + mPosId);
        if (listener != null) {
          listener.onAdError(-1, "m4399 native ad is loading");
        }
      } else {
        mAdLoadListener = listener;
        mLoading = true;
        if (mHandler != null) {
          mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8 * 1000);
        }
        AdsEventInfo eventInfo = new AdsEventInfo();
        eventInfo.setEventName("sdk_request_ad");
        eventInfo.setScene(mScene);
        eventInfo.setAdType(AdType.NATIVE);
        eventInfo.setAdPlat(AdPlatform.M4399_AD);
        eventInfo.setAdPosId(mPosId);
        ZeusAdsAnalytics.adEvent(eventInfo);
        // Requests full parent width and content height; the later placement in show() uses its
        // own layout params.
        NativeAdSize adSize = new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An earlier object, shown but not yet exposed or timed out, is released before it is
        // replaced.
        if (mAdUnionNative != null) {
          mAdUnionNative.onAdDestroy();
        }
        mAdUnionNative = new AdUnionNative(mActivity, mPosId, adSize, mAuNativeAdListener);
      }
    } else {
      if (listener != null) {
        listener.onAdError(-1, "m4399 native ad is destroy.");
      }
    }
  }

  /**
   * Scene and container are stored even when the ad is not ready. With a ready ad but a null
   * container nothing is attached, mReady stays true and no callback fires.
   */
  @Override public void show(Activity activity, ViewGroup nativeAdContainer, String scene) {
    mScene = scene;
    mContainer = nativeAdContainer;
    if (mAdUnionNative != null && mNativeAdView != null && mReady) {
      if (mContainer != null) {
        // Any earlier child is removed, so the container holds only this ad view, centered at its
        // own size.
        mContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mContainer.addView(mNativeAdView, layoutParams);
        mContainer.setVisibility(View.VISIBLE);
        // Cleared at attach, so a second show() before a reload reports not ready.
        mReady = false;
      }
    } else {
      if (mListener != null) {
        mListener.onAdError(-1, "m4399 native ad is not ready,please load first.");
      }
    }
  }

  @Override public void hide() {
    if (mContainer != null) {
      mContainer.removeAllViews();
      mContainer.setVisibility(View.GONE);
    }
    // The view is dropped even if the ad was never exposed, so isReady() turns false and a later
    // load() makes a new request.
    mNativeAdView = null;
    if (mAdUnionNative != null) {
      mAdUnionNative.onAdDestroy();
      mAdUnionNative = null;
    }
    // mShowing is set only by exposure, so hiding an attached but unexposed ad releases it without
    // onAdClose or a reload.
    if (mShowing) {
      mShowing = false;
      if (mListener != null) {
        mListener.onAdClose(AdPlatform.M4399_AD, mPosId);
      }
      // mShowing is already false here, so this load is not refused as showing. It makes a new
      // request unless one is still marked loading.
      load(null);
    }
  }

  @Override public void destroy() {
    // mActivity is cleared first, so the reload in hide() is refused; hide() then empties the
    // container and releases the native object.
    mActivity = null;
    this.hide();

    // Listeners are cleared only after hide(), so an exposed ad still reports onAdClose during
    // destroy.
    mListener = null;
    mAdLoadListener = null;
    mReady = false;
    mShowing = false;
    mLoading = false;
  }
}
