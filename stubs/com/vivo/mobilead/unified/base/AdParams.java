// Stand-in for the vivo ads SDK's AdParams: a plain placeholder, not the real SDK.
package com.vivo.mobilead.unified.base;

public class AdParams {

    private final String positionId;
    private final int videoPolicy;
    private final int nativeExpressWidth;
    private final int fetchTimeout;
    private final int splashOrientation;

    private AdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.videoPolicy = builder.videoPolicy;
        this.nativeExpressWidth = builder.nativeExpressWidth;
        this.fetchTimeout = builder.fetchTimeout;
        this.splashOrientation = builder.splashOrientation;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;
        private int videoPolicy;
        private int nativeExpressWidth;
        private int fetchTimeout;
        private int splashOrientation;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setVideoPolicy(int videoPolicy) {
            this.videoPolicy = videoPolicy;
            return this;
        }

        public Builder setNativeExpressWidth(int width) {
            this.nativeExpressWidth = width;
            return this;
        }

        /**
         * The stub never reads the fetch timeout, so no load is cut short. The real SDK gives up
         * on an ad that takes longer than this.
         */
        public Builder setFetchTimeout(int timeout) {
            this.fetchTimeout = timeout;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            this.splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
