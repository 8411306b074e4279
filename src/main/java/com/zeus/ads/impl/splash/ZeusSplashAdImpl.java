/*
 * Shows a splash ad for one position by trying the configured platform splash ads in order until
 * one loads. The constructor turns each config whose plugin exists, supports SPLASH and passes
 * AdControlPolicy into a SplashAdInfo. show(scene) runs its checks on the main thread, copies
 * those infos into pendingQueue and calls startLoad, which arms the load timeout and shows the
 * first one. platformListener gets every platform callback: an error moves on to the next queued
 * ad, a load ends the attempt, and show, click and close are forwarded to the caller with an
 * AdsInfo. Load start, success and failure go to AdEventReporter.
 */
package com.zeus.ads.impl.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.api.splash.IZeusSplashAd;
import com.zeus.ads.api.splash.IZeusSplashAdListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.AbstractZeusAd;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.impl.core.AdContextHolder;
import com.zeus.ads.impl.core.tracker.AdDisplayTracker;
import com.zeus.ads.impl.core.plugin.AdControlPolicy;
import com.zeus.ads.impl.core.plugin.AdPluginManager;
import com.zeus.ads.impl.core.plugin.config.AdConfig;
import com.zeus.ads.impl.core.plugin.config.AdConfigManager;
import com.zeus.ads.impl.event.report.AdEventReporter;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ZeusSplashAdImpl extends AbstractZeusAd implements IZeusSplashAd {

    private static final String TAG = ZeusSplashAdImpl.class.getName();

    private String zeusPosId;
    /**
     * True from startLoad until the attempt ends by load, final error or load timeout; while set,
     * further show calls are refused and platform errors are acted on.
     */
    private boolean loading;
    private boolean loaded;
    /**
     * After startLoad this stays true only while pendingQueue still holds a fallback: showNext
     * clears it once it has taken the last entry.
     */
    private boolean showing;
    private IZeusSplashAdListener adListener;
    private List<SplashAdInfo> splashInfos;
    /**
     * The ad whose callbacks currently reach platformListener; showNext detaches the previous one
     * before switching.
     */
    private ISplashAd currentAd;
    private String scene;

    private ConcurrentLinkedQueue<SplashAdInfo> pendingQueue;

    /**
     * Message 9999 is armed by onAdShow for 8 seconds and removed by onAdClose or destroy, so an
     * ad that is shown but not closed in time yields onAdError(1202, "SplashAd show timeout.").
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.what == 9999) {
                LogUtils.e(TAG, "[Show SplashAd error] SplashAd show timeout.");
                if (adListener != null) {
                    adListener.onAdError(1202, "SplashAd show timeout.");
                }
            }
        }
    };

    private ISplashAdListener platformListener = new ISplashAdListener() {
        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on SplashAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                // The caller gets an empty string rather than null when no scene was given; the
                // event reports pass scene as it is.
                adsInfo.setScene(!TextUtils.isEmpty(scene) ? scene : "");
                adListener.onAdClose(adsInfo);
            }
            timeoutHandler.removeCallbacksAndMessages(null);
            AdDisplayTracker.update();
        }

        @Override
        public void onAdError(int errCode, String errMsg) {
            LogUtils.w(TAG, "[on SplashAd error] code=" + errCode + ",msg=" + errMsg);
            // Errors arriving outside an attempt, for example after a load, only update the
            // tracker.
            if (loading) {
                // fall back to the next platform while any are left
                if (showing) {
                    showNext();
                } else {
                    // State is reset before notifying, so a caller that calls show again from
                    // onAdError is not refused as still loading.
                    resetState();
                    if (adListener != null) {
                        adListener.onAdError(1202, "[code=" + errCode + ",msg=" + errMsg + "]");
                    }
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.setEventName("game_load_ad_failed");
                    adsEventInfo.setScene(scene);
                    adsEventInfo.setZeusPosId(zeusPosId);
                    adsEventInfo.setAdType(AdType.SPLASH);
                    adsEventInfo.setMsg(errMsg);
                    AdEventReporter.report(adsEventInfo);
                }
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on SplashAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(!TextUtils.isEmpty(scene) ? scene : "");
                adListener.onAdClick(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[on SplashAd loaded] ");
            // A late onAdLoaded after the attempt has ended, for example after the load timeout,
            // is ignored.
            if (loading) {
                // resetState cancels the load timeout and drops the remaining fallbacks, so no
                // other platform is tried once one has loaded.
                resetState();
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("game_load_ad_success");
                adsEventInfo.setScene(scene);
                adsEventInfo.setZeusPosId(zeusPosId);
                adsEventInfo.setAdType(AdType.SPLASH);
                AdEventReporter.report(adsEventInfo);
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on SplashAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(!TextUtils.isEmpty(scene) ? scene : "");
                adListener.onAdShow(adsInfo);
            }
            timeoutHandler.sendEmptyMessageDelayed(9999, 8000L);
            AdDisplayTracker.update();
        }
    };

    /**
     * Platform ads are created once here, with this activity and container, and every later show
     * reuses them.
     */
    public ZeusSplashAdImpl(Activity activity, String zeusPosId, ViewGroup container, int requestTimeout) {
        super(requestTimeout);
        LogUtils.d(TAG, "[Create ZeusSplashAd] zeusPosId=" + zeusPosId);
        this.zeusPosId = zeusPosId;
        splashInfos = new ArrayList<>();

        List<AdConfig> adConfigs = AdConfigManager.getAdConfigs(zeusPosId, AdType.SPLASH);
        LogUtils.d(TAG, "[Get third SplashAd config] " + adConfigs);
        if (adConfigs != null && adConfigs.size() > 0) {
            Map<AdPlatform, IAdPlugin> adPluginMap = AdPluginManager.getInstance().getAdPlugins();
            if (adPluginMap != null) {
                // Configs keep their order in splashInfos, which is the order fallbacks are tried;
                // a config is skipped with a warning when its plugin is missing, doesn't support
                // its type, or the policy rejects its platform.
                for (AdConfig adConfig : adConfigs) {
                    AdPlatform adPlatform = adConfig.getAdPlatform();
                    AdType adType = adConfig.getAdType();
                    String adPosId = adConfig.getAdPosId();
                    String title = adConfig.getTitle();
                    String desc = adConfig.getDesc();
                    IAdPlugin adPlugin = adPluginMap.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third SplashAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (adPlugin == null) {
                        LogUtils.w(TAG, "[Create third SplashAd failed] Not found SplashAd plugin:" + adPlatform);
                        continue;
                    }

                    if (!adPlugin.isSupport(adType)) {
                        LogUtils.w(TAG, "[Create third SplashAd failed] The ad plugin is not support AdType:" + adType);
                        continue;
                    }

                    // isPlatformSupported takes no argument, so the platform under test is set
                    // just before asking.
                    AdControlPolicy.setCurrentPlatform(adPlatform);
                    if (!AdControlPolicy.isPlatformSupported()) {
                        LogUtils.w(TAG, "[Create third SplashAd failed] The ad plugin is not support!");
                        continue;
                    }

                    LogUtils.d(TAG, "[Start create third SplashAd object] adPlatform=" + adPlatform + ",adType=" + adType + ",title=" + title + ",desc=" + desc);
                    ISplashAd splashAd = null;
                    // Only SPLASH configs create an ad; any other type leaves splashAd null and
                    // the config is dropped without a log.
                    if (adType == AdType.SPLASH) {
                        splashAd = adPlugin.createSplashAd(activity, adPosId, container, title, desc);
                    }

                    if (splashAd != null) {
                        SplashAdInfo splashAdInfo = new SplashAdInfo();
                        splashAdInfo.setAdPlatform(adPlatform);
                        splashAdInfo.setAdPosId(adPosId);
                        splashAdInfo.setSplashAd(splashAd);
                        splashInfos.add(splashAdInfo);
                        LogUtils.d(TAG, "[Create third SplashAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[Get third SplashAd config is null] " + zeusPosId);
        }

        // An empty list is only logged here; each later show reports "SplashAd plugin list is
        // null." to the listener.
        if (splashInfos.size() == 0) {
            LogUtils.e(TAG, "[SplashAd error] SplashAd plugin list is null.");
        }

        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Ends an attempt: clears both flags, drops untried fallbacks and cancels the load timeout. It
     * runs on success, on the final error, on load timeout and in destroy.
     */
    private void resetState() {
        showing = false;
        loading = false;
        pendingQueue.clear();
        cancelLoadTimeout();
    }

    private void showNext() {
        SplashAdInfo adInfo = pendingQueue.poll();
        // Checked after the poll, so showing turns false as soon as the last candidate has been
        // taken, not when that candidate fails.
        if (pendingQueue.size() <= 0) {
            showing = false;
        }
        if (adInfo != null) {
            // Detaching the previous ad keeps its late callbacks from reaching platformListener
            // and being taken for the new ad's.
            if (currentAd != null) {
                currentAd.setAdListener(null);
            }
            currentAd = adInfo.getSplashAd();
            if (currentAd != null) {
                currentAd.setAdListener(platformListener);
                currentAd.show(scene);
            }
        } else {
            if (adListener != null) {
                adListener.onAdError(1202, "All SplashAd plugin is no ad.");
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("game_load_ad_failed");
            adsEventInfo.setScene(scene);
            adsEventInfo.setZeusPosId(zeusPosId);
            adsEventInfo.setAdType(AdType.SPLASH);
            adsEventInfo.setMsg("All SplashAd plugin is no ad.");
            AdEventReporter.report(adsEventInfo);
        }
    }

    @Override
    public void onLoadTimeout() {
        resetState();
        LogUtils.e(TAG, "[Load SplashAd error] SplashAd load time out.");
        if (adListener != null) {
            adListener.onAdError(1202, "SplashAd load time out.");
        }
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.setEventName("game_load_ad_failed");
        adsEventInfo.setScene(scene);
        adsEventInfo.setZeusPosId(zeusPosId);
        adsEventInfo.setAdType(AdType.SPLASH);
        adsEventInfo.setMsg("SplashAd load time out.");
        AdEventReporter.report(adsEventInfo);
    }

    @Override
    public void destroy() {
        LogUtils.d(TAG, "[SplashAd destroy] ");
        // The listener is cleared first, so nothing reaches the caller during teardown; afterwards
        // every platform ad is destroyed and a later show finds an empty list.
        adListener = null;
        timeoutHandler.removeCallbacksAndMessages(null);
        if (currentAd != null) {
            currentAd.setAdListener(null);
            currentAd = null;
        }
        resetState();
        if (splashInfos != null) {
            for (SplashAdInfo splashAdInfo : splashInfos) {
                ISplashAd splashAd = splashAdInfo.getSplashAd();
                if (splashAd != null) {
                    splashAd.setAdListener(null);
                    splashAd.destroy();
                }
            }
        }
        if (splashInfos != null) {
            splashInfos.clear();
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }

    @Override
    public void setAdListener(IZeusSplashAdListener listener) {
        LogUtils.d(TAG, "[Set SplashAd listener] " + listener);
        this.adListener = listener;
    }

    @Override
    public void show() {
        // A null scene gives AdsInfo an empty scene, while the events carry null.
        show(null);
    }

    private void startLoad(){
        LogUtils.d(TAG, "[Start load SplashAd] ");
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.setEventName("game_load_ad");
        adsEventInfo.setScene(scene);
        adsEventInfo.setZeusPosId(zeusPosId);
        adsEventInfo.setAdType(AdType.SPLASH);
        AdEventReporter.report(adsEventInfo);
        startLoadTimeout();
        // The flags are set before showNext, so a platform that reports an error from within show
        // already finds loading and showing true and its fallback runs.
        showing = true;
        loading = true;
        showNext();
    }

    @Override
    public void show(String scene) {
        LogUtils.d(TAG, "[Call show SplashAd] scene=" + scene);
        this.scene = scene;
        // Every check and the start of loading run on the main thread, the same looper the
        // show-timeout handler uses.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable(AdContextHolder.getInstance().getContext())) {
                    if (adListener != null) {
                        adListener.onAdError(2004, "The network is unavailable.");
                    }
                    LogUtils.e(TAG, "[SplashAd error] The network is unavailable.");
                    return;
                }

                if (AdControlPolicy.isBlockSplashAd()) {
                    if (adListener != null) {
                        adListener.onAdError(1202, "isBlockSplashAd=true.");
                    }
                    LogUtils.e(TAG, "[Splash ad error] isBlockSplashAd=true.");
                    return;
                }

                // A second show during an attempt is refused with 1202 and leaves the running
                // attempt untouched.
                if (loading) {
                    LogUtils.e(TAG, "[Load SplashAd error] SplashAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1202, "SplashAd is loading.");
                    }
                    return;
                }

                if (splashInfos != null && splashInfos.size() > 0) {
                    // The queue is refilled from splashInfos on each show, so every attempt tries
                    // all platforms again in config order.
                    pendingQueue.clear();
                    for (SplashAdInfo adInfo : splashInfos) {
                        pendingQueue.add(adInfo);
                    }
                    if (pendingQueue.size() > 0) {
                        startLoad();
                    } else {
                        LogUtils.e(TAG, "[Load SplashAd error] SplashAd plugin queue is null.");
                        if (adListener != null) {
                            adListener.onAdError(1202, "SplashAd plugin queue is null.");
                        }
                    }
                } else {
                    LogUtils.e(TAG, "[Load SplashAd error] SplashAd plugin list is null.");
                    if (adListener != null) {
                        adListener.onAdError(1202, "SplashAd plugin list is null.");
                    }
                }

            }
        });
    }
}
