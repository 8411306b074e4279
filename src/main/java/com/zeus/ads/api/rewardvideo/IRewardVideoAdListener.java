/*
 * Reward video callbacks, the widest plug-in set: error, show, click, close, the reward outcome as
 * onAdReward or onAdRewardFailed, and playback start and finish. Every event except error carries
 * the AdPlatform and platform position id.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.plugin.AdPlatform;

/**
 * Events of a plug-in reward video ad.
 */
public interface IRewardVideoAdListener {
    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String sourcePosId);

    void onAdClick(AdPlatform adPlatform, String sourcePosId);

    void onAdClose(AdPlatform adPlatform, String sourcePosId);

    void onAdReward(AdPlatform adPlatform, String sourcePosId);

    void onAdRewardFailed(AdPlatform adPlatform, String sourcePosId);

    void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId);

    void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId);
}
