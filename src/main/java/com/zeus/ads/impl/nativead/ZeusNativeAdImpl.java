/*
 * Presents one native ad position backed by several third-party plugins, tried in config order. A
 * constructor resolves the container view and builds the candidate ad objects; load and
 * loadAndShow run loadAd on the main thread, which reports events, applies network, policy,
 * in-progress and frequency checks, then loads all candidates through NativeAdLoader. show picks
 * the first candidate that reports ready, detaches any previously shown ad, attaches
 * nativeAdListener and displays the new one in the container. loading guards against overlapping
 * loads, showWhenLoaded carries a pending show across a load, and destroy tears down every
 * candidate and the container.
 */
package com.zeus.ads.impl.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.nativead.IZeusNativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.DimensUtils;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc: 支持多个三方SDK形式加载
 */
public class ZeusNativeAdImpl implements IZeusNativeAd {
    private static final String TAG = ZeusNativeAdImpl.class.getName();
    /**
     * Weak, so this object does not keep the activity alive; get() returns null once the activity
     * has been collected, and show and destroy pass on whatever it returns.
     */
    private WeakReference<Activity> activityRef;
    private String zeusPosId;
    /**
     * Last scene given to show or loadAndShow, null included, while load keeps the previous value.
     * It goes into event reports, and into AdsInfo as an empty string when null or empty.
     */
    private String scene;
    private ViewGroup container;
    /**
     * Caches the most recent isReady result. isReady overwrites it on every call, so the
     * assignments elsewhere last only until the next check.
     */
    private boolean ready;
    private boolean loading;
    /**
     * Time in milliseconds of the last load that passed every check in loadAd, used for the 2000
     * ms throttle; 0 means no load yet.
     */
    private long lastLoadTime;
    /**
     * Set by loadAndShow when nothing is ready, so a successful load ends with show(scene). It is
     * cleared by load and just before that deferred show runs.
     */
    private boolean showWhenLoaded;
    private List<NativeAdInfo> adInfos;
    /**
     * The ad currently attached to nativeAdListener and shown, or null; at most one candidate is
     * attached at a time.
     */
    private INativeAd currentAd;
    private IZeusNativeAdListener adListener;

