// Stand-in for the maker's video analytics library (OathVideoAnalytics): the config its events are sent with.
package com.yahoo.mobile.client.android;

/**
 * App name and analytics host that the video events are reported with.
 */
public final class OathVideoAnalyticsConfig {

    private final String appName;
    private final String hostName;

    private OathVideoAnalyticsConfig(String appName, String hostName) {
        this.appName = appName;
        this.hostName = hostName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String appName() {
        return appName;
    }

    public String hostName() {
        return hostName;
    }

    public static final class Builder {
        private String appName;
        private String hostName;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public OathVideoAnalyticsConfig build() {
            return new OathVideoAnalyticsConfig(appName, hostName);
        }
    }
}
