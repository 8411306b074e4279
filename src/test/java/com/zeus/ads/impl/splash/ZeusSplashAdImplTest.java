package com.zeus.ads.impl.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionSplash;
import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.splash.IZeusSplashAdListener;
import com.zeus.ads.impl.core.plugin.config.AdConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J12: the splash ad over the 4399 plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusSplashAdImplTest {
    private Activity activity;
    private FrameLayout container;
    private final List<String> calls = new ArrayList<>();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void start() {
        activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        idle(0);
        container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
    }

    private static String info(String what, AdsInfo i) {
        return what + " " + i.getAdPlatform() + " " + i.getZeusPosId() + " " + i.getSourcePosId() + " " + i.getScene();
    }

    private ZeusSplashAdImpl splash(String zeusPosId, int requestTimeout) {
        ZeusSplashAdImpl ad = new ZeusSplashAdImpl(activity, zeusPosId, container, requestTimeout);
        calls.clear();
        ad.setAdListener(new IZeusSplashAdListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdError(int code, String msg) { calls.add(code + " " + msg); }
            public void onAdShow(AdsInfo i) { calls.add(info("show", i)); }
            public void onAdClick(AdsInfo i) { calls.add(info("click", i)); }
            public void onAdClose(AdsInfo i) { calls.add(info("close", i)); }
        });
        return ad;
    }

    /** Loads one splash position whose M4399_AD ads have these pos ids, in order. */
    private static void position(String zeusPosId, String... posIds) throws Exception {
        JSONArray ads = new JSONArray();
        for (String posId : posIds) {
            ads.put(new JSONObject().put("platform", "M4399_AD").put("type", "SPLASH").put("posId", posId));
        }
        AdConfigManager.init(new JSONArray().put(
                new JSONObject().put("zeusPosId", zeusPosId).put("type", "SPLASH").put("ads", ads)));
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZeusAdsAnalytics")) {
            names.add(item.msg.replaceAll("^AdsEventInfo\\{eventName=([^,]*),.*", "$1"));
        }
        return names;
    }

    @Test
    public void showsTheSplashUntilItDismisses() {
        start();
        splash("splash", 5000).show("launch");
        idle(0);
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("loaded", "show M4399_AD splash m4399-splash launch"), calls);
        assertTrue(events().containsAll(List.of("game_load_ad", "sdk_request_ad", "game_load_ad_success", "show_ad")));
        idle(5000);
        assertEquals(0, container.getChildCount());
        assertEquals("close M4399_AD splash m4399-splash launch", calls.get(2));
        idle(10000);
        assertEquals(3, calls.size());
    }

    @Test
    public void fallsBackToTheNextPlatformInConfigOrder() throws Exception {
        start();
        position("splash2", "sp-empty", "sp-full");
        AdUnionSDK.setFill("sp-empty", AdUnionSDK.NO_FILL);
        splash("splash2", 5000).show("launch");
        idle(0);
        assertEquals(List.of("loaded", "show M4399_AD splash2 sp-full launch"), calls);
        AdUnionSDK.<AdUnionSplash>latest("sp-full").close();
        idle(0);
        assertEquals(0, container.getChildCount());
        assertEquals("close M4399_AD splash2 sp-full launch", calls.get(2));
    }

    @Test
    public void noFillNoNetworkAndNoAnswerGiveErrors() throws Exception {
        start();
        position("splash3", "sp-none-1", "sp-none-2");
        AdUnionSDK.setFill("sp-none-1", AdUnionSDK.NO_FILL);
        AdUnionSDK.setFill("sp-none-2", AdUnionSDK.NO_FILL);
        splash("splash3", 5000).show("s");
        idle(0);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("1202 "));
        assertTrue(events().contains("game_load_ad_failed"));
        idle(10000);
        assertEquals(1, calls.size());

        position("splash4", "sp-silent");
        AdUnionSDK.setFill("sp-silent", AdUnionSDK.NO_ANSWER);
        splash("splash4", 3000).show("s");
        idle(2900);
        assertTrue(calls.isEmpty());
        idle(100);
        assertEquals(List.of("1202 SplashAd load time out."), calls);

        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash("splash", 5000).show("s");
        idle(0);
        assertEquals(List.of("2004 The network is unavailable."), calls);
    }
}
