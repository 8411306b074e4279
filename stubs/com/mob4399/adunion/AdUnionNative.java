/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * A native ad request: the constructor is the request and answers with an amber placeholder
 * view, "no fill" or nothing, as set with AdUnionSDK.setFill. onNativeAdExposure fires when the
 * view is attached to a window; tests call click() and close() for the other callbacks. The size
 * is ignored.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative extends StubAd {
    private final AuNativeAdListener listener;

    public AdUnionNative(Activity activity, String posId, NativeAdSize size, AuNativeAdListener listener) {
        this.listener = listener;
        register(posId);
        request(posId, () -> {
            // A local label replaces the ad creative that the real SDK fetches and renders.
            View view = placeholder(activity, "4399 native ad", Color.rgb(0xFF, 0xB3, 0x00), Color.BLACK);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    post(listener::onNativeAdExposure);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onNativeAdLoaded(view);
        }, () -> listener.onNativeAdError(NO_FILL_MSG));
    }

    public void onAdDestroy() {
        stop();
    }

    /** Test hook: the user clicks the native ad. */
    public void click() {
        post(listener::onNativeAdClicked);
    }

    /** Test hook: the user closes the native ad. */
    public void close() {
        post(listener::onNativeAdClosed);
    }
}
