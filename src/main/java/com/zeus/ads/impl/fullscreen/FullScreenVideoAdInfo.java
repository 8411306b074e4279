package com.zeus.ads.impl.fullscreen;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * 全屏视频广告信息实体类
 */
public class FullScreenVideoAdInfo {
    /**
     * 广告平台
     */
    private AdPlatform platform;

    /**
     * 广告平台广告位Id
     */
    private String adPosId;

    /**
     * 全屏视频广告实例
     */
    private IFullScreenVideoAd fullScreenVideoAd;

    /**
     * 插屏广告实例(全屏视频广告不可用时降级)
     */
    private IInterstitialAd interstitialAd;

    public AdPlatform getPlatform() {
        return platform;
    }

    /**
     * The load task always prefers this instance; the interstitial fallback is loaded only when
     * this is null.
     */
    public void setFullScreenVideoAd(IFullScreenVideoAd fullScreenVideoAd) {
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    /**
     * When a video ad is also set, the loader queues this info in the video pass and this
     * interstitial in an info of its own in the interstitial pass.
     */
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

    public IFullScreenVideoAd getFullScreenVideoAd() {
        return fullScreenVideoAd;
    }

    /**
     * Read by the load task only when getFullScreenVideoAd() returns null.
     */
    public IInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public String toString() {
        return "FullScreenVideoAdInfo{" +
                "adPlatform=" + platform +
                ", adPosId='" + adPosId + '\'' +
                ", fullScreenVideoAd=" + fullScreenVideoAd +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
