/*
 * Holds the app id read from a plug-in entry's appId key and passed to IAdPlugin.init. It cannot
 * change after construction.
 */
package com.zeus.ads.api.entity;

/**
 * Parameters handed to IAdPlugin.init: the plug-in's app id from the config.
 */
public class AdInitParams {

    private String appId;

    public AdInitParams(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
