package com.rallabex.sdk.base.callback;

/**
 * 定时任务回调
 */
public interface TimerTaskCallback {
    void delayTimeCallback();
}
