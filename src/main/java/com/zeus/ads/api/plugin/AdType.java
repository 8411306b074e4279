/*
 * AdConfigManager also matches a position's type against the constant's name text.
 */
package com.zeus.ads.api.plugin;

/**
 * Ad types; config "type" values are these names.
 */
public enum AdType {
    SPLASH,
    BANNER,
    INTERSTITIAL,
    NATIVE,
    VIDEO,
    FULLSCREEN_VIDEO,
    NATIVE_INTERSTITIAL
}
