/*
 * Drives interstitial ads for one Zeus position ID across several platform plugins. The
 * constructor turns each usable config from AdConfigManager into a plugin ad held in platformAds,
 * in config order. loadInternal runs its checks on the main thread, reports load events through
 * AdEventReporter, and loads every entry through InterstitialAdLoader, reporting success when at
 * least one entry loaded. show picks the first entry whose plugin ad reports ready, attaches
 * innerListener to it and shows it; innerListener turns plugin click, show and close callbacks
 * into AdsInfo for adListener. The ready and showWhenLoaded flags join the two halves, so
 * loadAndShow either shows at once or shows when a batch load succeeds.
 */
package com.zeus.ads.impl.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.interstitial.IZeusInterstitialAdListener;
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

public class ZeusInterstitialAdImpl implements IZeusInterstitialAd {
    private static final String TAG = ZeusInterstitialAdImpl.class.getName();

    /**
     * 广告管理器平台广告位置ID
     */
    private String zeusPosId;

    /**
     * 广告上一次拉取时间
     */
    private long lastLoadTime;

    /**
     * 广告是否准备好
     */
    private boolean ready;

    /**
     * 调用加载是否在加载中
     */
    private boolean loading;

    /**
     * 是否加载成功后立即展示
     */
    private boolean showWhenLoaded;

    /**
     * 批量拉取集合
     */
    private List<InterstitialAdInfo> platformAds;

    /**
     * 外部监听者
     */
    private IZeusInterstitialAdListener adListener;

    /**
     * The plugin ad picked by the last show. It keeps innerListener attached until the next show
     * or destroy detaches it, and it is always taken from platformAds, so destroy reaches it
     * through that list.
     */
    private IInterstitialAd interstitialAd;
    /**
     * Set only by show and loadAndShow, so load() reports its events under whatever scene the
     * previous call left, possibly null. The AdsInfo built in innerListener uses an empty string
     * in place of a null or empty scene.
     */
    private String scene;

    /**
     * 插屏广告监听器
     */
    private IInterstitialAdListener innerListener = new IInterstitialAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo info = new AdsInfo();
                info.setAdPlatform(adPlatform);
                info.setZeusPosId(zeusPosId);
                info.setSourcePosId(sourcePosId);
                info.setScene(!TextUtils.isEmpty(scene) ? scene : "");

