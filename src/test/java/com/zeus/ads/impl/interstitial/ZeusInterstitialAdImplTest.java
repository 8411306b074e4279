package com.zeus.ads.impl.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionSDK;
import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.interstitial.IZeusInterstitialAdListener;
import com.zeus.ads.impl.core.plugin.AdControlPolicy;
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
 * J13: the interstitial ad over the 4399 plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusInterstitialAdImplTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void start() {
        activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        idle(0);
    }

    private static String info(String what, AdsInfo i) {
        return what + " " + i.getAdPlatform() + " " + i.getZeusPosId() + " " + i.getSourcePosId() + " " + i.getScene();
    }

    private ZeusInterstitialAdImpl interstitial(String zeusPosId) {
        ZeusInterstitialAdImpl ad = new ZeusInterstitialAdImpl(activity, zeusPosId);
        calls.clear();
        ad.setAdListener(new IZeusInterstitialAdListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdError(int code, String msg) { calls.add(code + " " + msg); }
            public void onAdShow(AdsInfo i) { calls.add(info("show", i)); }
            public void onAdClick(AdsInfo i) { calls.add(info("click", i)); }
            public void onAdClose(AdsInfo i) { calls.add(info("close", i)); }
        });
        return ad;
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZeusAdsAnalytics")) {
            names.add(item.msg.replaceAll("^AdsEventInfo\\{eventName=([^,]*),.*", "$1"));
        }
        return names;
    }

    @Test
    public void loadShowAndLoadAndShow() {
        start();
        ZeusInterstitialAdImpl ad = interstitial("interstitial");
        ad.load();
        idle(0);
        ad.show("level1");
        idle(0);
        AdUnionSDK.<AdUnionInterstitial>latest("m4399-interstitial").close();
        idle(0);
        assertEquals(List.of("loaded", "show M4399_AD interstitial m4399-interstitial level1",
                "close M4399_AD interstitial m4399-interstitial level1"), calls);
        assertTrue(events().containsAll(List.of("game_load_ad", "sdk_request_ad", "game_load_ad_success",
                "call_show_ad", "show_ad")));

        interstitial("interstitial").loadAndShow("level2");
        idle(0);
        assertEquals(List.of("loaded", "show M4399_AD interstitial m4399-interstitial level2"), calls);
    }

    @Test
    public void rejectsLoadsThatOverlapComeTooOftenOrAreBlocked() throws Exception {
        start();
        ZeusInterstitialAdImpl ad = interstitial("interstitial");
        ad.show("s");
        ad.load();
        ad.load();
        idle(0);
        ad.load();
        idle(0);
        assertEquals(List.of("1402 The InterstitialAd is not ready,please load ad first.",
                "1402 InterstitialAd is loading.", "loaded", "1402 InterstitialAd is load too frequently."), calls);
        Thread.sleep(2100);
        ad.load();
        idle(0);
        assertEquals("loaded", calls.get(4));

        AdControlPolicy.init(new JSONObject().put("blockAd", true));
        interstitial("interstitial").load();
        idle(0);
        assertEquals(List.of("1402 isBlockAd=true."), calls);
        AdControlPolicy.init(null);

        interstitial("nowhere").load();
        idle(0);
        assertEquals(List.of("1402 InterstitialAd plugin list is null."), calls);

        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        interstitial("interstitial").load();
        idle(0);
        assertEquals(List.of("2004 InterstitialAd net is invalid."), calls);
    }

    @Test
    public void aSilentAdTimesOutAndTheNextLoadsWithOneReport() throws Exception {
        start();
        JSONArray ads = new JSONArray();
        for (String posId : new String[]{"int-silent", "int-full"}) {
            ads.put(new JSONObject().put("platform", "M4399_AD").put("type", "INTERSTITIAL").put("posId", posId));
        }
        AdConfigManager.init(new JSONArray().put(
                new JSONObject().put("zeusPosId", "inter2").put("type", "INTERSTITIAL").put("ads", ads)));
        AdUnionSDK.setFill("int-silent", AdUnionSDK.NO_ANSWER);
        ZeusInterstitialAdImpl ad = interstitial("inter2");
        ad.load();
        idle(9900);
        assertTrue(calls.isEmpty());
        idle(100);
        assertEquals(List.of("loaded"), calls);
        idle(30000);
        ad.show("s");
        idle(0);
        assertEquals(List.of("loaded", "show M4399_AD inter2 int-full s"), calls);
    }
}
