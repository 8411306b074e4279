/*
 * A process-wide flag, open by default until openIndulgenceLimit(false); the class only stores the
 * choice, and isLimitOpen reads it back.
 */
package com.zeus.indulgence.api;

public class ZeusIndulgence {
    private static final ZeusIndulgence sInstance = new ZeusIndulgence();
    private boolean mLimitOpen = true;

    public static ZeusIndulgence getInstance() {
        return sInstance;
    }

    public void openIndulgenceLimit(boolean open) {
        mLimitOpen = open;
    }

    public boolean isLimitOpen() {
        return mLimitOpen;
    }
}
