/*
 * Exercises ZeusNativeAdImpl in two placements. One is inside a layout the game passes in, the
 * other inside a box the ad makes from left, top, width and height and adds to the activity's
 * content view. The loader tests use positions whose ads never answer or get no fill, and step the
 * looper clock. They show that a silent ad holds back the next one until it times out, and that
 * the listener hears a single result.
 */
package com.zeus.ads.impl.nativead;

import static com.zeus.ads.impl.AdJobSupport.eventNames;
import static com.zeus.ads.impl.AdJobSupport.idle;
import static com.zeus.ads.impl.AdJobSupport.idleFor;
import static com.zeus.ads.impl.AdJobSupport.position;
import static com.zeus.ads.impl.AdJobSupport.recorder;
import static com.zeus.ads.impl.AdJobSupport.start;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.mob4399.adunion.AdUnionSDK;
import com.zeus.ads.api.nativead.IZeusNativeAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ad of a Zeus position, in the game's layout or in a box of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusNativeAdImplTest {
    private final List<String> calls = new ArrayList<>();
    private CustomUnityPlayerActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = start();
        // android.R.id.content is the frame holding the activity's views; the own-box test counts
        // its children to find the box and to check that it goes.
        content = activity.findViewById(android.R.id.content);
    }

    private ZeusNativeAdImpl load(ZeusNativeAdImpl ad) {
        ad.setAdListener(recorder(IZeusNativeAdListener.class, calls));
        ad.load();
        idle();
        return ad;
    }

    @Test
    public void showsAndHidesInTheGamesLayout() {
        FrameLayout layout = new FrameLayout(activity);
        // The game's layout is attached to the content so the ad view shown in it ends up attached
        // to the window.
        content.addView(layout);
        ZeusNativeAdImpl ad = load(new ZeusNativeAdImpl(activity, "native", layout));
        ad.show("home");
        idle();
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0).isAttachedToWindow());
        assertEquals(asList("onAdLoaded", "onAdShow m4399-native"), calls);
        assertTrue(eventNames().containsAll(asList("game_load_ad", "sdk_request_ad", "game_load_ad_success",
                "call_show_ad", "show_ad")));
        // hide takes effect without an idle: the ad view leaves the game's layout and onAdClose is
        // the third call.
        ad.hide();
        assertEquals(0, layout.getChildCount());
        assertEquals("onAdClose m4399-native", calls.get(2));
    }

    @Test
    public void ownBoxIsPlacedShownAndRemoved() {
        // The child count before the ad is made is the index where its box is expected to be
        // appended.
        int children = content.getChildCount();
        ZeusNativeAdImpl ad = load(new ZeusNativeAdImpl(activity, "native", 10, 20, 300, 200));
        ViewGroup box = (ViewGroup) content.getChildAt(children);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        // The constructor's (10, 20, 300, 200) becomes leftMargin 10, topMargin 20, width 300 and
        // height 200.
        assertEquals(asList(10, 20, 300, 200), asList(params.leftMargin, params.topMargin, params.width, params.height));
        ad.show("home");
        idle();
        assertEquals(1, box.getChildCount());
        assertEquals(asList("onAdLoaded", "onAdShow m4399-native"), calls);
        ad.destroy();
        // destroy takes the box out, so the count is back to its value before the ad was made.
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void loaderWaitsForEachAdInTurnAndReportsOnce() throws Exception {
        position("native-order", "NATIVE", "NATIVE:native-silent", "NATIVE:native-second");
        AdUnionSDK.setFill("native-silent", AdUnionSDK.NO_ANSWER);
        ZeusNativeAdImpl ad = load(new ZeusNativeAdImpl(activity, "native-order", 0, 0, 100, 100));
        // At 9999 ms the silent ad still holds its turn, so native-second has not been requested
        // and nothing is reported; one more millisecond makes the loader move on.
        idleFor(9999);
        assertNull(AdUnionSDK.latest("native-second"));
        assertTrue(calls.isEmpty());
        idleFor(1);
        assertEquals(singletonList("onAdLoaded"), calls);
        // Thirty more seconds bring no second result, and show() with no scene uses native-second.
        idleFor(30000);
        ad.show();
        idle();
        assertEquals(asList("onAdLoaded", "onAdShow native-second"), calls);
    }

    @Test
    public void everyAdFailingGivesOneError() throws Exception {
        // One ad gets no fill and three never answer; nothing is reported at 19999 ms, a single
        // error 1502 at 20000 ms, and another 20 s add nothing.
        position("native-fail", "NATIVE", "NATIVE:native-nofill", "NATIVE:native-mute1", "NATIVE:native-mute2",
                "NATIVE:native-mute3");
        AdUnionSDK.setFill("native-nofill", AdUnionSDK.NO_FILL);
        for (int i = 1; i <= 3; i++) {
            AdUnionSDK.setFill("native-mute" + i, AdUnionSDK.NO_ANSWER);
        }
        load(new ZeusNativeAdImpl(activity, "native-fail", 0, 0, 100, 100));
        idleFor(19999);
        assertTrue(calls.isEmpty());
        idleFor(1);
        List<String> error = singletonList("onAdError 1502 NativeAd load failed.");
        assertEquals(error, calls);
        idleFor(20000);
        assertEquals(error, calls);
        assertTrue(eventNames().contains("game_load_ad_failed"));
    }
}
