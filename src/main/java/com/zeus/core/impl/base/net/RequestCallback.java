/*
 * Outcome of a request: the response body, or an error code and text.
 */
package com.zeus.core.impl.base.net;

public interface RequestCallback {
    void onSuccess(String data);

    void onFailed(int errCode, String errDesc);
}
