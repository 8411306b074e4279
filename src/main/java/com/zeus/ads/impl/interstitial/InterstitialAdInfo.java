/*
 * Holds one interstitial ad instance created by a platform plugin, together with its platform and
 * that platform's position ID. ZeusInterstitialAdImpl keeps a list of these, loads them through
 * InterstitialAdLoader, and reads the platform and position ID when it reports which ad it showed.
 */
package com.zeus.ads.impl.interstitial;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * 插屏广告信息实体类
 */
public class InterstitialAdInfo {
    /**
     * 广告平台
     */
    private AdPlatform platform;

    /**
     * 广告平台广告位Id
     */
    private String adPosId;

    /**
     * 插屏广告实例
     */
    private IInterstitialAd interstitialAd;

    public AdPlatform getPlatform() {
        return platform;
    }

    public void setInterstitialAd(IInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public IInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public String toString() {
        return "InterstitialAdInfo{" +
                "adPlatform=" + platform +
                ", adPosId='" + adPosId + '\'' +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
