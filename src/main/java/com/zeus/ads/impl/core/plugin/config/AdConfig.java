/*
 * An immutable value for one platform ad inside a position, built by AdConfigManager from an ads
 * entry. It holds the platform and type enums, the platform-side position id, and the title and
 * desc text.
 */
package com.zeus.ads.impl.core.plugin.config;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * One platform ad of a Zeus ad position.
 */
public class AdConfig {

    private AdPlatform adPlatform;
    private AdType adType;
    /**
     * The position id on the ad platform's side, not the game's zeusPosId.
     */
    private String adPosId;
    private String title;
    private String desc;

    public AdConfig(AdPlatform adPlatform, AdType adType, String adPosId, String title, String desc) {
        this.adPlatform = adPlatform;
        this.adType = adType;
        this.adPosId = adPosId;
        this.title = title;
        this.desc = desc;
    }

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and enums are not, so a null string prints as
        // 'null'.
        return "AdConfig{" +
                "adPlatform=" + adPlatform +
                ", adType=" + adType +
                ", adPosId='" + adPosId + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
