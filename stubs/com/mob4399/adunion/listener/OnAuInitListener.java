/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Answer to AdUnionSDK.init.
 */
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();
    void onFailed(String msg);
}
