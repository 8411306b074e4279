/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * The requested size of a native ad; the stand-in does not read it.
 */
package com.mob4399.adunion.model;

public class NativeAdSize {
    private final int width;
    private final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