                adListener.onAdClick(info);
            }

            // The display tracker is updated on click, show and close even when no external
            // listener is set.
            AdDisplayTracker.update();
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            // ready is cleared once the plugin reports display; isReady overwrites it from the
            // plugins on its next call anyway.
            ready = false;

            if (adListener != null) {
                AdsInfo info = new AdsInfo();
                info.setAdPlatform(adPlatform);
                info.setZeusPosId(zeusPosId);
                info.setSourcePosId(sourcePosId);
                info.setScene(!TextUtils.isEmpty(scene) ? scene : "");

                adListener.onAdShow(info);
            }

            AdDisplayTracker.update();
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo info = new AdsInfo();
                info.setAdPlatform(adPlatform);
                info.setZeusPosId(zeusPosId);
                info.setSourcePosId(sourcePosId);
                info.setScene(!TextUtils.isEmpty(scene) ? scene : "");

                adListener.onAdClose(info);
            }

            AdDisplayTracker.update();
        }

        @Override
        public void onAdReward(AdPlatform adPlatform, String sourcePosId) {
        }

        @Override
        public void onAdRewardFailed(AdPlatform adPlatform, String sourcePosId) {
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(TAG, "[on InterstitialAd error] code=" + code + ",msg=" + msg);
            if (adListener != null) {
                // Plugin errors reach the caller as code 1402, with the plugin's own code and
                // message folded into the text; for example, code 3 with msg timeout becomes
                // [code=3,msg=timeout].
                adListener.onAdError(1402, "[code=" + code + ",msg=" + msg + "]");
            }
        }
    };

    /**
     * The activity is passed only to plugin ad creation. A config is skipped with a warning when
     * it has no plugin, when its plugin rejects the ad type, or when the control policy rejects
     * its platform.
     */
    public ZeusInterstitialAdImpl(Activity activity, String zeusPosId) {
        LogUtils.d(TAG, "[Create ZeusInterstitialAd] zeusPosId=" + zeusPosId);
        this.zeusPosId = zeusPosId;

        platformAds = new ArrayList<>();

        // The order of the configs returned here becomes the order of platformAds, which is the
        // priority show uses when several ads are ready.
        List<AdConfig> configs = AdConfigManager.getAdConfigs(zeusPosId, AdType.INTERSTITIAL);
        LogUtils.d(TAG, "[Get third InterstitialAd config] " + configs);
        if (configs != null && configs.size() > 0) {
            Map<AdPlatform, IAdPlugin> plugins = AdPluginManager.getInstance().getAdPlugins();
            IAdPlugin plugin;
            IInterstitialAd ad;
            if (plugins != null) {
                for (AdConfig adConfig : configs) {
                    AdPlatform adPlatform = adConfig.getAdPlatform();
                    AdType adType = adConfig.getAdType();
                    String adPosId = adConfig.getAdPosId();
                    plugin = plugins.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third InterstitialAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (plugin == null) {
                        LogUtils.w(TAG, "[Create third InterstitialAd failed] Not found InterstitialAd plugin:" + adPlatform);
                        continue;
                    }

                    if (!plugin.isSupport(adType)) {
                        LogUtils.w(TAG, "[Create third InterstitialAd failed] The ad plugin is not support AdType:" + adType);
                        continue;
                    }

                    //广告控制检测
                    AdControlPolicy.setCurrentPlatform(adPlatform);
                    // isPlatformSupported takes no platform argument, so it depends on
                    // setCurrentPlatform having been called with this config's platform just
                    // before. The policy's current platform is left at the last config examined.
                    if (!AdControlPolicy.isPlatformSupported()) {
                        LogUtils.w(TAG, "[Create third InterstitialAd failed] The ad plugin is not support!");
                        continue;
                    }

                    LogUtils.d(TAG, "[Start create third InterstitialAd object] adPlatform=" + adPlatform + ",adType=" + adType);
                    // A NATIVE config becomes a native interstitial only when the policy allows
                    // NATIVE_INTERSTITIAL. A config of any type other than NATIVE or INTERSTITIAL
                    // passes the checks above but creates nothing.
                    if (adType == AdType.NATIVE) {
                        if (AdControlPolicy.isAdTypeSupported(AdType.NATIVE_INTERSTITIAL)) {
                            ad = plugin.createNativeInterstitialAd(activity, adPosId);
                            if (ad != null) {
                                InterstitialAdInfo info = new InterstitialAdInfo();
                                info.setPlatform(adPlatform);
                                info.setAdPosId(adPosId);
                                info.setInterstitialAd(ad);

                                platformAds.add(info);
                                LogUtils.d(TAG, "[Create third NativeInterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                            }
                        }
                    } else if (adType == AdType.INTERSTITIAL) {
                        ad = plugin.createInterstitialAd(activity, adPosId);

                        if (ad != null) {
                            InterstitialAdInfo info = new InterstitialAdInfo();
                            info.setPlatform(adPlatform);
                            info.setAdPosId(adPosId);
                            info.setInterstitialAd(ad);

                            platformAds.add(info);
                            LogUtils.d(TAG, "[Create third InterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                        }
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[Get third InterstitialAd config is null] " + zeusPosId);
        }

        // An empty list is only logged here. The object still works, and each later load reports
        // plugin list is null to the listener.
        if (platformAds.size() == 0) {
            LogUtils.e(TAG, "[InterstitialAd error] InterstitialAd plugin list is null.");
        }
    }

    /**
     * 通过插屏广告实体获取广告信息实体
     *
     * @param interstitialAd 插屏广告实体
     * @return 返回广告信息实体
     */
    private InterstitialAdInfo findInfo(IInterstitialAd interstitialAd) {
        if (interstitialAd != null && platformAds != null) {
            for (InterstitialAdInfo info : platformAds) {
                // Matches with equals against each entry in order and returns the first hit, or
                // null for a null ad or when nothing matches.
                if (interstitialAd.equals(info.getInterstitialAd())) {
                    return info;
                }
            }
        }

        return null;
    }

    private void loadInternal() {
        LogUtils.d(TAG, "[Load InterstitialAd] zeusPosId=" + zeusPosId);
        // All checks and the loader start run inside this posted runnable, so loading and
        // lastLoadTime are read and written here on the main thread, not on the caller's thread.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //广告加载事件上报
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("game_load_ad");
                eventInfo.setScene(scene);
                eventInfo.setZeusPosId(zeusPosId);
                eventInfo.setAdType(AdType.INTERSTITIAL);
                AdEventReporter.report(eventInfo);

                // The checks run in a fixed order and the first that fails ends the attempt:
                // network, block policy, no-general-ad policy, an in-flight load, then the
                // throttle. Only the network, in-flight, throttle and empty-list failures report a
                // game_load_ad_failed event; the two policy checks only call onAdError.
                if (!NetworkUtils.isNetworkAvailable(AdContextHolder.getInstance().getContext())) {
                    LogUtils.e(TAG, "[Load InterstitialAd error] net is invalid.");
                    if (adListener != null) {
                        adListener.onAdError(2004, "InterstitialAd net is invalid.");
                    }

                    //广告加载失败事件上报
                    eventInfo = new AdsEventInfo();
                    eventInfo.setEventName("game_load_ad_failed");
                    eventInfo.setScene(scene);
                    eventInfo.setZeusPosId(zeusPosId);
                    eventInfo.setAdType(AdType.INTERSTITIAL);
                    eventInfo.setMsg("InterstitialAd net is invalid.");
                    AdEventReporter.report(eventInfo);
                } else if (AdControlPolicy.isBlockAd()) {
                    if (adListener != null) {
                        adListener.onAdError(1402, "isBlockAd=true.");
                    }

                    LogUtils.e(TAG, "[InterstitialAd error] isBlockAd=true.");
                } else if (AdControlPolicy.isNoGeneralAd()) {
                    if (adListener != null) {
                        adListener.onAdError(1402, "is no general ad.");
                    }

                    LogUtils.e(TAG, "[InterstitialAd error] is no general ad.");
                } else if (loading) {
                    LogUtils.e(TAG, "[Load InterstitialAd error] InterstitialAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1402, "InterstitialAd is loading.");
                    }

                    //广告加载失败事件上报
                    eventInfo = new AdsEventInfo();
                    eventInfo.setEventName("game_load_ad_failed");
                    eventInfo.setScene(scene);
                    eventInfo.setZeusPosId(zeusPosId);
                    eventInfo.setAdType(AdType.INTERSTITIAL);
                    eventInfo.setMsg("InterstitialAd is loading.");
                    AdEventReporter.report(eventInfo);
                } else if (lastLoadTime > 0 && System.currentTimeMillis() > lastLoadTime && System.currentTimeMillis() - lastLoadTime < 2000) {
                    if (adListener != null) {
                        adListener.onAdError(1402, "InterstitialAd is load too frequently.");
                    }

                    //广告加载失败事件上报
                    eventInfo = new AdsEventInfo();
                    eventInfo.setEventName("game_load_ad_failed");
                    eventInfo.setScene(scene);
                    eventInfo.setZeusPosId(zeusPosId);
                    eventInfo.setAdType(AdType.INTERSTITIAL);
                    eventInfo.setMsg("InterstitialAd is load too frequently.");
                    AdEventReporter.report(eventInfo);
                } else {
                    // The timestamp is taken before the empty-list check, so even an attempt that
                    // fails for lack of plugins starts the 2000 ms throttle window.
                    lastLoadTime = System.currentTimeMillis();

                    if (platformAds != null && platformAds.size() > 0) {
                        LogUtils.d(TAG, "[Loading InterstitialAd] " + platformAds);

                        loading = true;
                        new InterstitialAdLoader(platformAds, new InterstitialAdLoader.LoaderCallback() {
                            @Override
                            public void onAllLoaded(List<InterstitialAdInfo> successList, List<InterstitialAdInfo> failedList) {
                                loading = false;
                                LogUtils.d(TAG, "[InterstitialAd is all return] successList=" + successList + ",failedList=" + failedList);
                                // One successful entry is enough to mark the whole position ready;
                                // failedList is only logged.
                                if (successList != null && successList.size() > 0) {
                                    ready = true;
                                    if (adListener != null) {
                                        adListener.onAdLoaded();
                                    }

                                    //广告加载成功事件上报
                                    AdsEventInfo eventInfo = new AdsEventInfo();
                                    eventInfo.setEventName("game_load_ad_success");
                                    eventInfo.setScene(scene);
                                    eventInfo.setZeusPosId(zeusPosId);
                                    eventInfo.setAdType(AdType.INTERSTITIAL);
                                    AdEventReporter.report(eventInfo);

                                    // showWhenLoaded is cleared before show is called, and show
                                    // rescans the plugins through isReady before it picks an ad.
                                    if (showWhenLoaded) {
                                        showWhenLoaded = false;
                                        show(scene);
                                    }
                                } else {
                                    if (adListener != null) {
                                        adListener.onAdError(1402, "InterstitialAd load failed.");
                                    }

                                    //广告加载失败事件上报
                                    AdsEventInfo eventInfo = new AdsEventInfo();
                                    eventInfo.setEventName("game_load_ad_failed");
                                    eventInfo.setScene(scene);
                                    eventInfo.setZeusPosId(zeusPosId);
                                    eventInfo.setAdType(AdType.INTERSTITIAL);
                                    eventInfo.setMsg("InterstitialAd ad load failed.");
                                    AdEventReporter.report(eventInfo);
                                }
                            }
                        }).start();
                    } else {
                        LogUtils.e(TAG, "[Load InterstitialAd error] InterstitialAd plugin list is null.");
                        if (adListener != null) {
                            adListener.onAdError(1402, "InterstitialAd plugin list is null.");
                        }

                        //广告加载失败事件上报
                        eventInfo = new AdsEventInfo();
                        eventInfo.setEventName("game_load_ad_failed");
                        eventInfo.setScene(scene);
                        eventInfo.setZeusPosId(zeusPosId);
                        eventInfo.setAdType(AdType.INTERSTITIAL);
                        eventInfo.setMsg("InterstitialAd plugin list is null.");
                        AdEventReporter.report(eventInfo);
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        LogUtils.d(TAG, "[InterstitialAd destroy] ");
        // The external listener is dropped first, so no callback raised during teardown reaches
        // the caller. After teardown platformAds is empty, so isReady returns false and show
        // reports not ready.
        adListener = null;

        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        //批量拉取
        if (platformAds != null) {
            IInterstitialAd ad;
            for (InterstitialAdInfo info : platformAds) {
                ad = info.getInterstitialAd();
                if (ad != null) {
                    // Each plugin ad is detached from innerListener before it is destroyed. The
                    // list is then emptied but kept, so later calls iterate an empty list instead
                    // of failing on null.
                    ad.setAdListener(null);
                    ad.destroy();
                }
            }

            platformAds.clear();
        }
    }

    @Override
    public boolean isReady() {
        // ready is recomputed from scratch on every call: it becomes true as soon as one plugin ad
        // in platformAds reports ready, scanned in config order.
        ready = false;
        IInterstitialAd ad;

        //批量拉取
        for (InterstitialAdInfo info : platformAds) {
            ad = info.getInterstitialAd();
            if (ad != null && ad.isReady()) {
                ready = true;
                break;
            }
        }

        LogUtils.d(TAG, "[InterstitialAd isReady] " + ready);
        return ready;
    }

    @Override
    public void load() {
        // A plain load clears showWhenLoaded, which cancels the pending auto-show of an earlier
        // loadAndShow whose batch has not yet returned.
        showWhenLoaded = false;
        loadInternal();
    }

    @Override
    public void loadAndShow() {
        loadAndShow(null);
    }

    @Override
    public void loadAndShow(String scene) {
        LogUtils.d(TAG, "[InterstitialAd loadAndShow] scene=" + scene);
        this.scene = scene;

        // Example: if the second of two plugin ads is ready, isReady returns true and show
        // displays that ad at once without any load. Otherwise the load runs, and show is called
        // from onAllLoaded on success.
        if (isReady()) {
            show(scene);
        } else {
            showWhenLoaded = true;
            loadInternal();
        }
    }

    @Override
    public void setAdListener(IZeusInterstitialAdListener adListener) {
        LogUtils.d(TAG, "[Set InterstitialAd listener] " + adListener);
        this.adListener = adListener;
    }

    @Override
    public void show() {
        show(null);
    }

    @Override
    public void show(String scene) {
        LogUtils.d(TAG, "[Call show InterstitialAd] scene=" + scene);
        this.scene = scene;

        // isReady is called for its side effect of refreshing ready, which the next line reads.
        isReady();
        if (!ready) {
            if (adListener != null) {
                adListener.onAdError(1402, "The InterstitialAd is not ready,please load ad first.");
            }
        } else {
            // The previously shown ad is detached first, so its late close or click callbacks no
            // longer reach innerListener when a different ad is chosen.
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd = null;
            }

            //批量拉取
            if (platformAds != null && platformAds.size() > 0) {
                IInterstitialAd ad;
                // Picks the first ready ad in config order, the same scan isReady just did. If
                // none is ready by now, interstitialAd stays null and nothing is shown or
                // reported.
                for (InterstitialAdInfo info : platformAds) {
                    ad = info.getInterstitialAd();
                    if (ad != null && ad.isReady()) {
                        interstitialAd = ad;
                        break;
                    }
                }
            }

            if (interstitialAd != null) {
                //广告展示事件上报
                InterstitialAdInfo adInfo = findInfo(interstitialAd);
                if (adInfo != null) {
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    // The call_show_ad event names the platform and the platform position ID of
                    // the chosen ad, found through findInfo.
                    eventInfo.setEventName("call_show_ad");
                    eventInfo.setScene(this.scene);
                    eventInfo.setAdType(AdType.INTERSTITIAL);
                    eventInfo.setAdPlat(adInfo.getPlatform());
                    eventInfo.setAdPosId(adInfo.getAdPosId());
                    eventInfo.setZeusPosId(zeusPosId);
                    AdEventReporter.report(eventInfo);
                }

                interstitialAd.setAdListener(innerListener);
                interstitialAd.show(scene, false);
                // ready is cleared right after asking the plugin to show; innerListener's onAdShow
                // clears it again when the plugin confirms display.
                ready = false;
            }
        }
    }
}
