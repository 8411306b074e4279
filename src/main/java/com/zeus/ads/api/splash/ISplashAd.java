/*
 * Splash plug-in contract with no separate load or isReady, only show, the listener and destroy.
 */
package com.zeus.ads.api.splash;

/**
 * A plug-in splash ad; show() loads and shows it at once.
 */
public interface ISplashAd {
    void setAdListener(ISplashAdListener listener);

    void show(String scene);

    void destroy();
}
