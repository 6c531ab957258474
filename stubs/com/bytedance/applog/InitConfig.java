package com.bytedance.applog;

/** Stand-in for bytedance AppLog's InitConfig: the app id, channel and the two switches set on it. */
public class InitConfig {

    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return appId + " " + channel + " uri=" + uriConfig + " play=" + enablePlay;
    }
}
