/*
 * Wraps a 4399 ad-union interstitial behind IInterstitialAd, with boolean flags shared between the
 * public methods and the SDK callback listener. load() starts a request by building a new
 * AdUnionInterstitial and arms an 8-second timeout that only clears the loading flag. The SDK
 * callbacks then set or clear readiness, answer the pending load listener once and send analytics
 * events. show() needs a prior successful load. Closing the ad releases the instance and starts a
 * fresh load, and in reward mode the payout depends on whether the ad was clicked while showing.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

/**
 * @desc  : m4399 插屏广告
 */
public class M4399InterstitialAd implements IInterstitialAd {

  private static final String TAG = M4399InterstitialAd.class.getName();

  /**
   * Shown as a toast when a rewarded show starts and the stored "adguide" flag is true.
   */
  private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";
  /**
   * Message code for the load timeout; the handler only compares msg.what against it.
   */
  private static final int LOADING_TIMEOUT = 1;
  private Activity mActivity;
  private String mPosId;
  private IInterstitialAdListener mListener;
  /**
   * One-shot listener for the load in flight; each SDK callback nulls it after answering, so it is
   * answered at most once.
   */
  private OnAdLoadListener mAdLoadListener;

  /**
   * Scene from the latest show(), stamped into every analytics event; it is null for loads made
   * before any show.
   */
  private String mScene;
  private AdUnionInterstitial mInterstitialAd;

  private boolean mShowing = false;
  /**
   * Reward mode of the current show, decided by the caller in show().
   */
  private boolean mIsReward = false;
  /**
   * Set by a click and read on close to choose between onAdReward and onAdRewardFailed.
   */
  private boolean mOnReward = false;
  /**
   * True from a new request until its callback or the timeout; load() refuses further requests
   * while it is set.
   */
  private boolean mLoading = false;
  private boolean mReady = false;
  /**
   * Bound to the main looper, so the timeout message is handled on the main thread.
   */
  private Handler mHandler;

  private OnAuInterstitialAdListener mOnAuInterstitialAdListener = new OnAuInterstitialAdListener() {
    @Override public void onInterstitialLoaded() {
      LogUtils.d(TAG, "[m4399 interstitial ad onInterstitialLoaded]");
      mReady = true;
      if (mHandler != null) {
        // Drops the pending timeout so it cannot fire later and clear mLoading during a subsequent
        // load.
        mHandler.removeCallbacksAndMessages(null);
      }
      mLoading = false;
      if (mAdLoadListener != null) {
        mAdLoadListener.onAdLoaded();
        mAdLoadListener = null;
      }
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("sdk_request_ad_success");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.INTERSTITIAL);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      ZeusAdsAnalytics.adEvent(eventInfo);
    }

