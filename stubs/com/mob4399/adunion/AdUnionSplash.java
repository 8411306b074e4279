/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * A splash request: on fill a green placeholder view fills the container, onSplashExposure fires,
 * and after 5 seconds (or a test's close()) the view is removed and onSplashDismissed fires once.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdUnionSplash extends StubAd {
    private static final long SHOW_MS = 5000;

    private OnAuSplashAdListener listener;
    private View view;
    private boolean dismissed;

    public AdUnionSplash() {
    }

    public void loadSplashAd(Activity activity, ViewGroup container, String posId,
                             OnAuSplashAdListener listener) {
        this.listener = listener;
        register(posId);
        request(posId, () -> {
            // A local label replaces the splash creative that the real SDK fetches and shows.
            view = placeholder(activity, "4399 splash ad", Color.rgb(0x2E, 0x7D, 0x32), Color.WHITE);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashExposure();
            postDelayed(this::dismiss, SHOW_MS);
        }, () -> listener.onSplashLoadFailed(NO_FILL_MSG));
    }

    /** Test hook: the user clicks the splash. */
    public void click() {
        post(listener::onSplashClicked);
    }

    /** Test hook: the user skips the splash; the same as the dismissal after 5 seconds. */
    public void close() {
        post(this::dismiss);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener.onSplashDismissed();
    }
}
