package com.gism.sdk;

import android.app.Application;

/** Stand-in for UC Gism's GismConfig: the app id, name and channel given to its builder. */
public class GismConfig {

    private final String text;

    private GismConfig(String text) {
        this.text = text;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String appChannel;

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(appId + " " + appName + " " + appChannel);
        }
    }
}
