package com.rallabex.sdk.base.callback;

/**
 * 定时上报回调
 */
public interface TimingReportCallback {
    void timingReportCallback();
}
