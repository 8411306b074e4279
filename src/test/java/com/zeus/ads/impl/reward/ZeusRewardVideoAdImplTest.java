/*
 * Exercises ZeusRewardVideoAdImpl on the 4399 plug-in. A video that plays to its end earns a
 * reward, while a second showing closed before the end gets onAdRewardFailed. A VIDEO position
 * served by an interstitial rewards only a click, and the cache timer loads an idle ad on its own.
 * The reward result arrives after a delay, which the tests cover with idleFor(500) after each
 * close.
 */
package com.zeus.ads.impl.reward;

import static com.zeus.ads.impl.AdJobSupport.eventNames;
import static com.zeus.ads.impl.AdJobSupport.events;
import static com.zeus.ads.impl.AdJobSupport.idle;
import static com.zeus.ads.impl.AdJobSupport.idleFor;
import static com.zeus.ads.impl.AdJobSupport.position;
import static com.zeus.ads.impl.AdJobSupport.recorder;
import static com.zeus.ads.impl.AdJobSupport.start;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward video of a Zeus position, on the 4399 plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusRewardVideoAdImplTest {
    private final List<String> calls = new ArrayList<>();
    private CustomUnityPlayerActivity activity;
    private ZeusRewardVideoAdImpl ad;

    @Before
    public void setUp() {
        activity = start();
    }

    private void loadAndShow(String zeusPosId) {
        // The ad is kept in a field so tearDown can destroy it even when an assertion fails.
        ad = new ZeusRewardVideoAdImpl(activity, zeusPosId);
        ad.setAdListener(recorder(IZeusRewardVideoAdListener.class, calls));
        // The scene "level_end" is expected back in the call_show_ad event.
        ad.loadAndShow("level_end");
        idle();
    }

    @After
    public void tearDown() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Test
    public void loadAndShowRewardsAFinishedVideo() {
        loadAndShow("reward");
        AdUnionRewardVideo video = AdUnionSDK.latest("m4399-reward");
        // Completing before closing counts as a finished play, seen as onVideoPlayFinish ahead of
        // onAdClose.
        video.complete();
        video.close();
        idle();
        List<String> played = asList("onAdLoaded", "onAdShow m4399-reward", "onVideoPlayStart m4399-reward",
                "onVideoPlayFinish m4399-reward", "onAdClose m4399-reward");
        // Right after the close the reward is not yet in the list; it comes only after 500 ms of
        // looper time, as the next entry.
        assertEquals(played, calls);
        idleFor(500);
        assertEquals("onAdReward m4399-reward", calls.get(played.size()));
        assertTrue(eventNames().containsAll(asList("game_load_ad", "sdk_request_ad", "game_load_ad_success",
                "call_show_ad", "show_ad", "play_finish")));
        assertTrue(events().contains("AdsEventInfo{eventName=call_show_ad, scene=level_end, adType=VIDEO, adPlat=M4399_AD, "
                + "adPosId=m4399-reward, zeusPosId=reward, msg=null, reward=false}"));
    }

    @Test
    public void closingBeforeTheEndFailsTheReward() {
        loadAndShow("reward");
        AdUnionRewardVideo video = AdUnionSDK.latest("m4399-reward");
        // The first round finishes and earns the reward, while the second round closes without
        // complete, so there is one onAdReward and the last call is onAdRewardFailed.
        video.complete();
        video.close();
        idleFor(500);
        ad.loadAndShow("again");
        idle();
        ((AdUnionRewardVideo) AdUnionSDK.latest("m4399-reward")).close();
        idleFor(500);
        assertEquals(1, calls.stream().filter("onAdReward m4399-reward"::equals).count());
        assertEquals("onAdRewardFailed m4399-reward", calls.get(calls.size() - 1));
    }

    @Test
    public void anInterstitialPositionRewardsOnlyAClick() throws Exception {
        // The VIDEO position holds only an interstitial: the first round clicks and closes, giving
        // onAdReward, and the second closes without a click, giving onAdRewardFailed.
        position("rw-int", "VIDEO", "INTERSTITIAL:rw-int-1");
        loadAndShow("rw-int");
        AdUnionInterstitial interstitial = AdUnionSDK.latest("rw-int-1");
        interstitial.click();
        interstitial.close();
        idleFor(500);
        ad.loadAndShow("again");
        idle();
        ((AdUnionInterstitial) AdUnionSDK.latest("rw-int-1")).close();
        idleFor(500);
        assertEquals(asList("onAdLoaded", "onAdShow rw-int-1", "onAdClick rw-int-1", "onAdClose rw-int-1",
                "onAdReward rw-int-1", "onAdShow rw-int-1", "onAdClose rw-int-1", "onAdRewardFailed rw-int-1"), calls);
        // On this path the show_ad event is expected with reward=true and zeusPosId null.
        assertTrue(events().contains("AdsEventInfo{eventName=show_ad, scene=level_end, adType=INTERSTITIAL, adPlat=M4399_AD, "
                + "adPosId=rw-int-1, zeusPosId=null, msg=null, reward=true}"));
    }

    @Test
    public void theCacheTimerLoadsAnUnreadyAdAfterAMinute() throws Exception {
        ad = new ZeusRewardVideoAdImpl(activity, "reward");
        // Making the ad does not load it, so it is not ready after the looper drains.
        idle();
        assertFalse(ad.isReady());
        // The wait runs on the real clock, not the looper's; 61 s puts it past the one-minute
        // mark, and the idle then runs the load the timer queued.
        Thread.sleep(61000);
        idle();
        assertTrue(ad.isReady());
        assertTrue(eventNames().contains("sdk_request_ad"));
    }
}
