/*
 * Exercises the 4399 ad plug-in that AdPluginManager holds after app init: which ad types it
 * supports, which missing arguments make its factories return null, and how banner, splash,
 * full-screen video and native ads behave across show, close, hide, destroy and repeated loads.
 * Each test starts an activity with AdJobSupport.start, drives the ad, then runs the main looper
 * with idle or idleFor before asserting, so posted work has run. Listener calls are recorded as
 * strings, and AdUnionSDK.latest gives the SDK object made for a position id, so a test can answer
 * or click that object directly.
 */
package com.zeus.ads.m4399;

import static com.zeus.ads.impl.AdJobSupport.eventNames;
import static com.zeus.ads.impl.AdJobSupport.idle;
import static com.zeus.ads.impl.AdJobSupport.idleFor;
import static com.zeus.ads.impl.AdJobSupport.recorder;
import static com.zeus.ads.impl.AdJobSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.AdUnionSDK;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.core.plugin.AdPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The 4399 ad plug-in that ZeusAds.init made, its banner, and how its ads handle late
 * answers and replaced requests.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399AdPluginTest {

    /**
     * Reads the instance that init registered rather than building one, so call it only after
     * start().
     */
    private static IAdPlugin plugin() {
        return AdPluginManager.getInstance().getAdPlugins().get(AdPlatform.M4399_AD);
    }

    @Test
    public void pluginSupportsSixTypesAndRefusesMissingArguments() {
        Activity a = start();
        IAdPlugin p = plugin();
        assertTrue(p instanceof M4399Ad);
        assertTrue(M4399Ad.sInit);
        // Every type but NATIVE_INTERSTITIAL must be supported; the type name labels a failure.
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
        // Two passes, each with exactly one bad argument: a null activity with a valid id, then a
        // real activity with an empty id; every factory must return null in both.
        for (Activity act : new Activity[]{null, a}) {
            String posId = act == null ? "p" : "";
            assertNull(p.createBannerAd(act, posId, c));
            assertNull(p.createSplashAd(act, posId, c, null, null));
            assertNull(p.createInterstitialAd(act, posId));
            assertNull(p.createRewardVideoAd(act, posId));
            assertNull(p.createFullScreenVideoAd(act, posId));
            assertNull(p.createNativeAd(act, posId, 0, 0));
        }
        // The two factories that take a container refuse a null one, and the native interstitial
        // factory returns null even with valid arguments, matching isSupport above.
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
        banner.setAdListener(recorder(IBannerAdListener.class, calls));
        banner.show("home");
        idle();
        assertEquals(1, container.getChildCount());
        // The height must equal 54 dp converted by DimensUtils.dip2px for this activity, so the
        // check holds at any screen density.
        assertEquals(DimensUtils.dip2px(a, 54), container.getChildAt(0).getLayoutParams().height);
        banner.show("home");
        idle();
        assertEquals(List.of("onAdLoaded", "onAdShow M4399_AD banner-j17", "onAdError -1 banner is showing"), calls);
        assertEquals(List.of("sdk_request_ad", "sdk_request_ad_success", "show_ad"), eventNames());

        // Closing from the SDK side, through the banner object made for this position id, must
        // remove the view and report onAdClose as the fourth call.
        AdUnionSDK.<AdUnionBanner>latest("banner-j17").close();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals("onAdClose M4399_AD banner-j17", calls.get(3));

        banner.show("home");
        idle();
        assertEquals(1, container.getChildCount());
        // hide takes effect at once: the child count is checked without running the looper.
        banner.hide();
        assertEquals(0, container.getChildCount());
        // A show followed by hide before the looper runs: the pending show must not add a view
        // after the hide.
        banner.show("home");
        banner.hide();
        idle();
        assertEquals(0, container.getChildCount());
        banner.show("home");
        idle();
        assertEquals(1, container.getChildCount());
        banner.destroy();
        banner.show("home");
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashWithoutAnAppIdFailsAtOnce() {
        Activity a = start();
        // The flag is cleared only around constructing and showing, and set back before idle, so
        // later tests still see it set.
        M4399Ad.sInit = false;
        // The empty third argument must produce exactly one listener call, error -1 "appId is
        // null", once the looper runs.
        ISplashAd splash = new M4399SplashAd(a, new FrameLayout(a), "", "splash-j11");
        List<String> calls = new ArrayList<>();
        splash.setAdListener(recorder(ISplashAdListener.class, calls));
        splash.show("launch");
        M4399Ad.sInit = true;
        idle();
        assertEquals(List.of("onAdError -1 appId is null"), calls);
    }

    @Test
    public void aLateVideoAnswerDoesNotReadyTheNextRequest() {
        Activity a = start();
        // NO_ANSWER keeps the SDK silent for this id, so the first load is still waiting while
        // idleFor advances eight seconds of looper time.
        AdUnionSDK.setFill("fs-late", AdUnionSDK.NO_ANSWER);
        IFullScreenVideoAd video = plugin().createFullScreenVideoAd(a, "fs-late");
        video.load(null);
        idleFor(8000);
        AdUnionFullScreenVideo first = AdUnionSDK.latest("fs-late");
        // A second load replaces the first, and only then does the first SDK object answer; that
        // late fill must not mark the new request ready.
        video.load(null);
        first.fill();
        idle();
        assertFalse(video.isReady());
    }

    @Test
    public void nativeAdReleasesTheObjectsItReplaces() {
        Activity a = start();
        FrameLayout container = new FrameLayout(a);
        a.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        INativeAd ad = plugin().createNativeAd(a, "native-j11", 0, 0);
        List<String> calls = new ArrayList<>();
        ad.setAdListener(recorder(INativeAdListener.class, calls));
        ad.load(null);
        idle();
        // Shown into a container that is never attached, so no show is reported; then a second
        // load replaces that SDK object, and a click on the replaced one must reach no listener
        // method.
        ad.show(a, new FrameLayout(a), "off-screen");
        AdUnionNative unexposed = AdUnionSDK.latest("native-j11");
        ad.load(null);
        idle();
        unexposed.click();
        idle();
        assertTrue(calls.isEmpty());

        ad.show(a, container, "home");
        idle();
        assertEquals(List.of("onAdShow M4399_AD native-j11"), calls);
        AdUnionNative exposed = AdUnionSDK.latest("native-j11");
        // destroy must not make the ad request another SDK object: latest still returns the
        // exposed one.
        ad.destroy();
        assertSame(exposed, AdUnionSDK.latest("native-j11"));
    }
}
