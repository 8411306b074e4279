/*
 * Manages one rewarded ad slot whose candidates are reward video, interstitial and native
 * interstitial ads created from the slot's configs at construction. load and loadAndShow post a
 * load pass to the main thread, and its checks may turn the request down before
 * RewardVideoAdLoader is given the whole entry list. show scans the entries, attaches one of the
 * two wrapper listeners to the chosen ad and displays it. Those listeners convert platform
 * callbacks into AdsInfo events for the caller and keep the shared ready and showing flags
 * current. A repeating timer re-caches entries that are not ready, and destroy cancels that timer
 * and releases every ad.
 */
package com.zeus.ads.impl.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAdListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.impl.core.AdContextHolder;
import com.zeus.ads.impl.core.plugin.AdControlPolicy;
import com.zeus.ads.impl.core.plugin.AdPluginManager;
import com.zeus.ads.impl.core.plugin.config.AdConfig;
import com.zeus.ads.impl.core.plugin.config.AdConfigManager;
import com.zeus.ads.impl.core.tracker.AdDisplayTracker;
import com.zeus.ads.impl.event.report.AdEventReporter;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZeusRewardVideoAdImpl implements IZeusRewardVideoAd {

    private static final String TAG = ZeusRewardVideoAdImpl.class.getName();

    // 广告加载配置实体
    private List<RewardVideoAdInfo> adEntries;

    // ZEUS广告位ID
    private String zeusPosId;
    // 投放广告位
    private String scene;
    // 广告回调监听
    private IZeusRewardVideoAdListener adListener;

    /**
     * The ad picked by the latest show call; it alone carries rewardVideoListener, and show or
     * destroy detaches the listener and clears the field before it is replaced.
     */
    private IRewardVideoAd rewardVideoAd;
    /**
     * Counterpart of rewardVideoAd for interstitial entries; it carries interstitialListener until
     * the next show or destroy.
     */
    private IInterstitialAd interstitialAd;
    // 广告加载标识
    private boolean loading;
    // 广告准备就绪
    private boolean ready;
    // 广告正在展示
    private boolean showing;
    // 广告加载后立即显示
    private boolean showWhenLoaded;
    /**
     * Start time in milliseconds of the last load pass that got past the checks in startLoad; 0
     * until the first one, which disables the frequency check.
     */
    private long lastLoadTime;

    /**
     * Created by scheduleCacheTask and set to null by cancelTimers, because a cancelled Timer
     * cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Forwards reward video callbacks to adListener with the slot's zeusPosId and scene added; it
     * is attached only to the ad chosen in show, so load results arrive through
     * RewardVideoAdLoader instead.
     */
    private IRewardVideoAdListener rewardVideoListener = new IRewardVideoAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);

                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                // A null or empty scene is reported as "" so the caller never receives null for
                // it.
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdClick(adsInfo);
            }
            // Click, close, show and play-finish events of a reward video update AdDisplayTracker;
            // the interstitial listener makes no such calls.
            AdDisplayTracker.update();
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            // Clearing showing lets the periodic cache pass run again, since it skips while an ad
            // is on screen.
            showing = false;
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdClose(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(TAG, "[on RewardVideoAd error] code=" + code + ",msg=" + msg);
            if (adListener != null) {
                // Platform errors reach the caller under the single code 1602 with the original
                // values in the text, so code 3 with msg "no fill" becomes "[code=3,msg=no fill]".
                adListener.onAdError(1602, "[code=" + code + ",msg=" + msg + "]");
            }
        }

        @Override
        public void onAdReward(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd onAdReward] ");
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdReward(adsInfo);
            }
        }

        @Override
        public void onAdRewardFailed(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd onAdRewardFailed] ");
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdRewardFailed(adsInfo);
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            // The shown ad is used up, so ready is cleared until a later isReady scan or load
            // finds another ready entry.
            ready = false;
            showing = true;
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdShow(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd onVideoPlayFinish] ");
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onVideoPlayFinish(adsInfo);
            }
            AdDisplayTracker.update();
        }

        @Override
        public void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd onVideoPlayStart] ");
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onVideoPlayStart(adsInfo);
            }
        }
    };

    /**
     * Same mapping as rewardVideoListener for interstitial and native interstitial ads, including
     * the showing flag and the wrapping of errors into 1602.
     */
    private IInterstitialAdListener interstitialListener = new IInterstitialAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);

                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdClick(adsInfo);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            // Closing an interstitial also reopens the periodic cache pass.
            showing = false;
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdClose(adsInfo);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(TAG, "[on InterstitialAd error] code=" + code + ",msg=" + msg);
            if (adListener != null) {
                adListener.onAdError(1602, "[code=" + code + ",msg=" + msg + "]");
            }
        }

        @Override
        public void onAdReward(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd onAdReward] ");
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdReward(adsInfo);
            }
        }

        @Override
        public void onAdRewardFailed(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd onAdRewardFailed] ");
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdRewardFailed(adsInfo);
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            // Marks the slot busy so the cache pass does not start loads while the interstitial is
            // displayed.
            ready = false;
            showing = true;
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                adListener.onAdShow(adsInfo);
            }
        }
    };

    /**
     * Builds adEntries in config order, and that order later sets priority in show; a config is
     * skipped when its platform has no plugin, the plugin does not support its type, the policy
     * rejects the platform, or interstitials are disabled. When configs is null or empty the list
     * stays empty, no timer is started, and later loads fail with the plugin-list error.
     */
    public ZeusRewardVideoAdImpl(Activity activity, String zeusPosId) {
        LogUtils.d(TAG, "[Create ZeusRewardVideoAd] zeusPosId=" + zeusPosId);
        this.zeusPosId = zeusPosId;
        adEntries = new ArrayList<>();

        // 获取广告配置信息
        List<AdConfig> configs = AdConfigManager.getAdConfigs(zeusPosId, AdType.VIDEO);
        LogUtils.d(TAG, "[Get third RewardVideoAd config] " + configs);
        if (configs != null && configs.size() > 0) {
            Map<AdPlatform, IAdPlugin> adPlugins = AdPluginManager.getInstance().getAdPlugins();
            if (adPlugins != null) {
                for (AdConfig config : configs) {
                    AdPlatform adPlatform = config.getAdPlatform();
                    AdType adType = config.getAdType();
                    String sourcePosId = config.getAdPosId();
                    // Plugins are looked up by platform, so two configs for the same platform
                    // share one plugin but each gets its own ad object for its sourcePosId.
                    IAdPlugin adPlugin = adPlugins.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third RewardVideoAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (adPlugin != null) {
                        // 判断广告插件是否支持当前广告类型
                        if (!adPlugin.isSupport(adType)) {
                            LogUtils.w(TAG, "[Create third RewardVideoAd failed] The ad plugin is not support AdType:" + adType);
                            // An unsupported type drops only this config; the loop goes on to the
                            // next one.
                            continue;
                        }
                        // 判断广告控制策略是否支持当前广告平台
                        AdControlPolicy.setCurrentPlatform(adPlatform);
                        // setCurrentPlatform must run first because isPlatformSupported,
                        // isInterstitialEnabled and isAdTypeSupported take no platform argument
                        // and act on the platform set just before.
                        if (AdControlPolicy.isPlatformSupported()) {
                            LogUtils.d(TAG, "[Start create third RewardVideoAd object] adPlatform=" + adPlatform + ",adType=" + adType);
                            // Only VIDEO, NATIVE and INTERSTITIAL configs yield entries; any other
                            // type falls through with no log and no entry.
                            if (adType == AdType.VIDEO) {
                                IRewardVideoAd rewardVideoAd = adPlugin.createRewardVideoAd(activity, sourcePosId);
                                RewardVideoAdInfo adInfo = new RewardVideoAdInfo();
                                adInfo.setAdPlatform(adPlatform);
                                adInfo.setAdPosId(sourcePosId);
                                adInfo.setRewardVideoAd(rewardVideoAd);
                                adEntries.add(adInfo);
                                LogUtils.d(TAG, "[Create third RewardVideoAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                            } else if (adType == AdType.NATIVE) {
                                // A NATIVE config becomes a native interstitial entry only when
                                // interstitials are enabled and NATIVE_INTERSTITIAL is allowed;
                                // otherwise it is dropped without a log line.
                                if (AdControlPolicy.isInterstitialEnabled() && AdControlPolicy.isAdTypeSupported(AdType.NATIVE_INTERSTITIAL)) {
                                    IInterstitialAd interstitialAd = adPlugin.createNativeInterstitialAd(activity, sourcePosId);
                                    RewardVideoAdInfo adInfo = new RewardVideoAdInfo();
                                    adInfo.setAdPlatform(adPlatform);
                                    adInfo.setAdPosId(sourcePosId);
                                    adInfo.setInterstitialAd(interstitialAd);
                                    adEntries.add(adInfo);
                                    LogUtils.d(TAG, "[Create third NativeInterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                                }
                            } else if (adType == AdType.INTERSTITIAL) {
                                // An INTERSTITIAL config needs only the interstitial switch; when
                                // it is off the config is dropped without a log line.
                                if (AdControlPolicy.isInterstitialEnabled()) {
                                    IInterstitialAd interstitialAd = adPlugin.createInterstitialAd(activity, sourcePosId);
                                    RewardVideoAdInfo adInfo = new RewardVideoAdInfo();
                                    adInfo.setAdPlatform(adPlatform);
                                    adInfo.setAdPosId(sourcePosId);
                                    adInfo.setInterstitialAd(interstitialAd);
                                    adEntries.add(adInfo);
                                    LogUtils.d(TAG, "[Create third InterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                                }
                            }
                        } else {
                            LogUtils.w(TAG, "[Create third RewardVideoAd failed] The ad plugin is not support!");
                        }
                    } else {
                        LogUtils.w(TAG, "[Create third RewardVideoAd failed] Not found RewardVideoAd plugin:" + adPlatform);
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[Get third RewardVideoAd config is null] " + zeusPosId);
        }


        // The cache timer starts only when at least one entry was created, so an empty slot never
        // schedules background work.
        if (adEntries.size() == 0) {
            LogUtils.e(TAG, "[RewardVideoAd error] RewardVideoAd plugin list is null.");
        } else {
            // 加广告缓存定时任务
            scheduleCacheTask();
        }
    }

    @Override
    public void setAdListener(IZeusRewardVideoAdListener adListener) {
        LogUtils.d(TAG, "[Set RewardVideoAd listener] " + adListener);
        // A null listener is accepted; every callback path checks adListener for null before using
        // it.
        this.adListener = adListener;
    }

    /**
     * 广告是否准备好
     */
    @Override
    public boolean isReady() {
        // Besides returning the result, this overwrites the shared ready field, and show depends
        // on that side effect; the scan stops at the first entry whose reward video or
        // interstitial reports ready.
        ready = false;
        for (RewardVideoAdInfo entry : adEntries) {
            IRewardVideoAd rewardVideoAd = entry.getRewardVideoAd();
            IInterstitialAd interstitialAd = entry.getInterstitialAd();
            if ((rewardVideoAd != null && rewardVideoAd.isReady())
                    || (interstitialAd != null && interstitialAd.isReady())) {
                ready = true;
                break;
            }
        }
        LogUtils.d(TAG, "[RewardVideoAd isReady] " + ready);
        return ready;
    }

    /**
     * 加载广告，不展示
     */
    @Override
    public void load() {
        // Clearing the flag here also cancels an automatic show still pending from an earlier
        // loadAndShow whose load has not finished.
        showWhenLoaded = false;
        startLoad();
    }

    /**
     * 加载并展示广告
     */
    @Override
    public void loadAndShow() {
        loadAndShow(null);
    }

    /**
     * 加载并展示广告
     */
    @Override
    public void loadAndShow(String scene) {
        LogUtils.d(TAG, "[RewardVideoAd loadAndShow] scene=" + scene);
        // The scene is stored before the readiness check so load events and the later automatic
        // show both use it.
        this.scene = scene;
        // If any entry is already ready the ad is shown at once and no load is started.
        if (isReady()) {
            show(scene);
        } else {
            showWhenLoaded = true;
            startLoad();
        }
    }

    /**
     * 展示广告
     */
    @Override
    public void show() {
        show(null);
    }

    /**
     * 展示广告
     */
    @Override
    public void show(String scene) {
        LogUtils.d(TAG, "[Call show RewardVideoAd] scene=" + scene);
        this.scene = scene;
        // The return value is ignored; the call is made only to refresh the ready field checked on
        // the next line.
        this.isReady();
        if (!ready) {
            if (adListener != null) {
                adListener.onAdError(1602, "The RewardVideoAd is not ready,please load ad first.");
            }
            return;
        }
        // 重置广告实例对象
        if (rewardVideoAd != null) {
            // Detaching the previous pick first stops its late callbacks from reaching adListener
            // once another ad is chosen.
            rewardVideoAd.setAdListener(null);
            rewardVideoAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        // 按列表顺序选择第一个已就绪的激励视频广告和插屏广告
        if (adEntries != null && adEntries.size() > 0) {
            // Every entry is checked for a ready reward video before any interstitial is
            // considered, so with entries [interstitial ready, video ready] the video is picked
            // even though the interstitial comes first.
            for (RewardVideoAdInfo entry : adEntries) {
                IRewardVideoAd rewardVideoAd = entry.getRewardVideoAd();
                if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                    this.rewardVideoAd = rewardVideoAd;
                    break;
                }
            }
            // An interstitial is also picked here, but it is shown only when no reward video was
            // ready.
            for (RewardVideoAdInfo entry : adEntries) {
                IInterstitialAd interstitialAd = entry.getInterstitialAd();
                if (interstitialAd != null && interstitialAd.isReady()) {
                    this.interstitialAd = interstitialAd;
                    break;
                }
            }
        }

        // isReady has just found a ready ad, so one of these two branches normally runs; if an ad
        // stopped being ready in between, neither runs and no error is sent.
        if (rewardVideoAd != null) {
            // The entry lookup is needed only for the call_show_ad report; if it fails the report
            // is skipped but the ad is still shown.
            RewardVideoAdInfo adInfo = findEntryByRewardVideo(rewardVideoAd);
            // 统计广告调用显示参数
            if (adInfo != null) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("call_show_ad");
                eventInfo.setScene(this.scene);
                eventInfo.setAdType(AdType.VIDEO);
                eventInfo.setAdPlat(adInfo.getAdPlatform());
                eventInfo.setAdPosId(adInfo.getAdPosId());
                eventInfo.setZeusPosId(zeusPosId);
                AdEventReporter.report(eventInfo);
            }
            // 设置广告监听回调监听器
            rewardVideoAd.setAdListener(rewardVideoListener);
            // 显示广告
            rewardVideoAd.show(scene);
            // The listener's onAdShow clears ready as well; clearing it here also covers a show
            // that never fires that callback.
            ready = false;
        } else if (interstitialAd != null) {
            RewardVideoAdInfo adInfo = findEntryByInterstitial(interstitialAd);
            // 统计广告调用显示参数
            if (adInfo != null) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("call_show_ad");
                eventInfo.setScene(this.scene);
                eventInfo.setAdType(AdType.INTERSTITIAL);
                eventInfo.setAdPlat(adInfo.getAdPlatform());
                eventInfo.setAdPosId(adInfo.getAdPosId());
                eventInfo.setZeusPosId(zeusPosId);
                AdEventReporter.report(eventInfo);
            }
            // 设置广告监听回调监听器
            interstitialAd.setAdListener(interstitialListener);
            // 显示广告
            interstitialAd.show(scene, true);
            // Same reset as in the reward video branch.
            ready = false;
        }
    }

    /**
     * Matches by equals against each entry's reward video and returns the first match, or null
     * when the argument is null or nothing matches.
     */
    private RewardVideoAdInfo findEntryByRewardVideo(IRewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null && adEntries != null) {
            for (RewardVideoAdInfo entry : adEntries) {
                if (rewardVideoAd.equals(entry.getRewardVideoAd())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Interstitial version of findEntryByRewardVideo, with the same null and no-match results.
     */
    private RewardVideoAdInfo findEntryByInterstitial(IInterstitialAd interstitialAd) {
        if (interstitialAd != null && adEntries != null) {
            for (RewardVideoAdInfo entry : adEntries) {
                if (interstitialAd.equals(entry.getInterstitialAd())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /***
     * 广告资源释放
     */
    @Override
    public void destroy() {
        LogUtils.d(TAG, "[RewardVideoAd destroy] ");
        // Timers are cancelled first so no cache pass posted after this point can start loads on
        // ads about to be destroyed.
        cancelTimers();

        // Dropping the caller's listener before the ads are destroyed keeps destroy-time callbacks
        // from reaching it.
        adListener = null;
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(null);
            rewardVideoAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        // Each entry has its listener removed and is then destroyed, whichever of the two ad kinds
        // it holds.
        if (adEntries != null) {
            for (RewardVideoAdInfo entry : adEntries) {
                IRewardVideoAd rewardVideoAd = entry.getRewardVideoAd();
                IInterstitialAd interstitialAd = entry.getInterstitialAd();
                if (rewardVideoAd != null) {
                    rewardVideoAd.setAdListener(null);
                    rewardVideoAd.destroy();
                }
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd.destroy();
                }
            }
            // After clearing, isReady returns false and any later load reports the plugin-list
            // error, because the constructor is the only place entries are added.
            adEntries.clear();
        }
    }

    // 启动广告加载
    private void startLoad() {
        LogUtils.d(TAG, "[Load RewardVideoAd] " + zeusPosId);
        // All checks and the load run on the main thread, so the loading, ready and lastLoadTime
        // fields are read and written there; scene is read when the runnable runs, not when
        // startLoad is called.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // game_load_ad is reported for every request, including those the checks below
                // turn down, each of which then also reports game_load_ad_failed.
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("game_load_ad");
                eventInfo.setScene(scene);
                eventInfo.setZeusPosId(zeusPosId);
                eventInfo.setAdType(AdType.VIDEO);
                AdEventReporter.report(eventInfo);

                // The checks run in order: network, then a load already running, then the
                // two-second throttle; only the first that fails is reported, and the network
                // failure alone uses code 2004.
                if (!NetworkUtils.isNetworkAvailable(AdContextHolder.getInstance().getContext())) {
                    LogUtils.e(TAG, "[Load RewardVideoAd error] net is invalid.");
                    if (adListener != null) {
                        adListener.onAdError(2004, "RewardVideoAd net is invalid.");
                    }
                    eventInfo = new AdsEventInfo();
                    eventInfo.setEventName("game_load_ad_failed");
                    eventInfo.setScene(scene);
                    eventInfo.setZeusPosId(zeusPosId);
                    eventInfo.setAdType(AdType.VIDEO);
                    eventInfo.setMsg("RewardVideoAd net is invalid.");
                    AdEventReporter.report(eventInfo);
                } else if (loading) {
                    LogUtils.e(TAG, "[Load RewardVideoAd error] RewardVideoAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1602, "RewardVideoAd is loading.");
                    }
                    eventInfo = new AdsEventInfo();
                    eventInfo.setEventName("game_load_ad_failed");
                    eventInfo.setScene(scene);
                    eventInfo.setZeusPosId(zeusPosId);
                    eventInfo.setAdType(AdType.VIDEO);
                    eventInfo.setMsg("RewardVideoAd is loading.");
                    AdEventReporter.report(eventInfo);
                } else if (lastLoadTime > 0 && System.currentTimeMillis() > lastLoadTime && (System.currentTimeMillis() - lastLoadTime) < 2000) {
                    if (adListener != null) {
                        adListener.onAdError(1602, "RewardVideoAd is load too frequently.");
                    }
                    eventInfo = new AdsEventInfo();
                    eventInfo.setEventName("game_load_ad_failed");
                    eventInfo.setScene(scene);
                    eventInfo.setZeusPosId(zeusPosId);
                    eventInfo.setAdType(AdType.VIDEO);
                    eventInfo.setMsg("RewardVideoAd is load too frequently.");
                    AdEventReporter.report(eventInfo);
                } else {
                    // The timestamp is set before the empty-list check, so even an attempt that
                    // fails for lack of entries starts a new two-second window.
                    lastLoadTime = System.currentTimeMillis();
                    if (adEntries != null && adEntries.size() > 0) {
                        LogUtils.d(TAG, "[loading reward video ad] " + adEntries);
                        // Set before the loader starts and cleared only in onLoadFinished, so if
                        // the loader never calls back, later loads keep being rejected as already
                        // loading.
                        loading = true;
                        // The loader gets the whole entry list; its callback decides success by
                        // whether at least one entry loaded.
                        new RewardVideoAdLoader(adEntries, new RewardVideoAdLoader.RewardVideoAdLoaderListener() {
                            @Override
                            public void onLoadFinished(List<RewardVideoAdInfo> successList, List<RewardVideoAdInfo> failedList) {
                                // Cleared first so that the automatic show below, or a new load
                                // from inside a caller's callback, is not blocked by a stale flag.
                                loading = false;
                                LogUtils.d(TAG, "[reward video ad is all return] successList=" + successList + ",failedList=" + failedList);
                                if (successList != null && successList.size() > 0) {
                                    // One successful entry is enough to mark the slot ready and
                                    // report success, even when others are in failedList.
                                    ready = true;
                                    if (adListener != null) {
                                        adListener.onAdLoaded();
                                    }
                                    AdsEventInfo eventInfo = new AdsEventInfo();
                                    eventInfo.setEventName("game_load_ad_success");
                                    eventInfo.setScene(scene);
                                    eventInfo.setZeusPosId(zeusPosId);
                                    eventInfo.setAdType(AdType.VIDEO);
                                    AdEventReporter.report(eventInfo);
                                    // The flag is cleared before show so a new load started from
                                    // within the show callbacks does not show twice; show rechecks
                                    // readiness itself.
                                    if (showWhenLoaded) {
                                        showWhenLoaded = false;
                                        show(scene);
                                    }
                                } else {
                                    if (adListener != null) {
                                        adListener.onAdError(1602, "reward video ad load failed.");
                                    }
                                    AdsEventInfo eventInfo = new AdsEventInfo();
                                    eventInfo.setEventName("game_load_ad_failed");
                                    eventInfo.setScene(scene);
                                    eventInfo.setZeusPosId(zeusPosId);
                                    eventInfo.setAdType(AdType.VIDEO);
                                    eventInfo.setMsg("RewardVideoAd ad load failed.");
                                    AdEventReporter.report(eventInfo);
                                }
                            }
                        }).startLoad();
                    } else {
                        // Reached when the constructor created no entries or destroy has emptied
                        // the list.
                        LogUtils.e(TAG, "[Load RewardVideoAd error] RewardVideoAd plugin list is null.");
                        if (adListener != null) {
                            adListener.onAdError(1602, "RewardVideoAd plugin list is null.");
                        }
                        eventInfo = new AdsEventInfo();
                        eventInfo.setEventName("game_load_ad_failed");
                        eventInfo.setScene(scene);
                        eventInfo.setZeusPosId(zeusPosId);
                        eventInfo.setAdType(AdType.VIDEO);
                        eventInfo.setMsg("RewardVideoAd plugin list is null.");
                        AdEventReporter.report(eventInfo);
                    }
                }
            }
        });
    }

    // 激励视频广告缓存定时任务
    private void scheduleCacheTask() {
        // Cancelling first means a second call replaces the old schedule rather than running two
        // timers at once.
        cancelTimers();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The pass runs on the main thread, where loads and destroy change the same flags.
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pass does nothing while a load is running or an ad is displayed,
                            // and it never sets loading, so a user load can start during a cache
                            // pass.
                            if (!loading && !showing && adEntries != null && adEntries.size() > 0) {

                                List<RewardVideoAdInfo> needLoadAdInfos = new ArrayList<>();
                                for (RewardVideoAdInfo entry : adEntries) {
                                    IRewardVideoAd rewardVideoAd = entry.getRewardVideoAd();
                                    IInterstitialAd interstitialAd = entry.getInterstitialAd();
                                    // An entry is re-cached when its ad reports not ready,
                                    // whichever of the two kinds it holds.
                                    if ((rewardVideoAd != null && !rewardVideoAd.isReady())
                                            || (interstitialAd != null && !interstitialAd.isReady())) {
                                        needLoadAdInfos.add(entry);
                                    }
                                }

                                if (needLoadAdInfos.size() > 0) {
                                    LogUtils.d(TAG, "[start to cache reward video ad] " + needLoadAdInfos);
                                    // 定时缓存未就绪的广告
                                    new RewardVideoAdLoader(needLoadAdInfos, new RewardVideoAdLoader.RewardVideoAdLoaderListener() {
                                        @Override
                                        public void onLoadFinished(List<RewardVideoAdInfo> successList, List<RewardVideoAdInfo> failedList) {
                                            // Cache results are only logged; ready is not set
                                            // here, but isReady rescans the entries, so newly
                                            // cached ads are found on the next show or isReady
                                            // call.
                                            LogUtils.d(TAG, "[to cache reward video ad is all return] successList=" + successList + ",failedList=" + failedList);
                                        }
                                    }).startLoad();
                                }
                            }
                        }
                    });
                }
            };
        }
        // The first cache pass runs 60 s after scheduling, then again 60 s after each run; the
        // Timer's own thread only posts it to the main thread.
        timer.schedule(timerTask, 60000L, 60000L);
    }

    /**
     * Timer.cancel stops future runs and TimerTask.cancel keeps the task from running again; both
     * fields are nulled so scheduleCacheTask builds fresh objects, since neither can be scheduled
     * again after cancel.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
