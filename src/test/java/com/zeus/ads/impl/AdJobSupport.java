/*
 * Helpers shared by the ad tests. start sets the game activity up fully, and idle and idleFor move
 * the paused main looper. position rewrites the ad config so that one Zeus position maps to chosen
 * 4399 pos ids. events and eventNames read the analytics log, and recorder builds listener proxies
 * that write each callback as a string into a list the test compares.
 */
package com.zeus.ads.impl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.impl.core.plugin.config.AdConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Starts the game activity, plays the game's ad calls and reads what they leave behind.
 */
public class AdJobSupport {

    public static CustomUnityPlayerActivity start() {
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // before the looper is drained.
        CustomUnityPlayerActivity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the looper clock by the given time and runs the tasks due by then, which lets
        // tests reach load timeouts without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Replaces the ad positions with one: ads given as "TYPE:posId" on the 4399 platform. */
    public static void position(String zeusPosId, String type, String... ads) throws JSONException {
        // Example: position("p", "SPLASH", "SPLASH:a", "SPLASH:b") gives one entry with zeusPosId
        // p, type SPLASH and ads a then b on M4399_AD, in that order, which the fallback tests
        // rely on.
        JSONArray list = new JSONArray();
        for (String ad : ads) {
            // An ad without a colon throws ArrayIndexOutOfBoundsException at index 1; text after a
            // second colon is dropped.
            String[] typeAndPosId = ad.split(":");
            list.put(new JSONObject().put("platform", "M4399_AD").put("type", typeAndPosId[0]).put("posId", typeAndPosId[1]));
        }
        AdConfigManager.init(new JSONArray().put(new JSONObject().put("zeusPosId", zeusPosId).put("type", type).put("ads", list)));
    }

    /** The ad event record: one AdsEventInfo line per event. */
    public static List<String> events() {
        List<String> lines = new ArrayList<>();
        // Only messages logged under "ZeusAdsAnalytics" count, and they keep their log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZeusAdsAnalytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (String line : events()) {
            // Keeps the text between "eventName=" and the first comma, so
            // "AdsEventInfo{eventName=show_ad, scene=s, ...}" gives "show_ad"; a line of another
            // form stays whole because nothing matches.
            names.add(line.replaceAll("^AdsEventInfo\\{eventName=([^,]*),.*", "$1"));
        }
        return names;
    }

    /** A listener that records each call as "method arg...", an AdsInfo as its source pos id. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return recorder(type, calls, AdsInfo::getSourcePosId);
    }

    /** Like {@link #recorder(Class, List)}, but an AdsInfo is written in full: "platform zeusPosId sourcePosId scene". */
    public static <T> T fullRecorder(Class<T> type, List<String> calls) {
        return recorder(type, calls, info -> info.getAdPlatform() + " " + info.getZeusPosId() + " "
                + info.getSourcePosId() + " " + info.getScene());
    }

    private static <T> T recorder(Class<T> type, List<String> calls, Function<AdsInfo, String> describe) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here and not recorded: equals is identity, hashCode the
            // identity hash, and toString "recorder".
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            StringBuilder call = new StringBuilder(method.getName());
            // A method with no arguments gets args as null, so the entry is the bare method name,
            // such as "onAdLoaded".
            for (Object arg : args == null ? new Object[0] : args) {
                // Other arguments are appended as text, so an int error code shows as digits, as
                // in "onAdError 1402 ...".
                call.append(' ').append(arg instanceof AdsInfo ? describe.apply((AdsInfo) arg) : arg);
            }
            calls.add(call.toString());
            // Returning null suits the void listener methods these tests pass in.
            return null;
        }));
    }
}
