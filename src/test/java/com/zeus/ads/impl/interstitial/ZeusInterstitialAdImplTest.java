/*
 * Exercises ZeusInterstitialAdImpl on the 4399 plug-in. The tests cover a load, show and close
 * followed by loadAndShow, and the load guards that reject with code 1402 or 2004. They also cover
 * a position whose first ad never answers, so the loader times out and moves to the next ad. Each
 * ad made through interstitial() clears the shared calls list, and callbacks are written as
 * platform, zeus pos id, source pos id and scene.
 */
package com.zeus.ads.impl.interstitial;

import static com.zeus.ads.impl.AdJobSupport.eventNames;
import static com.zeus.ads.impl.AdJobSupport.fullRecorder;
import static com.zeus.ads.impl.AdJobSupport.idle;
import static com.zeus.ads.impl.AdJobSupport.idleFor;
import static com.zeus.ads.impl.AdJobSupport.position;
import static com.zeus.ads.impl.AdJobSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionSDK;
import com.zeus.ads.api.interstitial.IZeusInterstitialAdListener;
import com.zeus.ads.impl.core.plugin.AdControlPolicy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial ad over the 4399 plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusInterstitialAdImplTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = start();
    }

    private ZeusInterstitialAdImpl interstitial(String zeusPosId) {
        ZeusInterstitialAdImpl ad = new ZeusInterstitialAdImpl(activity, zeusPosId);
        // Clearing here, rather than in setUp, lets one test make several ads and compare each
        // one's calls alone.
        calls.clear();
        ad.setAdListener(fullRecorder(IZeusInterstitialAdListener.class, calls));
        return ad;
    }

    @Test
    public void loadShowAndLoadAndShow() {
        ZeusInterstitialAdImpl ad = interstitial("interstitial");
        ad.load();
        idle();
        ad.show("level1");
        idle();
        AdUnionSDK.<AdUnionInterstitial>latest("m4399-interstitial").close();
        idle();
        assertEquals(List.of("onAdLoaded", "onAdShow M4399_AD interstitial m4399-interstitial level1",
                "onAdClose M4399_AD interstitial m4399-interstitial level1"), calls);
        assertTrue(eventNames().containsAll(List.of("game_load_ad", "sdk_request_ad", "game_load_ad_success",
                "call_show_ad", "show_ad")));

        // The second ad reuses the position; loadAndShow gives onAdLoaded then onAdShow with scene
        // level2, and no close because the ad is left open.
        interstitial("interstitial").loadAndShow("level2");
        idle();
        assertEquals(List.of("onAdLoaded", "onAdShow M4399_AD interstitial m4399-interstitial level2"), calls);
    }

    @Test
    public void rejectsLoadsThatOverlapComeTooOftenOrAreBlocked() throws Exception {
        ZeusInterstitialAdImpl ad = interstitial("interstitial");
        // Show before any load gives the "not ready" error, and the second load, made before the
        // first finishes, is rejected as still loading.
        ad.show("s");
        ad.load();
        ad.load();
        idle();
        // The throttle holds from the millisecond after the first load on: leave the clock that room.
        Thread.sleep(10);
        ad.load();
        idle();
        // Trace: show fails, the second load fails, the first load succeeds on idle, and the load
        // after 10 ms is refused as too frequent.
        assertEquals(List.of("onAdError 1402 The InterstitialAd is not ready,please load ad first.",
                "onAdError 1402 InterstitialAd is loading.", "onAdLoaded",
                "onAdError 1402 InterstitialAd is load too frequently."), calls);
        // A wait of 2.1 s on the real clock is long enough for the throttle to let the next load
        // through, so the fifth entry is onAdLoaded.
        Thread.sleep(2100);
        ad.load();
        idle();
        assertEquals("onAdLoaded", calls.get(4));

        // blockAd rejects the load; init(null) afterwards restores the default policy so the later
        // steps are not blocked.
        AdControlPolicy.init(new JSONObject().put("blockAd", true));
        interstitial("interstitial").load();
        idle();
        assertEquals(List.of("onAdError 1402 isBlockAd=true."), calls);
        AdControlPolicy.init(null);

        // "nowhere" has no configured position, so no plug-in list is found for it.
        interstitial("nowhere").load();
        idle();
        assertEquals(List.of("onAdError 1402 InterstitialAd plugin list is null."), calls);

        // With no active network the load fails with code 2004, not 1402.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        interstitial("interstitial").load();
        idle();
        assertEquals(List.of("onAdError 2004 InterstitialAd net is invalid."), calls);
    }

    @Test
    public void aSilentAdTimesOutAndTheNextLoadsWithOneReport() throws Exception {
        position("inter2", "INTERSTITIAL", "INTERSTITIAL:int-silent", "INTERSTITIAL:int-full");
        // int-silent never calls back: nothing is reported at 9900 ms, and at 10000 ms the loader
        // moves on, int-full loads and onAdLoaded is reported once.
        AdUnionSDK.setFill("int-silent", AdUnionSDK.NO_ANSWER);
        ZeusInterstitialAdImpl ad = interstitial("inter2");
        ad.load();
        idleFor(9900);
        assertTrue(calls.isEmpty());
        idleFor(100);
        assertEquals(List.of("onAdLoaded"), calls);
        // Thirty more seconds bring no further callback, and show uses int-full, the ad that
        // loaded.
        idleFor(30000);
        ad.show("s");
        idle();
        assertEquals(List.of("onAdLoaded", "onAdShow M4399_AD inter2 int-full s"), calls);
    }
}
