/*
 * A mutable bean built with no arguments, so every field is null until its setter runs.
 */
package com.zeus.ads.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;

/**
 * Which ad an event is about; passed to the game's Zeus ad listeners.
 */
public class AdsInfo {

    private AdPlatform adPlatform;
    /**
     * The position id the game asked for, as in the config's zeusPosId.
     */
    private String zeusPosId;
    /**
     * The position id on the ad platform's side, as in a config ad's posId.
     */
    private String sourcePosId;
    /**
     * The scene label given to show or loadAndShow.
     */
    private String scene;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getZeusPosId() {
        return zeusPosId;
    }

    public void setZeusPosId(String zeusPosId) {
        this.zeusPosId = zeusPosId;
    }

    public String getSourcePosId() {
        return sourcePosId;
    }

    public void setSourcePosId(String sourcePosId) {
        this.sourcePosId = sourcePosId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
