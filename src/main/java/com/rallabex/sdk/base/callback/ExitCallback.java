package com.rallabex.sdk.base.callback;

/**
 * 退出游戏回调
 */
public interface ExitCallback {
    void onExit();

    void onCancel();
}
