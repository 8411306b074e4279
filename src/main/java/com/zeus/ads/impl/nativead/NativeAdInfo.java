/*
 * Holds one native ad candidate: its platform, that platform's ad position id and the INativeAd
 * created for it, with plain getters and setters. ZeusNativeAdImpl builds one per usable config
 * and finds entries by their ad object; toString shows all three fields for logging.
 */
package com.zeus.ads.impl.nativead;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * @desc: 广告信息持有者
 */
public class NativeAdInfo {
    private AdPlatform adPlatform;
    private String adPosId;
    private INativeAd nativeAd;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "NativeAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", nativeAd=" + nativeAd +
                '}';
    }
}
