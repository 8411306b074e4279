/*
 * Connects the 4399 ad union SDK to the Zeus ad plugin framework. init() saves the app id from
 * AdInitParams and starts SDK initialisation; the asynchronous result is written to the static
 * sInit flag. The create* factories check their arguments and return a platform-specific ad
 * wrapper, or null when a required argument is missing. createSplashAd is the only factory that
 * reads the saved app id, so init() must run before it or the splash ad receives a null id.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mob4399.adunion.AdUnionParams;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class M4399Ad extends IAdPluginAdapter {
    private static final String TAG = M4399Ad.class.getName();

    /**
     * Static, so it is shared by every adapter instance. Only the SDK init callbacks write it:
     * true on success and false on failure. It stays false when the app id is empty, because the
     * SDK is then never initialised.
     */
    public static boolean sInit = false;
    private String mAppId;


    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.M4399_AD;
    }

    /**
     * Does nothing, so SDK-level state and sInit survive a destroy of the adapter.
     */
    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport(AdType adType) {
        // Lists six ad types, and each one has a matching create method below; any other type is
        // reported as unsupported.
        return adType == AdType.SPLASH || adType == AdType.BANNER ||
                adType == AdType.INTERSTITIAL || adType == AdType.NATIVE ||
                    adType == AdType.VIDEO || adType == AdType.FULLSCREEN_VIDEO;
    }

    @Override
    public void init(Context context, AdInitParams adInitParams) {
        LogUtils.i(TAG, "[M4399 ad plugin init] version=v5.0.0");
        LogUtils.i(TAG, "[M4399 ad sdk init] version=" + AdUnionSDK.getSDKVersion());
        // Stored before initM4399Ad because that method reads the field, and createSplashAd passes
        // it on later.
        mAppId = adInitParams.getAppId();
        initM4399Ad(context);
    }

    /*
    初始化4399 sdk
     */
    private void initM4399Ad(Context context){
        // A null or empty app id skips SDK initialisation entirely, with no log line and no
        // callback.
        if(!TextUtils.isEmpty(mAppId)){
            AdUnionParams params = new AdUnionParams
                    .Builder(mAppId)
                    .setDebug(ZeusSDK.getInstance().isDebugMode())
                    .build();
            LogUtils.d(TAG, "[m4399 ad sdk init] appId = " + mAppId);
            // Initialisation is asynchronous: sInit changes only when one of the listener
            // callbacks below fires.
            AdUnionSDK.init(context,
                    params,
                    new OnAuInitListener() {
                        @Override
                        public void onSucceed() {
                            LogUtils.d(TAG, "[m4399 ad sdk init success] ");
                            sInit = true;
                        }

                        @Override
                        public void onFailed(String msg) {
                            LogUtils.d(TAG, "[m4399 ad sdk init failed] "+msg);
                            sInit = false;
                        }
                    });
        }
    }

    @Override
    public IBannerAd createBannerAd(Activity activity,
                                    String posId,
                                    ViewGroup bannerContainer) {
        LogUtils.d(TAG, "[createBannerAd] activity=" + activity +
                ",posId=" + posId + ",bannerContainer=" + bannerContainer);
        // Returns null when the activity, posId or container is missing, so callers must handle a
        // null banner.
        return (activity != null && !TextUtils.isEmpty(posId)
                && bannerContainer != null) ?
                new M4399BannerAd(activity, posId, bannerContainer) :null;
    }

    @Override
    public ISplashAd createSplashAd(Activity activity,
                                    String posId,
                                    ViewGroup container,
                                    String logoPath,
                                    String logoText) {
        LogUtils.d(TAG,
                "[createSplashAd] activity=" + activity +
                        ",posId=" + posId +
                        ",title=" + logoPath +
                        ",desc=" + logoText);
        // logoPath and logoText are only logged and never reach the splash ad; mAppId is passed as
        // stored and is null if init() was never called.
        return (activity != null && container != null && !TextUtils.isEmpty(posId))?
                new M4399SplashAd(activity,container,mAppId,posId):null;
    }

    @Override
    public IInterstitialAd createInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[createInterstitialAd] activity = " + activity + ",posId = " + posId);
        return (activity != null && !TextUtils.isEmpty(posId)) ?
                new M4399InterstitialAd(activity, posId) : null;
    }

    @Override
    public IRewardVideoAd createRewardVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[createRewardVideoAd] activity = " + activity + ",posId = " + posId);
        return (activity != null && !TextUtils.isEmpty(posId)) ?
                new M4399RewardVideoAd(activity, posId) : null;
    }

    @Override
    public IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[createFullScreenVideoAd] activity = " + activity + ",posId = " + posId);
        return (activity != null && !TextUtils.isEmpty(posId)) ?
                new M4399FullScreenVideoAd(activity, posId) : null;
    }

    @Override
    public INativeAd createNativeAd(Activity activity, String posId, int adWidth, int adHeight) {
        LogUtils.d(TAG, "[createNativeAd] activity = " + activity + ",posId = " + posId);
        // adWidth and adHeight are ignored; only the activity and posId are checked and passed on.
        return (activity != null && !TextUtils.isEmpty(posId)) ?
                new M4399NativeAd(activity, posId) : null;
    }
}
