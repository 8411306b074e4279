/*
 * Stand-in for the 4399 ad-union SDK (an ad service that is not rebuilt here).
 * Holds the init parameters; the stand-in does not read them.
 */
package com.mob4399.adunion;

public class AdUnionParams {
    private final String appId;
    private final boolean debug;

    private AdUnionParams(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
    }

    public static class Builder {
        private final String appId;
        private boolean debug;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdUnionParams build() {
            return new AdUnionParams(this);
        }
    }
}
