/*
 * The app identity that NielsenAnalytics sends with "initialize", built through a fluent Builder.
 * build copies the builder's current values into final fields, so later setter calls on the same
 * builder do not change params already built. A field never set stays null.
 */
package com.dratemex.mobile.client.android.nielsen;

/**
 * The identity that Nielsen measurement reports under: app id, app name and app version.
 */
public final class NielsenParams {

    public final String appId;
    public final String appName;
    public final String appVersion;

    /**
     * Private, so builder().set...().build() is the only way to make one.
     */
    private NielsenParams(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private String appVersion;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new, independent instance.
         */
        public NielsenParams build() {
            return new NielsenParams(this);
        }
    }
}
