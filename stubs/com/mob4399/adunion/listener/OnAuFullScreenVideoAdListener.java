/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Callbacks of an AdUnionFullScreenVideo.
 */
package com.mob4399.adunion.listener;

public interface OnAuFullScreenVideoAdListener {
    void onVideoAdLoaded();
    void onVideoAdFailed(String msg);
    void onAdVideoBarClick();
    void onVideoAdShow();
    void onVideoAdClosed();
    void onVideoAdComplete(boolean skip);
}
