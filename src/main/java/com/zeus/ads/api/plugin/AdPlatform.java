/*
 * A single-value enum. AdConfigManager maps config platform strings through valueOf, so entries
 * with any other name are skipped.
 */
package com.zeus.ads.api.plugin;

/**
 * Ad platforms that a plug-in can serve; config "platform" values are these names.
 */
public enum AdPlatform {
    M4399_AD
}
