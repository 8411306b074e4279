/*
 * Exercises FullScreenVideoAdImpl on the 4399 plug-in. The tests cover a plain load, show and
 * close, a position whose video gets no fill and falls back to its interstitial, and
 * FullScreenVideoAdLoader loading both ads of one entry. Callbacks are recorded as "method
 * sourcePosId", and the analytics log is checked for the events the flow emits.
 */
package com.zeus.ads.impl.fullscreen;

import static com.zeus.ads.impl.AdJobSupport.eventNames;
import static com.zeus.ads.impl.AdJobSupport.events;
import static com.zeus.ads.impl.AdJobSupport.idle;
import static com.zeus.ads.impl.AdJobSupport.position;
import static com.zeus.ads.impl.AdJobSupport.recorder;
import static com.zeus.ads.impl.AdJobSupport.start;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionSDK;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.impl.core.plugin.AdPluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen video of a Zeus position, on the 4399 plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoAdImplTest {
    private final List<String> calls = new ArrayList<>();
    private CustomUnityPlayerActivity activity;
    private FullScreenVideoAdImpl ad;

    @Before
    public void setUp() {
        // Every ad in this class is built on this activity, started anew for each test.
        activity = start();
    }

    @After
    public void tearDown() {
        // Only tests that go through loadThenShow set the field; the loader test never does, so it
        // can still be null here.
        if (ad != null) {
            ad.destroy();
        }
    }

    private void loadThenShow(String zeusPosId) {
        ad = new FullScreenVideoAdImpl(activity, zeusPosId);
        ad.setAdListener(recorder(IZeusFullScreenVideoAdListener.class, calls));
        // Draining the looper after load lets the load result arrive, so show finds a loaded ad.
        ad.load();
        idle();
        ad.show("menu");
        idle();
    }

    @Test
    public void loadShowAndClose() {
        loadThenShow("fullscreen");
        // The default "fullscreen" position is expected to map to pos id "m4399-fullscreen";
        // latest returns the last ad made for that id, so the test can finish and close it.
        AdUnionFullScreenVideo video = AdUnionSDK.latest("m4399-fullscreen");
        // Completing before closing makes the listener hear onVideoPlayFinish ahead of onAdClose.
        video.complete();
        video.close();
        idle();
        assertEquals(asList("onAdLoaded", "onAdShow m4399-fullscreen", "onVideoPlayFinish m4399-fullscreen",
                "onAdClose m4399-fullscreen"), calls);
        assertTrue(eventNames().containsAll(asList("game_load_ad", "sdk_request_ad", "game_load_ad_success",
                "call_show_ad", "show_ad")));
    }

    @Test
    public void fallsBackToTheInterstitial() throws Exception {
        position("fs-fallback", "FULLSCREEN_VIDEO", "FULLSCREEN_VIDEO:fs-fallback-video", "INTERSTITIAL:fs-fallback-int");
        // With the video given no fill, only the entry's interstitial can load, so show and close
        // name fs-fallback-int and call_show_ad reports adType INTERSTITIAL under zeusPosId
        // fs-fallback.
        AdUnionSDK.setFill("fs-fallback-video", AdUnionSDK.NO_FILL);
        loadThenShow("fs-fallback");
        ((AdUnionInterstitial) AdUnionSDK.latest("fs-fallback-int")).close();
        idle();
        assertEquals(asList("onAdLoaded", "onAdShow fs-fallback-int", "onAdClose fs-fallback-int"), calls);
        assertTrue(events().contains("AdsEventInfo{eventName=call_show_ad, scene=menu, adType=INTERSTITIAL, adPlat=M4399_AD, "
                + "adPosId=fs-fallback-int, zeusPosId=fs-fallback, msg=null, reward=false}"));
    }

    @Test
    public void anEntryWithBothAdsLoadsTheVideoAndTheInterstitial() {
        IAdPlugin plugin = AdPluginManager.getInstance().getAdPlugins().get(AdPlatform.M4399_AD);
        // The entry is built by hand from the plug-in's own factories, without the config, so that
        // both ads of one FullScreenVideoAdInfo pass through the loader.
        FullScreenVideoAdInfo info = new FullScreenVideoAdInfo();
        info.setFullScreenVideoAd(plugin.createFullScreenVideoAd(activity, "fs-both-video"));
        info.setInterstitialAd(plugin.createInterstitialAd(activity, "fs-both-int"));
        // A single "finished" in the list checks that the callback fires once, and the two isReady
        // checks show it fired after both ads loaded.
        new FullScreenVideoAdLoader(asList(info), (successList, failedList) -> calls.add("finished")).start();
        idle();
        assertEquals(asList("finished"), calls);
        assertTrue(info.getFullScreenVideoAd().isReady());
        assertTrue(info.getInterstitialAd().isReady());
    }
}
