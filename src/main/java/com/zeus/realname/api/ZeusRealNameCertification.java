/*
 * A process-wide flag: isAutoShowClosed stays false until
 * closeAutoShowRealNameCertification(true), and passing false resets it; the class only stores the
 * choice.
 */
package com.zeus.realname.api;

public class ZeusRealNameCertification {
    private static final ZeusRealNameCertification sInstance = new ZeusRealNameCertification();
    private boolean mCloseAutoShow;

    public static ZeusRealNameCertification getInstance() {
        return sInstance;
    }

    public void closeAutoShowRealNameCertification(boolean close) {
        mCloseAutoShow = close;
    }

    public boolean isAutoShowClosed() {
        return mCloseAutoShow;
    }
}
