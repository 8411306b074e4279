/*
 * Exercises ZeusSplashAdImpl shown into a full-size frame laid over the activity's content. The
 * tests cover a splash that dismisses itself and fallback to the next ad in config order when the
 * first gets no fill. They also cover error 1202 for no fill and for a timeout, and error 2004
 * when there is no network. splash() builds an ad with a request timeout and clears the shared
 * calls list, so each assertion sees one ad's callbacks.
 */
package com.zeus.ads.impl.splash;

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
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionSplash;
import com.zeus.ads.api.splash.IZeusSplashAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash ad over the 4399 plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusSplashAdImplTest {
    private Activity activity;
    private FrameLayout container;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = start();
        container = new FrameLayout(activity);
        // -1 is MATCH_PARENT for both sides, so the container covers the whole content area.
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
    }

    private ZeusSplashAdImpl splash(String zeusPosId, int requestTimeout) {
        ZeusSplashAdImpl ad = new ZeusSplashAdImpl(activity, zeusPosId, container, requestTimeout);
        calls.clear();
        ad.setAdListener(fullRecorder(IZeusSplashAdListener.class, calls));
        return ad;
    }

    @Test
    public void showsTheSplashUntilItDismisses() {
        // show loads and displays in one call; after the idle the splash view is the container's
        // only child.
        splash("splash", 5000).show("launch");
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("onAdLoaded", "onAdShow M4399_AD splash m4399-splash launch"), calls);
        assertTrue(eventNames().containsAll(List.of("game_load_ad", "sdk_request_ad", "game_load_ad_success", "show_ad")));
        // Five seconds of looper time let the splash dismiss itself, removing its view and
        // reporting onAdClose; ten more seconds bring no fourth call.
        idleFor(5000);
        assertEquals(0, container.getChildCount());
        assertEquals("onAdClose M4399_AD splash m4399-splash launch", calls.get(2));
        idleFor(10000);
        assertEquals(3, calls.size());
    }

    @Test
    public void fallsBackToTheNextPlatformInConfigOrder() throws Exception {
        position("splash2", "SPLASH", "SPLASH:sp-empty", "SPLASH:sp-full");
        // sp-empty fails at once, so sp-full shows instead, and closing it removes its view.
        AdUnionSDK.setFill("sp-empty", AdUnionSDK.NO_FILL);
        splash("splash2", 5000).show("launch");
        idle();
        assertEquals(List.of("onAdLoaded", "onAdShow M4399_AD splash2 sp-full launch"), calls);
        AdUnionSDK.<AdUnionSplash>latest("sp-full").close();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals("onAdClose M4399_AD splash2 sp-full launch", calls.get(2));
    }

    @Test
    public void noFillNoNetworkAndNoAnswerGiveErrors() throws Exception {
        position("splash3", "SPLASH", "SPLASH:sp-none-1", "SPLASH:sp-none-2");
        AdUnionSDK.setFill("sp-none-1", AdUnionSDK.NO_FILL);
        AdUnionSDK.setFill("sp-none-2", AdUnionSDK.NO_FILL);
        // With both ads at no fill there is a single error 1202 and a game_load_ad_failed event,
        // and the 5 s timeout passing later adds nothing.
        splash("splash3", 5000).show("s");
        idle();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onAdError 1202 "));
        assertTrue(eventNames().contains("game_load_ad_failed"));
        idleFor(10000);
        assertEquals(1, calls.size());

        position("splash4", "SPLASH", "SPLASH:sp-silent");
        AdUnionSDK.setFill("sp-silent", AdUnionSDK.NO_ANSWER);
        // With a 3000 ms timeout nothing is reported at 2900 ms, and the timeout error comes at
        // 3000 ms.
        splash("splash4", 3000).show("s");
        idleFor(2900);
        assertTrue(calls.isEmpty());
        idleFor(100);
        assertEquals(List.of("onAdError 1202 SplashAd load time out."), calls);

        // With no active network the default "splash" position fails with 2004 instead of a load
        // error.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash("splash", 5000).show("s");
        idle();
        assertEquals(List.of("onAdError 2004 The network is unavailable."), calls);
    }
}
