package com.rallabex.sdk.base.callback;

/**
 * 防沉迷信息回调
 */
public interface AntiCallback {
    void onSuccess(boolean isEnterGame, boolean antiTimer, String tipsOffline);

    void onError(String msg);
}
