/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Callbacks of an AdUnionBanner.
 */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View view);
    void onBannerFailed(String msg);
    void onBannerClicked();
    void onBannerClosed();
}
