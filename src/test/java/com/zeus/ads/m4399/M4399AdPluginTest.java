package com.zeus.ads.m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionSDK;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.core.plugin.AdPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * J11 and J17: the 4399 ad plug-in that ZeusAds.init made, and its banner.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399AdPluginTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start() {
        Activity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        idle();
        return activity;
    }

    private static IAdPlugin plugin() {
        return AdPluginManager.getInstance().getAdPlugins().get(AdPlatform.M4399_AD);
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZeusAdsAnalytics")) {
            names.add(item.msg.replaceAll("^AdsEventInfo\\{eventName=([^,]*),.*", "$1"));
        }
        return names;
    }

    @Test
    public void pluginSupportsSixTypesAndRefusesMissingArguments() {
        Activity a = start();
        IAdPlugin p = plugin();
        assertTrue(p instanceof M4399Ad);
        assertTrue(M4399Ad.sInit);
        for (AdType type : AdType.values()) {
            assertEquals(type.name(), type != AdType.NATIVE_INTERSTITIAL, p.isSupport(type));
        }
        FrameLayout c = new FrameLayout(a);
        assertNotNull(p.createBannerAd(a, "p", c));
        assertNotNull(p.createSplashAd(a, "p", c, null, null));
        assertNotNull(p.createInterstitialAd(a, "p"));
        assertNotNull(p.createRewardVideoAd(a, "p"));
        assertNotNull(p.createFullScreenVideoAd(a, "p"));
        assertNotNull(p.createNativeAd(a, "p", 0, 0));
        for (Activity act : new Activity[]{null, a}) {
            String posId = act == null ? "p" : "";
            assertNull(p.createBannerAd(act, posId, c));
            assertNull(p.createSplashAd(act, posId, c, null, null));
            assertNull(p.createInterstitialAd(act, posId));
            assertNull(p.createRewardVideoAd(act, posId));
            assertNull(p.createFullScreenVideoAd(act, posId));
            assertNull(p.createNativeAd(act, posId, 0, 0));
        }
        assertNull(p.createBannerAd(a, "p", null));
        assertNull(p.createSplashAd(a, "p", null, null, null));
        assertNull(p.createNativeInterstitialAd(a, "p"));
    }

    @Test
    public void bannerShowsAt54dpAndClosesFromTheSdk() {
        Activity a = start();
        FrameLayout container = new FrameLayout(a);
        a.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        IBannerAd banner = plugin().createBannerAd(a, "banner-j17", container);
        List<String> calls = new ArrayList<>();
        banner.setAdListener(new IBannerAdListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdError(int code, String msg) { calls.add(code + " " + msg); }
            public void onAdShow(AdPlatform p, String id) { calls.add("show " + p + " " + id); }
            public void onAdClick(AdPlatform p, String id) { calls.add("click"); }
            public void onAdClose(AdPlatform p, String id) { calls.add("close " + p + " " + id); }
        });
        banner.show("home");
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(DimensUtils.dip2px(a, 54), container.getChildAt(0).getLayoutParams().height);
        banner.show("home");
        idle();
        assertEquals(List.of("loaded", "show M4399_AD banner-j17", "-1 banner is showing"), calls);
        assertEquals(List.of("sdk_request_ad", "sdk_request_ad_success", "show_ad"), events());

        AdUnionSDK.<AdUnionBanner>latest("banner-j17").close();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals("close M4399_AD banner-j17", calls.get(3));

        banner.show("home");
        idle();
        assertEquals(1, container.getChildCount());
        banner.hide();
        assertEquals(0, container.getChildCount());
        banner.show("home");
        idle();
        assertEquals(1, container.getChildCount());
        banner.destroy();
        banner.show("home");
        idle();
        assertEquals(0, container.getChildCount());
    }
}
