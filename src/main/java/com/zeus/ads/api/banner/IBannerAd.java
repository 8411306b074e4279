/*
 * Banner plug-in contract. Unlike the other ad kinds it has no load or isReady call, only show,
 * hide and destroy.
 */
package com.zeus.ads.api.banner;

/**
 * A plug-in banner ad.
 */
public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void show(String scene);

    void hide();

    void destroy();
}
