/*
 * Game-facing splash for one position. show comes with or without a scene label.
 */
package com.zeus.ads.api.splash;

/**
 * The game's splash ad for one Zeus position.
 */
public interface IZeusSplashAd {
    void setAdListener(IZeusSplashAdListener listener);

    void show();

    void show(String scene);

    void destroy();
}
