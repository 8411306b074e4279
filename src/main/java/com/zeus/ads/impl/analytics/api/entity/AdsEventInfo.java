/*
 * A write-only record with setters and no getters, so its fields are read only by toString.
 * ZeusAdsAnalytics logs that text.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * One ad event record, such as "sdk_request_ad" or "game_load_ad_failed".
 */
public class AdsEventInfo {

    private String eventName;
    private String scene;
    private AdType adType;
    private AdPlatform adPlat;
    /**
     * The position id on the ad platform's side, as opposed to the game's zeusPosId below.
     */
    private String adPosId;
    private String zeusPosId;
    private String msg;
    /**
     * Defaults to false when never set.
     */
    private boolean reward;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setAdPlat(AdPlatform adPlat) {
        this.adPlat = adPlat;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setZeusPosId(String zeusPosId) {
        this.zeusPosId = zeusPosId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    @Override
    public String toString() {
        // Unset fields print as null. For example, setting only eventName to sdk_request_ad gives
        // eventName=sdk_request_ad, scene=null and so on, ending in reward=false.
        return "AdsEventInfo{" +
                "eventName=" + eventName +
                ", scene=" + scene +
                ", adType=" + adType +
                ", adPlat=" + adPlat +
                ", adPosId=" + adPosId +
                ", zeusPosId=" + zeusPosId +
                ", msg=" + msg +
                ", reward=" + reward +
                '}';
    }
}
