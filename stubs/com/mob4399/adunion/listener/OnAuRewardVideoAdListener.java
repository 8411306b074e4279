/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Callbacks of an AdUnionRewardVideo.
 */
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();
    void onVideoAdShow();
    void onVideoAdFailed(String msg);
    void onVideoAdClicked();
    void onVideoAdClosed();
    void onVideoAdComplete();
}
