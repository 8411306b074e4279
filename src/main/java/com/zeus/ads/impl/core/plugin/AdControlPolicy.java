/*
 * Global ad switches, parsed from the config's adControl object into static fields and read later
 * through the is* getters. Platform and ad type checks test whether the enum's name text is in one
 * of two string sets, so the config must spell names exactly as the enum constants.
 * isPlatformSupported depends on setCurrentPlatform having run first, and the two calls share
 * sCurrentPlatform with no synchronisation.
 */
package com.zeus.ads.impl.core.plugin;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.log.api.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Ad control flags from the config's "adControl". By default nothing is blocked and every
 * platform and ad type is supported.
 */
public class AdControlPolicy {
    private static final String TAG = AdControlPolicy.class.getName();

    private static boolean sBlockAd;
    private static boolean sNoGeneralAd;
    private static boolean sBlockSplashAd;
    /**
     * Starts true, so interstitials are allowed even before init runs, matching the default that
     * init passes to optBoolean.
     */
    private static boolean sInterstitialEnabled = true;
    private static final Set<String> sBlockedPlatforms = new HashSet<>();
    private static final Set<String> sDisabledAdTypes = new HashSet<>();
    /**
     * Stays null until setCurrentPlatform is called.
     */
    private static AdPlatform sCurrentPlatform;

    /**
     * Replaces all flags; null restores the defaults.
     */
    public static void init(JSONObject flags) {
        LogUtils.d(TAG, "[ad control init] " + flags);
        if (flags == null) {
            flags = new JSONObject();
        }
        // A missing key reads as false.
        sBlockAd = flags.optBoolean("blockAd");
        sNoGeneralAd = flags.optBoolean("noGeneralAd");
        sBlockSplashAd = flags.optBoolean("blockSplashAd");
        sInterstitialEnabled = flags.optBoolean("interstitialEnabled", true);
        // Each set is cleared before it is filled, so a second init replaces the earlier lists
        // rather than adding to them.
        readNames(flags.optJSONArray("blockedPlatforms"), sBlockedPlatforms);
        readNames(flags.optJSONArray("disabledAdTypes"), sDisabledAdTypes);
    }

    private static void readNames(JSONArray array, Set<String> names) {
        names.clear();
        // A missing array leaves the set empty, and optString turns non-string entries, such as
        // numbers, into text.
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
    }

    public static boolean isBlockAd() {
        return sBlockAd;
    }

    public static boolean isNoGeneralAd() {
        return sNoGeneralAd;
    }

    public static boolean isBlockSplashAd() {
        return sBlockSplashAd;
    }

    public static boolean isInterstitialEnabled() {
        return sInterstitialEnabled;
    }

    /**
     * Sets the platform that the next isPlatformSupported() call checks.
     */
    public static void setCurrentPlatform(AdPlatform adPlatform) {
        sCurrentPlatform = adPlatform;
    }

    public static boolean isPlatformSupported() {
        // String.valueOf turns a null platform into the text null. So before setCurrentPlatform is
        // called, this is true unless the blocked list holds the string null.
        return !sBlockedPlatforms.contains(String.valueOf(sCurrentPlatform));
    }

    public static boolean isAdTypeSupported(AdType adType) {
        // For example, disabledAdTypes ["SPLASH"] makes this false for AdType.SPLASH and true for
        // BANNER, while a lower-case "splash" blocks nothing.
        return !sDisabledAdTypes.contains(String.valueOf(adType));
    }
}
