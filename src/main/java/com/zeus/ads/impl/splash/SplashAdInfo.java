/*
 * Holds one splash ad candidate: its platform, source position id and the platform's ISplashAd.
 * ZeusSplashAdImpl builds one per usable config and tries them in order, reading back only the ad;
 * the other two fields only appear in toString.
 */
package com.zeus.ads.impl.splash;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.splash.ISplashAd;

public class SplashAdInfo {

    private AdPlatform adPlatform;
    private String adPosId;
    private ISplashAd splashAd;

    public ISplashAd getSplashAd() {
        return splashAd;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setSplashAd(ISplashAd splashAd) {
        this.splashAd = splashAd;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    @Override
    public String toString() {
        return "SplashAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", splashAd=" + splashAd +
                '}';
    }
}
