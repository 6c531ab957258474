package com.kwai.monitor.log;

import android.content.Context;

/** Stand-in for Kuaishou's TurboConfig: the app id, name, channel and debug switch given to its builder. */
public class TurboConfig {

    private final String text;

    private TurboConfig(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;
        private boolean debug;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(appId + " " + appName + " " + appChannel + " debug=" + debug);
        }
    }
}
