/*
 * Bundles one reward-slot candidate: the ad platform, its source position id and the ad to load,
 * which is either a reward video ad or an interstitial ad. RewardVideoAdLoader queues these by
 * which ad is set, and RewardVideoAdLoadTask loads whichever one is present, preferring the reward
 * video when both are set.
 */
package com.zeus.ads.impl.reward;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;

public class RewardVideoAdInfo {

    private AdPlatform adPlatform;
    private String adPosId;
    private IRewardVideoAd rewardVideoAd;
    /**
     * Fallback ad; a load task only uses it when rewardVideoAd is null.
     */
    private IInterstitialAd interstitialAd;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public void setInterstitialAd(IInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setRewardVideoAd(IRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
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

    public IRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    @Override
    public String toString() {
        return "RewardVideoAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", rewardVideoAd=" + rewardVideoAd +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
