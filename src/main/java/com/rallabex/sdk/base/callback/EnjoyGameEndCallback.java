package com.rallabex.sdk.base.callback;

/**
 * 游戏体验时间结束回调
 */
public interface EnjoyGameEndCallback {
    void enjoyGameEndCallback();
}
