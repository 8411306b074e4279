/*
 * Game-facing reward video for one position, with the same load, show and loadAndShow shape as the
 * other Zeus ads. Results arrive on the set listener.
 */
package com.zeus.ads.api.rewardvideo;

/**
 * The game's reward video ad for one Zeus position.
 */
public interface IZeusRewardVideoAd {
    void setAdListener(IZeusRewardVideoAdListener listener);

    boolean isReady();

    void load();

    void loadAndShow();

    void loadAndShow(String scene);

    void show();

    void show(String scene);

    void destroy();
}
