/*
 * Combines several platform ad objects, each a full-screen video or interstitial-style ad, behind
 * one aggregated position id and presents them to the caller as a single full-screen video ad. The
 * constructor turns the ad configs into a list of holders, and a load passes that whole list to a
 * FullScreenVideoAdLoader. show then picks the first ready object, preferring full-screen video
 * over interstitial, and attaches one of the two adapter listeners, which stamp each event with
 * the position id and the current scene. Shared flags (loading, showing, ready, showAfterLoad)
 * link load, show, the adapter callbacks and a one-minute timer that reloads holders that are not
 * ready. Callers set the listener, then call load or loadAndShow, then show, and finally destroy.
 */
package com.zeus.ads.impl.fullscreen;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.impl.event.report.AdEventReporter;
import com.zeus.ads.impl.core.AdContextHolder;
import com.zeus.ads.impl.core.plugin.AdControlPolicy;
import com.zeus.ads.impl.core.plugin.AdPluginManager;
import com.zeus.ads.impl.core.plugin.config.AdConfig;
import com.zeus.ads.impl.core.plugin.config.AdConfigManager;
import com.zeus.ads.impl.core.tracker.AdDisplayTracker;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenVideoAdImpl implements IZeusFullScreenVideoAd {

    private static final String TAG = FullScreenVideoAdImpl.class.getName();

    /**
     * Caller's listener; it may be null, so every callback checks it before use, and destroy sets
     * it back to null.
     */
    private IZeusFullScreenVideoAdListener listener;
    private String zeusPosId;
    /**
     * The full-screen object chosen by the latest show, and the only one given fullScreenListener;
     * show and destroy detach it before dropping the reference.
     */
    private IFullScreenVideoAd fullScreenAd;
    /**
     * The interstitial object chosen by the latest show; it gets interstitialListener only when no
     * full-screen object was ready.
     */
    private IInterstitialAd interstitialAd;
    /**
     * One holder per platform object created in the constructor; each holder carries either a
     * full-screen or an interstitial object. Its order follows the config order and sets show
     * priority within each kind.
     */
    private List<FullScreenVideoAdInfo> adHolders;
    /**
     * Cached readiness. isReady recomputes it, a successful load sets it to true, and onAdShow or
     * a show call clear it.
     */
    private boolean ready = false;
    /**
     * Set by loadAndShow when nothing is ready; the next successful load consumes it and calls
     * show once.
     */
    private boolean showAfterLoad;
    /**
     * Scene from the latest show or loadAndShow. It goes into event reports and into the AdsInfo
     * of every callback.
     */
    private String scene;
    /**
     * Time in milliseconds of the last load that passed the checks, used by the two-second
     * throttle in doLoad.
     */
    private long lastLoadTime;
    /**
     * True from the start of a manual load until its loader finishes. It rejects further loads and
     * skips the periodic cache pass.
     */
    private boolean loading;
    /**
     * Set by onAdShow and cleared by onAdClose on either listener; while it is true the periodic
     * cache pass does nothing.
     */
    private boolean showing;
    private Timer cacheTimer;
    private TimerTask cacheTask;

    /**
     * Adapts platform full-screen callbacks into AdsInfo for the caller's listener.
     * AdDisplayTracker.update runs after click, close, show and play-finish, but not after
     * play-start or an error.
     */
    private IFullScreenVideoAdListener fullScreenListener = new IFullScreenVideoAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on FullScreenVideoAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                // A null or empty scene is sent as an empty string, so listeners never see null
                // here.
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onAdClick(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on FullScreenVideoAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            // Cleared before the listener is notified, so the next timer pass can load again once
            // the ad is closed.
            showing = false;
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onAdClose(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.e(TAG, "[on FullScreenVideoAd error] code=" + code + ",msg=" + msg);
            if (listener != null) {
                // The platform's own code and message go into the message text, while the listener
                // always receives the fixed code shown here.
                listener.onAdError(1902, "[code=" + code + ",msg=" + msg + "]");
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on FullScreenVideoAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            // The shown ad no longer counts as ready, and setting showing pauses the cache pass
            // until onAdClose.
            ready = false;
            showing = true;
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onAdShow(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on FullScreenVideoAd onVideoPlayFinish] ");
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onVideoPlayFinish(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on FullScreenVideoAd onVideoPlayStart] ");
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onVideoPlayStart(adsInfo);
            }
        }
    };
    /**
     * Mirrors fullScreenListener for interstitial and native-interstitial objects. Interstitials
     * have no video start or finish callbacks to forward.
     */
    private IInterstitialAdListener interstitialListener = new IInterstitialAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onAdClick(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            showing = false;
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onAdClose(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.e(TAG, "[on InterstitialAd error] code=" + code + ",msg=" + msg);
            if (listener != null) {
                listener.onAdError(1902, "[code=" + code + ",msg=" + msg + "]");
            }
        }

        // Reward callbacks do nothing, so interstitial shows never report a reward to the caller's
        // listener.
        @Override
        public void onAdReward(AdPlatform adPlatform, String sourcePosId) {

        }

        @Override
        public void onAdRewardFailed(AdPlatform adPlatform, String sourcePosId) {

        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            ready = false;
            showing = true;
            if (listener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                listener.onAdShow(adsInfo);
            }
            AdDisplayTracker.update();
        }
    };

    /**
     * 根据全屏视频广告对象查找对应的广告信息
     */
    private FullScreenVideoAdInfo findHolderByFullScreenAd(IFullScreenVideoAd ad) {
        // Linear scan using equals. It returns null for a null ad or when no holder carries it,
        // and its only use is to fill the call_show_ad event report.
        if (ad != null && adHolders != null) {
            for (FullScreenVideoAdInfo holder : adHolders) {
                if (ad.equals(holder.getFullScreenVideoAd())) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * 根据插屏广告对象查找对应的广告信息
     */
    private FullScreenVideoAdInfo findHolderByInterstitialAd(IInterstitialAd ad) {
        if (ad != null && adHolders != null) {
            for (FullScreenVideoAdInfo holder : adHolders) {
                if (ad.equals(holder.getInterstitialAd())) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Builds one holder for each config whose plugin exists and accepts the ad type. Configs that
     * fail are skipped with a warning, so the list may end up empty, and later loads then report
     * an error.
     */
    public FullScreenVideoAdImpl(Activity activity, String zeusPosId) {
        LogUtils.d(TAG, "[Create FullScreenVideoAd] zeusPosId=" + zeusPosId);

        this.zeusPosId = zeusPosId; // 聚合广告位id

        adHolders = new ArrayList<>();

        // 1.拿到具体平台的 fullscreen video ad 配置
        List<AdConfig> configList = AdConfigManager.getAdConfigs(zeusPosId, AdType.FULLSCREEN_VIDEO);
        LogUtils.d(TAG, "[Get third FullScreenVideoAd config] " + configList);

        // A null or empty config list leaves adHolders empty, so no timer is started below.
        if (configList != null && configList.size() > 0) {
            // 2.初始化具体的广告平台的广告对象
            Map<AdPlatform, IAdPlugin> adPlugins = AdPluginManager.getInstance().getAdPlugins();
            if (adPlugins != null) {
                for (AdConfig adConfig : configList) {
                    AdPlatform adPlatform = adConfig.getAdPlatform();
                    AdType adType = adConfig.getAdType();
                    String adPosId = adConfig.getAdPosId();

                    IAdPlugin adPlugin = adPlugins.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third FullScreenVideoAd] adPlatform=" + adPlatform
                            + ",adType=" + adType);
                    if (adPlugin == null) {
                        LogUtils.w(TAG, "[Create third FullScreenVideoAd failed] Not found FullScreenVideoAd plugin:" + adPlatform);
                        continue;
                    }
                    // The plugin must accept the configured type. A plugin that is present but
                    // cannot create this type is skipped, not treated as fatal.
                    if (!adPlugin.isSupport(adType)) {
                        LogUtils.w(TAG, "[Create third FullScreenVideoAd failed] " +
                                "The ad plugin is not support AdType:" + adType);
                        continue;
                    }
                    // The platform is set first because the policy checks that follow take no
                    // platform argument.
                    AdControlPolicy.setCurrentPlatform(adPlatform);
                    if (!AdControlPolicy.isPlatformSupported()) {
                        LogUtils.w(TAG, "[Create third FullScreenVideoAd failed] " +
                                "The ad plugin is not support!");
                        continue;
                    }
                    LogUtils.d(TAG, "[Start create third FullScreenVideoAd object]"
                            + " adPlatform=" + adPlatform + ",adType=" + adType);
                    // Only three config types produce a holder. A config of any other type passes
                    // the checks above and then adds nothing.
                    if (adType == AdType.FULLSCREEN_VIDEO) {
                        // 创建FullScreenAd广告对象
                        final IFullScreenVideoAd fullScreenAd = adPlugin.createFullScreenVideoAd(activity, adPosId);
                        // A plugin may return null; no holder is added in that case, so every
                        // holder has a non-null ad object.
                        if (fullScreenAd != null) {
                            FullScreenVideoAdInfo adInfo = new FullScreenVideoAdInfo();
                            adInfo.setPlatform(adPlatform);
                            adInfo.setAdPosId(adPosId);
                            adInfo.setFullScreenVideoAd(fullScreenAd);
                            adHolders.add(adInfo);

                            LogUtils.d(TAG, "[Create third FullScreenVideoAd object success] "
                                    + "adPlatform=" + adPlatform + ",adType=" + adType);
                        }
                    } else if (adType == AdType.NATIVE) {
                        // 创建插屏广告对象
                        // 默认情况下，当做插屏处理
                        if (AdControlPolicy.isAdTypeSupported(AdType.NATIVE_INTERSTITIAL)) {
                            final IInterstitialAd nativeInterstitialAd = adPlugin.createNativeInterstitialAd(activity, adPosId);
                            if (nativeInterstitialAd != null) {
                                FullScreenVideoAdInfo adInfo = new FullScreenVideoAdInfo();
                                adInfo.setPlatform(adPlatform);
                                adInfo.setAdPosId(adPosId);
                                adInfo.setInterstitialAd(nativeInterstitialAd);
                                adHolders.add(adInfo);

                                LogUtils.d(TAG, "[Create third NativeInterstitialAd object success] "
                                        + "adPlatform=" + adPlatform + ",adType=" + adType);
                            }
                        }
                    } else if (adType == AdType.INTERSTITIAL) {
                        // 创建插屏广告对象
                        final IInterstitialAd interstitialAd = adPlugin.createInterstitialAd(activity, adPosId);
                        if (interstitialAd != null) {
                            FullScreenVideoAdInfo adInfo = new FullScreenVideoAdInfo();
                            adInfo.setPlatform(adPlatform);
                            adInfo.setAdPosId(adPosId);
                            adInfo.setInterstitialAd(interstitialAd);
                            adHolders.add(adInfo);

                            LogUtils.d(TAG, "[Create third InterstitialAd object success] " +
                                    "adPlatform=" + adPlatform + ",adType=" + adType);
                        }
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[Get third FullScreenVideoAd config is null] " + zeusPosId);
        }

        // The cache timer runs only when at least one holder exists; destroy is the only place
        // that stops it.
        if (adHolders.size() == 0) {
            LogUtils.e(TAG, "[FullScreenVideoAd error] FullScreenVideoAd plugin list is null.");
        } else {
            // 周期缓存广告,定一个频率线程
            scheduleCache();
        }
    }

    /**
     * Cancels and nulls both objects. A cancelled java.util.Timer or TimerTask cannot be scheduled
     * again, so scheduleCache has to build new ones.
     */
    private void cancelCacheTimer() {
        if (cacheTimer != null) {
            cacheTimer.cancel();
            cacheTimer = null;
        }
        if (cacheTask != null) {
            cacheTask.cancel();
            cacheTask = null;
        }
    }

    /**
     * Starts, or restarts, a background pass that reloads holders whose object is not ready, so
     * ads are cached ahead of show calls.
     */
    private void scheduleCache() {
        // 1分
        final long adInterval = 60 * 1000;

        cancelCacheTimer();

        // After cancelCacheTimer both fields are null, so these branches always create a fresh
        // Timer and task.
        if (cacheTimer == null) {
            cacheTimer = new Timer();
        }

        if (cacheTask == null) {
            cacheTask = new TimerTask() {
                @Override
                public void run() {
                    // The pass runs on the main thread, where loads and destroy change the same flags.
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pass is skipped while a manual load runs or an ad is on screen,
                            // and also after destroy has emptied the list.
                            if (!loading && !showing && adHolders != null && adHolders.size() > 0) {
                                // 根据未加载广告情况，继续加载
                                List<FullScreenVideoAdInfo> adLoadList = new ArrayList<>();
                                for (FullScreenVideoAdInfo adHolder : adHolders) {
                                    IFullScreenVideoAd fullScreenAd = adHolder.getFullScreenVideoAd();
                                    IInterstitialAd interstitialAd = adHolder.getInterstitialAd();
                                    // Only objects that are not ready are queued. Example: holders
                                    // [A full-screen ready, B full-screen not ready, C
                                    // interstitial not ready] give the load list [B, C].
                                    if ((fullScreenAd != null && !fullScreenAd.isReady())
                                            || (interstitialAd != null && !interstitialAd.isReady())) {
                                        adLoadList.add(adHolder);
                                    }
                                }
                                if (adLoadList.size() > 0) {
                                    LogUtils.d(TAG, "[start to cache fullscreen video ad] " + adLoadList);
                                    // 有未加载广告，进行加载，这就是 缓存更多广告
                                    FullScreenVideoAdLoader fullScreenAdLoader =
                                            new FullScreenVideoAdLoader(adLoadList
                                                    , new FullScreenVideoAdLoader.LoaderListener() {
                                                @Override
                                                public void onFinished(List<FullScreenVideoAdInfo> successList
                                                        , List<FullScreenVideoAdInfo> failedList) {
                                                    LogUtils.d(TAG, "[to cache fullscreen video ad is all return] "
                                                            + "successList=" + successList + ",failedList=" + failedList);
                                                }
                                            });
                                    fullScreenAdLoader.start();
                                }
                            }
                        }
                    });
                }
            };
        }

        // The first run comes after one minute, then every minute after that; the Timer's own
        // thread only posts the pass to the main thread.
        cacheTimer.schedule(cacheTask, adInterval, adInterval);
    }

    /**
     * Runs on the main thread and checks in order: network, block policy, general-ad policy, a
     * load in progress, and the two-second throttle. It then loads every holder. Each rejection
     * calls onAdError; the network, in-progress and throttle rejections also report
     * game_load_ad_failed.
     */
    private void doLoad() {
        LogUtils.d(TAG, "[Load FullScreenVideoAd] zeusPosId=" + zeusPosId);

        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 事件上报
                AdsEventInfo eventInfo = new AdsEventInfo();
                // game_load_ad is reported before any check, so it counts rejected attempts as
                // well.
                eventInfo.setEventName("game_load_ad");
                eventInfo.setScene(scene);
                eventInfo.setZeusPosId(zeusPosId);
                eventInfo.setAdType(AdType.FULLSCREEN_VIDEO);
                AdEventReporter.report(eventInfo);

                // 判断网络
                if (!NetworkUtils.isNetworkAvailable(AdContextHolder.getInstance().getContext())) {
                    LogUtils.e(TAG, "[Load FullScreenVideoAd error] net is invalid.");
                    if (listener != null) {
                        listener.onAdError(2004, "FullScreenVideoAd net is invalid.");
                    }
                    // 事件上报
                    AdsEventInfo eventInfoError = new AdsEventInfo();
                    eventInfoError.setEventName("game_load_ad_failed");
                    eventInfoError.setScene(scene);
                    eventInfoError.setZeusPosId(zeusPosId);
                    eventInfoError.setAdType(AdType.FULLSCREEN_VIDEO);
                    eventInfoError.setMsg("FullScreenVideoAd net is invalid.");
                    AdEventReporter.report(eventInfoError);
                    return;
                }

                // The two policy rejections below notify the listener but report no failure event,
                // unlike the other rejections.
                if (AdControlPolicy.isBlockAd()) {
                    if (listener != null) {
                        listener.onAdError(1902, "isBlockAd=true.");
                    }
                    LogUtils.e(TAG, "[FullScreenVideoAd error] isBlockAd=true.");
                    return;
                }

                if (AdControlPolicy.isNoGeneralAd()) {
                    if (listener != null) {
                        listener.onAdError(1902, "is no general ad.");
                    }
                    LogUtils.e(TAG, "[FullScreenVideoAd error] is no general ad.");
                    return;
                }

                // A call made during a load is rejected here. An earlier loadAndShow still has
                // showAfterLoad set, and the running load will honour it.
                if (loading) {
                    LogUtils.e(TAG, "[Load FullScreenVideoAd error] FullScreenVideoAd is loading.");
                    if (listener != null) {
                        listener.onAdError(1902, "FullScreenVideoAd is loading.");
                    }
                    // 事件上报
                    AdsEventInfo eventInfoError = new AdsEventInfo();
                    eventInfoError.setEventName("game_load_ad_failed");
                    eventInfoError.setScene(scene);
                    eventInfoError.setZeusPosId(zeusPosId);
                    eventInfoError.setAdType(AdType.FULLSCREEN_VIDEO);
                    eventInfoError.setMsg("FullScreenVideoAd is loading.");
                    AdEventReporter.report(eventInfoError);
                    return;
                }

                // Rejects a load that starts within 2,000 ms of the last accepted one. Example:
                // lastLoadTime 10,000 and now 11,500 gives 1,500 < 2,000, so it is rejected; now
                // 12,000 is allowed. If the clock is behind lastLoadTime, the first comparison
                // lets the load through.
                if (lastLoadTime > 0 && System.currentTimeMillis() > lastLoadTime
                        && (System.currentTimeMillis() - lastLoadTime) < 2 * 1000) {
                    LogUtils.e(TAG, "[Load FullScreenVideoAd error] load too frequently.");
                    if (listener != null) {
                        listener.onAdError(1902, "FullScreenVideoAd is load too frequently.");
                    }
                    // 事件上报
                    AdsEventInfo eventInfoError = new AdsEventInfo();
                    eventInfoError.setEventName("game_load_ad_failed");
                    eventInfoError.setScene(scene);
                    eventInfoError.setZeusPosId(zeusPosId);
                    eventInfoError.setAdType(AdType.FULLSCREEN_VIDEO);
                    eventInfoError.setMsg("FullScreenVideoAd is load too frequently.");
                    AdEventReporter.report(eventInfoError);
                    return;
                }

                // The stamp is taken before the holder check, so an attempt that fails for lack of
                // holders still starts the two-second window.
                lastLoadTime = System.currentTimeMillis();

                if (adHolders != null && adHolders.size() > 0) {
                    LogUtils.d(TAG, "[Loading FullScreenVideoAd] " + adHolders);

                    // Set before the loader starts, so any doLoad that runs before onFinished is
                    // rejected as already loading.
                    loading = true;
                    // 预加载
                    FullScreenVideoAdLoader fullScreenAdLoader = new FullScreenVideoAdLoader(adHolders,
                            new FullScreenVideoAdLoader.LoaderListener() {
                                @Override
                                public void onFinished(List<FullScreenVideoAdInfo> successList,
                                                       List<FullScreenVideoAdInfo> failedList) {
                                    // Cleared first, whatever the outcome, so the next load or
                                    // cache pass can go ahead.
                                    loading = false;
                                    LogUtils.d(TAG, "[FullScreenVideoAd is all return] "
                                            + "successList=" + successList + ",failedList=" + failedList);
                                    // One successful holder is enough to count the load as a
                                    // success and mark the ad ready.
                                    if (successList != null && successList.size() > 0) {
                                        ready = true;
                                        if (listener != null) {
                                            listener.onAdLoaded();
                                        }
                                        // 事件上报
                                        AdsEventInfo eventInfoSuccess = new AdsEventInfo();
                                        eventInfoSuccess.setEventName("game_load_ad_success");
                                        eventInfoSuccess.setScene(scene);
                                        eventInfoSuccess.setZeusPosId(zeusPosId);
                                        eventInfoSuccess.setAdType(AdType.FULLSCREEN_VIDEO);
                                        AdEventReporter.report(eventInfoSuccess);

                                        // Reset before calling show, so a show triggered here runs
                                        // only once. It uses the scene stored by loadAndShow.
                                        if (showAfterLoad) {
                                            showAfterLoad = false;
                                            show(scene);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onAdError(1902, "FullScreenVideoAd load failed.");
                                        }
                                        // 事件上报
                                        AdsEventInfo eventInfoError = new AdsEventInfo();
                                        eventInfoError.setEventName("game_load_ad_failed");
                                        eventInfoError.setScene(scene);
                                        eventInfoError.setZeusPosId(zeusPosId);
                                        eventInfoError.setAdType(AdType.FULLSCREEN_VIDEO);
                                        eventInfoError.setMsg("FullScreenVideoAd ad load failed.");
                                        AdEventReporter.report(eventInfoError);
                                    }
                                }
                            });
                    fullScreenAdLoader.start();
                } else {
                    LogUtils.e(TAG, "[Load FullScreenVideoAd error] FullScreenVideoAd plugin list is null.");
                    if (listener != null) {
                        listener.onAdError(1902, "FullScreenVideoAd plugin list is null.");
                    }
                    // 事件上报
                    AdsEventInfo eventInfoError = new AdsEventInfo();
                    eventInfoError.setEventName("game_load_ad_failed");
                    eventInfoError.setScene(scene);
                    eventInfoError.setZeusPosId(zeusPosId);
                    eventInfoError.setAdType(AdType.FULLSCREEN_VIDEO);
                    eventInfoError.setMsg("FullScreenVideoAd plugin list is null.");
                    AdEventReporter.report(eventInfoError);
                }
            }
        });
    }

    @Override
    public void destroy() {
        LogUtils.d(TAG, "[FullScreenVideoAd destroy] ");
        // 取消缓存任务线程
        cancelCacheTimer();

        // Cleared before the platform objects are detached, so callbacks that arrive during
        // teardown reach no caller.
        listener = null;
        if (fullScreenAd != null) {
            fullScreenAd.setAdListener(null);
            fullScreenAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        if (adHolders != null) {
            IFullScreenVideoAd fsAd;
            IInterstitialAd iAd;
            for (FullScreenVideoAdInfo adHolder : adHolders) {
                fsAd = adHolder.getFullScreenVideoAd();
                if (fsAd != null) {
                    fsAd.setAdListener(null);
                    fsAd.destroy();
                }
                iAd = adHolder.getInterstitialAd();
                if (iAd != null) {
                    iAd.setAdListener(null);
                    iAd.destroy();
                }
            }
            adHolders.clear();
        }
    }

    @Override
    public boolean isReady() {
        ready = false;
        if (adHolders != null) {
            IFullScreenVideoAd fsAd;
            IInterstitialAd iAd;
            for (FullScreenVideoAdInfo adHolder : adHolders) {
                fsAd = adHolder.getFullScreenVideoAd();
                iAd = adHolder.getInterstitialAd();
                // 有一个广告准备好了，就可以显示了
                if (((fsAd != null) && fsAd.isReady()) || ((iAd != null) && iAd.isReady())) {
                    ready = true;
                    break;
                }
            }
        }
        LogUtils.d(TAG, "[FullScreenVideoAd isReady] " + ready);
        return ready;
    }

    @Override
    public void load() {
        // Clears any pending auto-show left by an earlier loadAndShow, so a plain load never shows
        // the ad.
        showAfterLoad = false;
        doLoad();
    }

    @Override
    public void loadAndShow() {
        // A null scene is stored as is and later sent to listeners as an empty string.
        loadAndShow(null);
    }

    @Override
    public void loadAndShow(String scene) {
        LogUtils.d(TAG, "[FullScreenVideoAd loadAndShow] scene=" + scene);

        // Stored before the readiness check, so both show and a deferred show after loading use
        // this scene.
        this.scene = scene;
        if (isReady()) {
            show(scene);
        } else {
            // Set before doLoad. If doLoad rejects the call, the flag stays set, and a later
            // successful load, manual or already running, still shows the ad.
            showAfterLoad = true;
            doLoad();
        }
    }

    @Override
    public void setAdListener(IZeusFullScreenVideoAdListener listener) {
        LogUtils.d(TAG, "[Set FullScreenVideoAd listener] " + listener);

        // Replaces the listener for all later callbacks, including those from an ad already
        // showing, because the adapters read this field on each event.
        this.listener = listener;
    }

    @Override
    public void show() {
        show(null);
    }

    @Override
    public void show(String scene) {
        LogUtils.d(TAG, "[Call show FullScreenVideoAd] scene=" + scene);

        this.scene = scene;
        // Called for its side effect on ready; the boolean it returns is not used.
        isReady();
        if (!ready) {
            if (listener != null) {
                listener.onAdError(1902, "The FullScreenVideoAd is not ready,please load ad first.");
            }
            return;
        }

        // Detaching the old choices stops an earlier ad from forwarding callbacks once a new one
        // is picked.
        if (fullScreenAd != null) {
            fullScreenAd.setAdListener(null);
            fullScreenAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        // Both loops always run, so with holders [interstitial ready, full-screen ready] the two
        // fields are both set, but only the full-screen ad is shown and given a listener.
        if (adHolders != null && adHolders.size() > 0) {
            // 找到准备好的广告实例
            for (FullScreenVideoAdInfo adHolder : adHolders) {
                IFullScreenVideoAd curFullScreenAd = adHolder.getFullScreenVideoAd();
                if (curFullScreenAd != null && curFullScreenAd.isReady()) {
                    fullScreenAd = curFullScreenAd;
                    break;
                }
            }
            for (FullScreenVideoAdInfo adHolder : adHolders) {
                IInterstitialAd curInterstitialAd = adHolder.getInterstitialAd();
                if (curInterstitialAd != null && curInterstitialAd.isReady()) {
                    interstitialAd = curInterstitialAd;
                    break;
                }
            }
        }

        // 展示广告
        if (fullScreenAd != null) {
            // 事件上报
            FullScreenVideoAdInfo adInfo = findHolderByFullScreenAd(fullScreenAd);
            if (adInfo != null) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("call_show_ad");
                eventInfo.setScene(this.scene);
                eventInfo.setAdType(AdType.FULLSCREEN_VIDEO);
                eventInfo.setAdPlat(adInfo.getPlatform());
                eventInfo.setAdPosId(adInfo.getAdPosId());
                eventInfo.setZeusPosId(zeusPosId);
                AdEventReporter.report(eventInfo);
            }
            // The listener is attached before show, so onAdShow and any later callbacks reach this
            // adapter.
            fullScreenAd.setAdListener(fullScreenListener);
            fullScreenAd.show(scene);
            // 重置状态
            ready = false;
        } else if (interstitialAd != null) {
            // 事件上报
            FullScreenVideoAdInfo adInfo = findHolderByInterstitialAd(interstitialAd);
            if (adInfo != null) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("call_show_ad");
                eventInfo.setScene(this.scene);
                // Every interstitial-style holder, native ones included, is reported with the
                // INTERSTITIAL type.
                eventInfo.setAdType(AdType.INTERSTITIAL);
                eventInfo.setAdPlat(adInfo.getPlatform());
                eventInfo.setAdPosId(adInfo.getAdPosId());
                eventInfo.setZeusPosId(zeusPosId);
                AdEventReporter.report(eventInfo);
            }
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.show(scene, false);
            // 重置状态
            ready = false;
        }
    }
}