    /**
     * Uses the caller's layout as the container and sizes ads from its measured dimensions, which
     * are 0 if the layout has not been measured yet.
     */
    public ZeusNativeAdImpl(Activity activity, String posId, ViewGroup layout) {
        this.container = layout;
        createAdInfos(activity, posId, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }

    /**
     * Creates its own hidden FrameLayout in the activity's content view at the given position and
     * size, and sizes ads to width by height.
     */
    public ZeusNativeAdImpl(Activity activity, String posId, int positionX, int positionY,
                            int width, int height) {
        LogUtils.d(TAG, "[Create ZeusNativeAd] " + posId);
        FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout layout = new FrameLayout(activity);
        layout.setVisibility(View.GONE);
        contentView.removeView(layout);
        int windowWidth = DimensUtils.getWindowWidth(activity);
        int windowHeight = DimensUtils.getWindowHeight(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // The right and bottom margins take up the rest of the window, so the box lands at
        // (positionX, positionY). Example on a 1080x1920 window with x=0, y=1600 and size
        // 1080x320: margins are left 0, top 1600, right 0, bottom 0.
        params.setMargins(positionX, positionY, windowWidth - positionX - width,
                windowHeight - positionY - height);
        contentView.addView(layout, params);
        this.container = layout;
        createAdInfos(activity, posId, width, height);
    }

    /**
     * Matches with equals and returns the first entry in config order; null for a null ad or no
     * match.
     */
    private NativeAdInfo findAdInfo(INativeAd nativeAd) {
        if (nativeAd != null && adInfos != null) {
            for (NativeAdInfo info : adInfos) {
                if (nativeAd.equals(info.getNativeAd())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Forwards plugin events to adListener, tagged with this slot's zeusPosId and scene. Click,
     * close and show always call AdDisplayTracker.update, even when no listener is set.
     */
    private INativeAdListener nativeAdListener = new INativeAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on NativeAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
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
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on NativeAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(!TextUtils.isEmpty(scene) ? scene : "");
                adListener.onAdClose(adsInfo);
            }

            AdDisplayTracker.update();
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            LogUtils.e(TAG, "[on NativeAd error] code=" + errorCode + ",msg=" + errorMsg);
            if (adListener != null) {
                // Every plugin error is forwarded under code 1502, with the plugin's code and
                // message folded into the text: code 3 with msg "no fill" becomes "[code=3,msg=no
                // fill]". Unlike the other events, this one does not call AdDisplayTracker.update.
                adListener.onAdError(1502,
                        "[code=" + errorCode + ",msg=" + errorMsg + "]");
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on NativeAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                AdsInfo adsInfo = new AdsInfo();
                adsInfo.setAdPlatform(adPlatform);
                adsInfo.setZeusPosId(zeusPosId);
                adsInfo.setSourcePosId(sourcePosId);
                adsInfo.setScene(!TextUtils.isEmpty(scene) ? scene : "");
                adListener.onAdShow(adsInfo);
            }

            AdDisplayTracker.update();
        }
    };

    /**
     * Builds one entry per config whose plugin exists, supports the type, passes AdControlPolicy and
     * returns an ad object. Config order becomes load and show priority. adInfos is always
     * non-null afterwards, and empty when nothing qualifies.
     */
    private void createAdInfos(Activity activity, String posId, int nativeAdWidth, int nativeAdHeight) {
        activityRef = new WeakReference<>(activity);
        this.zeusPosId = posId;
        adInfos = new ArrayList<>();
        List<AdConfig> configs = AdConfigManager.getAdConfigs(posId, AdType.NATIVE);
        LogUtils.d(TAG, "[Get third NativeAd config] " + configs);
        if (configs != null && configs.size() > 0) {
            Map<AdPlatform, IAdPlugin> pluginMap = AdPluginManager.getInstance().getAdPlugins();
            if (pluginMap != null) {
                for (AdConfig adConfig : configs) {
                    AdPlatform adPlatform = adConfig.getAdPlatform();
                    AdType adType = adConfig.getAdType();
                    String sourcePosId = adConfig.getAdPosId();
                    IAdPlugin nativeAdPlugin = pluginMap.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third NativeAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (nativeAdPlugin == null) {
                        LogUtils.w(TAG, "[Create third NativeAd failed] Not found NativeAd plugin:" + adPlatform);
                        continue;
                    }
                    if (!nativeAdPlugin.isSupport(adType)) {
                        LogUtils.w(TAG, "[Create third NativeAd failed] The ad plugin is not support AdType:" + adType);
                        continue;
                    }
                    // isPlatformSupported takes no platform argument, so it is called right after
                    // setCurrentPlatform for this platform.
                    AdControlPolicy.setCurrentPlatform(adPlatform);
                    if (!AdControlPolicy.isPlatformSupported()) {
                        LogUtils.w(TAG, "[Create third NativeAd failed] The ad plugin is not support!");
                        continue;
                    }
                    INativeAd nativeAd = null;
                    LogUtils.d(TAG, "[Start create third NativeAd object] adPlatform=" + adPlatform + ",adType=" + adType);
                    // Only NATIVE configs produce an ad object; any other type the plugin supports
                    // leaves nativeAd null, and that config adds no entry.
                    if (adType == AdType.NATIVE) {
                        nativeAd = nativeAdPlugin.createNativeAd(activity, sourcePosId, nativeAdWidth, nativeAdHeight);
                    }
                    if (nativeAd != null) {
                        NativeAdInfo adInfo = new NativeAdInfo();
                        adInfo.setAdPlatform(adPlatform);
                        adInfo.setAdPosId(sourcePosId);
                        adInfo.setNativeAd(nativeAd);
                        adInfos.add(adInfo);
                        LogUtils.d(TAG, "[Create third NativeAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[Get third NativeAd config is null] " + posId);
        }
        if (adInfos.size() == 0) {
            LogUtils.e(TAG, "[NativeAd error] NativeAd plugin list is null.");
        }
    }

    /**
     * The checks run in this order: network, block, no general ad, already loading, frequency. The
     * first that fails reports 2004 or 1502 to adListener and stops; only the network, loading and
     * frequency failures also report game_load_ad_failed.
     */
    private void loadAd() {
        LogUtils.d(TAG, "[Load NativeAd] zeusPosId=" + zeusPosId);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reported on every call before any check, so rejected attempts are counted too.
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("game_load_ad");
                eventInfo.setScene(scene);
                eventInfo.setZeusPosId(zeusPosId);
                eventInfo.setAdType(AdType.NATIVE);
                AdEventReporter.report(eventInfo);

                // Network availability is checked against the context held by AdContextHolder, not
                // against the activity.
                if (!NetworkUtils.isNetworkAvailable(AdContextHolder.getInstance().getContext())) {
                    LogUtils.e(TAG, "[Load NativeAd error] net is invalid.");
                    if (adListener != null) {
                        adListener.onAdError(2004, "NativeAd net is invalid.");
                    }
                    AdsEventInfo eventInfoFailed = new AdsEventInfo();
                    eventInfoFailed.setEventName("game_load_ad_failed");
                    eventInfoFailed.setScene(scene);
                    eventInfoFailed.setZeusPosId(zeusPosId);
                    eventInfoFailed.setAdType(AdType.NATIVE);
                    eventInfoFailed.setMsg("NativeAd net is invalid.");
                    AdEventReporter.report(eventInfoFailed);

                    return;
                }
                if (AdControlPolicy.isBlockAd()) {
                    if (adListener != null) {
                        adListener.onAdError(1502, "isBlockAd=true.");
                    }
                    LogUtils.e(TAG, "[NativeAd error] isBlockAd=true.");

                    return;
                }
                if (AdControlPolicy.isNoGeneralAd()) {
                    if (adListener != null) {
                        adListener.onAdError(1502, "is no general ad.");
                    }
                    LogUtils.e(TAG, "[NativeAd error] is no general ad.");

                    return;
                }
                if (loading) {
                    LogUtils.e(TAG, "[Load NativeAd error] NativeAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1502, "NativeAd is loading.");
                    }

                    AdsEventInfo eventInfoFailed = new AdsEventInfo();
                    eventInfoFailed.setEventName("game_load_ad_failed");
                    eventInfoFailed.setScene(scene);
                    eventInfoFailed.setZeusPosId(zeusPosId);
                    eventInfoFailed.setAdType(AdType.NATIVE);
                    eventInfoFailed.setMsg("NativeAd is loading.");
                    AdEventReporter.report(eventInfoFailed);

                    return;
                }
                // Rejects a load within 2000 ms of the last accepted one. Example: last load at
                // 10000 and now 11500 gives a gap of 1500, which is rejected; at 12000 the gap is
                // 2000 and passes. A clock reading earlier than lastLoadTime skips the check.
                if (lastLoadTime > 0 && System.currentTimeMillis() > lastLoadTime
                        && (System.currentTimeMillis() - lastLoadTime) < 2000L) {
                    if (adListener != null) {
                        adListener.onAdError(1502, "NativeAd is load too frequently.");
                    }

                    AdsEventInfo eventInfoFailed = new AdsEventInfo();
                    eventInfoFailed.setEventName("game_load_ad_failed");
                    eventInfoFailed.setScene(scene);
                    eventInfoFailed.setZeusPosId(zeusPosId);
                    eventInfoFailed.setAdType(AdType.NATIVE);
                    eventInfoFailed.setMsg("NativeAd is load too frequently.");
                    AdEventReporter.report(eventInfoFailed);

                    return;
                }
                // Stamped before the candidate list is checked, so a load that then fails on an
                // empty list still starts the 2000 ms window.
                lastLoadTime = System.currentTimeMillis();
                if (adInfos != null && adInfos.size() > 0) {
                    LogUtils.d(TAG, "[Loading NativeAd] " + adInfos);
                    // Set before loading starts and cleared only in onAllLoaded, so any loadAd in
                    // between is rejected as already loading.
                    loading = true;
                    new NativeAdLoader(adInfos, new NativeAdLoader.LoaderCallback() {
                        @Override
                        public void onAllLoaded(List<NativeAdInfo> successList, List<NativeAdInfo> failList) {
                            loading = false;
                            LogUtils.d(TAG, "[NativeAd is all return] successList=" + successList + ",failedList=" + failList);
                            // A single success among the candidates counts as loaded for the whole
                            // position; the fail list is only logged.
                            if (successList != null && successList.size() > 0) {
                                ready = true;
                                if (adListener != null) {
                                    adListener.onAdLoaded();
                                }

                                AdsEventInfo eventInfoSuccess = new AdsEventInfo();
                                eventInfoSuccess.setEventName("game_load_ad_success");
                                eventInfoSuccess.setScene(scene);
                                eventInfoSuccess.setZeusPosId(zeusPosId);
                                eventInfoSuccess.setAdType(AdType.NATIVE);
                                AdEventReporter.report(eventInfoSuccess);

                                // Cleared before show, so a show that fails leaves no pending show
                                // for the next load; show(scene) checks readiness again itself.
                                if (showWhenLoaded) {
                                    showWhenLoaded = false;
                                    show(scene);
                                }
                            } else {
                                if (adListener != null) {
                                    adListener.onAdError(1502, "NativeAd load failed.");
                                }

                                AdsEventInfo eventInfoFailed = new AdsEventInfo();
                                eventInfoFailed.setEventName("game_load_ad_failed");
                                eventInfoFailed.setScene(scene);
                                eventInfoFailed.setZeusPosId(zeusPosId);
                                eventInfoFailed.setAdType(AdType.NATIVE);
                                eventInfoFailed.setMsg("NativeAd load failed.");
                                AdEventReporter.report(eventInfoFailed);
                            }
                        }
                    }).start();
                } else {
                    // Reached with an empty candidate list, as when no config qualified in
                    // createAdInfos or after destroy has cleared it.
                    LogUtils.e(TAG, "[Load NativeAd error] NativeAd plugin list is null.");
                    if (adListener != null) {
                        adListener.onAdError(1502, "NativeAd plugin list is null.");
                    }
                    AdsEventInfo eventInfoFailed = new AdsEventInfo();
                    eventInfoFailed.setEventName("game_load_ad_failed");
                    eventInfoFailed.setScene(scene);
                    eventInfoFailed.setZeusPosId(zeusPosId);
                    eventInfoFailed.setAdType(AdType.NATIVE);
                    eventInfoFailed.setMsg("NativeAd plugin list is null.");
                    AdEventReporter.report(eventInfoFailed);
                }
            }
        });
    }

    /**
     * Detaches container from the activity's content view and empties it; after this, hide has no
     * container to empty.
     */
    public void removeContainer(Activity activity) {
        if (activity != null && container != null) {
            FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.removeView(container);
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void destroy() {
        // Order matters: hide runs first while currentAd is still set, then the listener is
        // dropped so no later events reach the caller, then every candidate is detached and
        // destroyed. Clearing adInfos makes isReady return false and show report not ready
        // afterwards.
        LogUtils.d(TAG, "[NativeAd destroy] ");
        hide();
        adListener = null;
        if (currentAd != null) {
            currentAd.setAdListener(null);
            currentAd.hide();
            currentAd = null;
        }
        if (adInfos != null) {
            for (NativeAdInfo info : adInfos) {
                INativeAd nativeAd = info.getNativeAd();
                if (nativeAd != null) {
                    nativeAd.setAdListener(null);
                    nativeAd.hide();
                    nativeAd.destroy();
                }
            }
            adInfos.clear();
        }
        if (activityRef != null) {
            removeContainer(activityRef.get());
            activityRef.clear();
        }
    }

    @Override
    public void hide() {
        // Hides the shown ad but keeps it as currentAd and still attached; the container is
        // emptied and set to GONE.
        LogUtils.d(TAG, "[NativeAd hide] ");
        if (currentAd != null) {
            currentAd.hide();
        }
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        // Recomputes readiness by asking each candidate and stops at the first ready one. Once
        // destroy has cleared adInfos, the loop runs zero times and the result is false.
        ready = false;
        for (NativeAdInfo info : adInfos) {
            INativeAd nativeAd = info.getNativeAd();
            if (nativeAd != null && nativeAd.isReady()) {
                ready = true;
                break;
            }
        }
        LogUtils.d(TAG, "[NativeAd isReady] " + ready);

        return ready;
    }

    @Override
    public void load() {
        // A plain load cancels any pending show left by an earlier loadAndShow.
        showWhenLoaded = false;
        loadAd();
    }

    @Override
    public void loadAndShow() {
        loadAndShow(null);
    }

    @Override
    public void loadAndShow(String scene) {
        LogUtils.d(TAG, "[NativeAd loadAndShow] scene=" + scene);
        // Stored first so that both the immediate show and the deferred show after loading use
        // this scene; if a candidate is already ready, no load is made.
        this.scene = scene;
        if (isReady()) {
            show(scene);
        } else {
            showWhenLoaded = true;
            loadAd();
        }
    }

    @Override
    public void setAdListener(IZeusNativeAdListener listener) {
        LogUtils.d(TAG, "[Set NativeAd listener] " + listener);
        adListener = listener;
    }

    @Override
    public void show() {
        show(null);
    }

    @Override
    public void show(String scene) {
        LogUtils.d(TAG, "[Call show NativeAd] scene=" + scene);
        this.scene = scene;
        // When no candidate is ready, reports 1502 and returns at once, leaving any shown ad
        // untouched.
        if (!isReady()) {
            if (adListener != null) {
                adListener.onAdError(1502, "The NativeAd is not ready,please load ad first.");
            }
            return;
        }
        // The previous ad is detached and hidden before a new one is picked, so its later click,
        // close or show events do not reach adListener.
        if (currentAd != null) {
            currentAd.setAdListener(null);
            currentAd.hide();
            currentAd = null;
        }
        if (adInfos != null && adInfos.size() > 0) {
            for (NativeAdInfo info : adInfos) {
                INativeAd nativeAd = info.getNativeAd();
                if (nativeAd != null && nativeAd.isReady()) {
                    currentAd = nativeAd;
                    break;
                }
            }
        }
        if (currentAd != null) {
            NativeAdInfo adInfo = findAdInfo(currentAd);
            if (adInfo != null) {
                // call_show_ad carries the chosen candidate's platform and source position id,
                // looked up through findAdInfo.
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("call_show_ad");
                eventInfo.setScene(scene);
                eventInfo.setAdType(AdType.NATIVE);
                eventInfo.setAdPlat(adInfo.getAdPlatform());
                eventInfo.setAdPosId(adInfo.getAdPosId());
                eventInfo.setZeusPosId(zeusPosId);
                AdEventReporter.report(eventInfo);
            }
            currentAd.setAdListener(nativeAdListener);
            // The activity comes from the weak reference and can be null. ready is reset here,
            // though isReady recomputes it on the next call.
            currentAd.show(activityRef.get(), container, scene);
            ready = false;
        }
    }

}
