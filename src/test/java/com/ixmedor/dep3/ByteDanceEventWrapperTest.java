/*
 * Drives ByteDanceEventWrapper under Robolectric and compares the lines logged under tag AppLog
 * with an expected list. The first test covers an official channel in another package: setup,
 * lifecycle forwarding, user id, and the purchase and ad events in call order. The second checks
 * that channel m4399 with CustomUnityPlayerActivity logs nothing.
 */
package com.ixmedor.dep3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmedor.dep3.customactivity.StartRulesTest;
import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's events reach ByteDance AppLog through the wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class ByteDanceEventWrapperTest {

    /** AppLog's record, less the calls of wrappers that other tests registered. */
    private static List<String> appLog() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            // Lines naming CustomUnityPlayerActivity are skipped, so they never count against the
            // second test's empty check either.
            if (!item.msg.endsWith(" CustomUnityPlayerActivity")) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    @Test
    public void gameEventsReachAppLogInAnOfficialPackage() {
        ActivityController<StartRulesTest.OtherPackageActivity> controller =
                Robolectric.buildActivity(StartRulesTest.OtherPackageActivity.class).create();
        ByteDanceEventWrapper wrapper = new ByteDanceEventWrapper();
        wrapper.Init(controller.get());
        wrapper.Setup("app-1", "official");
        // Only resume and pause show up in the expected log; start leaves no line.
        controller.start().resume().pause();
        // Besides its own line, setUserUniqueID is expected to log a register event with method
        // loginu.
        wrapper.setUserUniqueID("user-7");
        wrapper.purchase("o1", "p1", "gold", 6, "CNY", "m4399", "2026-12-16", 1);
        wrapper.adClick("click", "ad1", "video");
        // adShow takes the ad id first, unlike adClick and adClose, which take the event name
        // first.
        wrapper.adShow("ad1", "video", "show");
        wrapper.adClose("close", "ad1", "video", "m4399");

        // Order matters: the list must match the AppLog lines exactly, and the extra fields come
        // out as null.
        assertEquals(List.of(
                "setEncryptAndCompress true",
                "init appId=app-1,channel=official,uriConfig=0,enablePlay=true,abEnable=false,autoStart=true",
                "onResume OtherPackageActivity",
                "onPause OtherPackageActivity",
                "setUserUniqueID user-7",
                "event register method=loginu,success=true",
                "event purchase orderId=o1,productId=p1,productName=gold,price=6,currency=CNY,paymentType=m4399,"
                        + "successTime=2026-12-16,amount=1,extra=null",
                "event adButtonClick eventName=click,adId=ad1,adType=video,extra=null",
                "event adShow adId=ad1,adType=video,eventName=show,extra=null",
                "event adShowEnd eventName=close,adId=ad1,adType=video,adSource=m4399,extra=null"), appLog());
        // The start notice goes to a separate tag, outside the list checked above.
        assertTrue(ShadowLog.getLogsForTag("ByteDance").stream().anyMatch(l -> l.msg.equals("AppLog started")));
    }

    @Test
    public void setupOutsideOfficialPackagesStartsNothing() {
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        ByteDanceEventWrapper wrapper = new ByteDanceEventWrapper();
        wrapper.Init(controller.get());
        wrapper.Setup("app-1", "m4399");
        assertTrue(appLog().isEmpty());
    }
}
