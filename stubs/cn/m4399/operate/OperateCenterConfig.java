/*
 * Stand-in for the 4399 operate SDK's config (a sign-in and billing service, not rebuilt here):
 * keeps what the builder was given.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    public enum PopLogoStyle { POPLOGOSTYLE_ONE, POPLOGOSTYLE_TWO, POPLOGOSTYLE_THREE, POPLOGOSTYLE_FOUR }

    public enum PopWinPosition { POS_LEFT, POS_RIGHT, POS_TOP, POS_BOTTOM }

    private boolean debugEnabled;
    private int orientation;
    private PopLogoStyle popLogoStyle;
    private PopWinPosition popWinPosition;
    private boolean supportExcess;
    private String gameKey;

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public int getOrientation() {
        return orientation;
    }

    public PopLogoStyle getPopLogoStyle() {
        return popLogoStyle;
    }

    public PopWinPosition getPopWinPosition() {
        return popWinPosition;
    }

    public boolean isSupportExcess() {
        return supportExcess;
    }

    public String getGameKey() {
        return gameKey;
    }

    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            config.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle popLogoStyle) {
            config.popLogoStyle = popLogoStyle;
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition popWinPosition) {
            config.popWinPosition = popWinPosition;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            config.supportExcess = supportExcess;
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