    @Override public void onInterstitialLoadFailed(String msg) {
      LogUtils.e(TAG, "[m4399 interstitial ad onInterstitialLoadFailed] " + msg);
      mReady = false;
      // The failed instance is dropped, so isReady() is false and the next load() builds a new
      // one.
      mInterstitialAd = null;
      if (mHandler != null) {
        mHandler.removeCallbacksAndMessages(null);
      }
      mLoading = false;
      if (mAdLoadListener != null) {
        // -2 marks an SDK failure, apart from the -1 state refusals issued by load().
        mAdLoadListener.onAdError(-2, msg);
        mAdLoadListener = null;
      }
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("sdk_request_ad_failed");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.INTERSTITIAL);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      eventInfo.setMsg(msg);
      ZeusAdsAnalytics.adEvent(eventInfo);
    }

    @Override public void onInterstitialClicked() {
      LogUtils.d(TAG, "[m4399 interstitial ad onInterstitialClicked] ");
      if (mListener != null) {
        mListener.onAdClick(AdPlatform.M4399_AD, mPosId);
      }
      // A click is what earns the reward; the flag is reset at each show and after the reward is
      // settled.
      mOnReward = true;
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("click_ad");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.INTERSTITIAL);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      eventInfo.setReward(mIsReward);
      ZeusAdsAnalytics.adEvent(eventInfo);
    }

    @Override public void onInterstitialClosed() {
      LogUtils.d(TAG, "[m4399 interstitial ad onInterstitialClosed] ");
      mShowing = false;
      mReady = false;
      if (mListener != null) {
        mListener.onAdClose(AdPlatform.M4399_AD, mPosId);
      }
      // The reward outcome is delivered on the main thread 500 ms after onAdClose; mListener is
      // checked when the task runs, so destroy() within that time suppresses it.
      ZeusSDK.getInstance().runOnMainThread(new Runnable() {
        @Override public void run() {
          if (mIsReward) {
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
        }
      }, 500);
      if (mInterstitialAd != null) {
        mInterstitialAd.onDestroy();
      }
      mInterstitialAd = null;
      // mShowing was cleared above, otherwise this load would be refused; with a null listener the
      // result is only visible through isReady().
      load(null);
    }
  };

  public M4399InterstitialAd(Activity activity, String posId) {
    mActivity = activity;
    mPosId = posId;
    // The timeout only clears mLoading: the pending load listener stays set until an SDK callback
    // arrives or a later load() replaces it.
    mHandler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(@NonNull Message msg) {
        if (msg.what == LOADING_TIMEOUT) {
          mLoading = false;
        }
      }
    };
  }

  @Override public void setAdListener(IInterstitialAdListener listener) {
    mListener = listener;
  }

  @Override public boolean isReady() {
    // Both checks are needed because a failed load nulls the instance and a close clears the flag.
    boolean isReady = mInterstitialAd != null && mReady;
    if (isReady) {
      LogUtils.d(TAG, "[m4399 interstitial ad isReady] " + true);
    }
    return isReady;
  }

  /**
   * Checks run in order: cleared activity, showing, already ready, loading, then a new request.
   * For example, calling load() while an ad is ready answers onAdLoaded at once and sends no
   * request.
   */
  @Override public void load(OnAdLoadListener listener) {
    if (mActivity != null) {
      if (mShowing) {
        LogUtils.w(TAG, "[m4399 interstitial ad is showing] ");
        if (listener != null) {
          listener.onAdError(-1, "m4399 interstitial ad is showing");
        }
      } else {
        if (mInterstitialAd != null && mReady) {
          if (listener != null) {
            listener.onAdLoaded();
          }
        } else if (mLoading) {
          LogUtils.w(TAG, "[m4399 interstitial ad is loading] " + mPosId);
          if (listener != null) {
            listener.onAdError(-1, "m4399 interstitial ad is loading");
          }
        } else {
          mAdLoadListener = listener;
          mLoading = true;
          if (mHandler != null) {
            // Timeout of 8 * 1000 = 8000 ms after the request starts.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8 * 1000);
          }
          AdsEventInfo eventInfo = new AdsEventInfo();
          eventInfo.setEventName("sdk_request_ad");
          eventInfo.setScene(mScene);
          eventInfo.setAdType(AdType.INTERSTITIAL);
          eventInfo.setAdPlat(AdPlatform.M4399_AD);
          eventInfo.setAdPosId(mPosId);
          ZeusAdsAnalytics.adEvent(eventInfo);
          // The request starts when the object is constructed. No separate load call is made here.
          // An earlier instance that timed out is destroyed first, so its late answer cannot mark
          // this one ready.
          if (mInterstitialAd != null) {
            mInterstitialAd.onDestroy();
          }
          mInterstitialAd = new AdUnionInterstitial(mActivity, mPosId, mOnAuInterstitialAdListener);
        }
      }
    } else {
      if (listener != null) {
        listener.onAdError(-1, "m4399 interstitial ad is destroy.");
      }
    }
  }

  /**
   * Scene and reward mode are stored before the readiness check, so even a refused show changes
   * them for later events.
   */
  @Override public void show(String scene, boolean isReward) {
    mScene = scene;
    mIsReward = isReward;
    if (mInterstitialAd != null && mReady) {
      mOnReward = false;
      LogUtils.d(TAG, "[to show m4399 interstitial ad] ");
      mInterstitialAd.show();
      LogUtils.d(TAG, "[m4399 interstitial ad onInterstitialAdShow] ");
      // Stays true until onInterstitialClosed, which blocks load() for the whole display.
      mShowing = true;
      if (mListener != null) {
        mListener.onAdShow(AdPlatform.M4399_AD, mPosId);
      }
      if (mIsReward) {
        if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
          ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
        }
      }
      AdsEventInfo eventInfo = new AdsEventInfo();
      eventInfo.setEventName("show_ad");
      eventInfo.setScene(mScene);
      eventInfo.setAdType(AdType.INTERSTITIAL);
      eventInfo.setAdPlat(AdPlatform.M4399_AD);
      eventInfo.setAdPosId(mPosId);
      eventInfo.setReward(mIsReward);
      ZeusAdsAnalytics.adEvent(eventInfo);
    } else {
      if (mListener != null) {
        // The failure goes to the ad listener, since show() has no load listener.
        mListener.onAdError(-1, "m4399 interstitial ad is not ready,please load first.");
      }
    }
  }

  @Override public void destroy() {
    if (mInterstitialAd != null) {
      mInterstitialAd.onDestroy();
      mInterstitialAd = null;
    }
    // A cleared activity makes every later load() fail with the destroy error.
    mActivity = null;
    mAdLoadListener = null;
    mListener = null;
    mReady = false;
    mLoading = false;
    mShowing = false;
  }
}
