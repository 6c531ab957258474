package com.rallabex.sdk.base.callback;

/**
 * 支付回调
 */
public interface PayCallback {
    void onSuccess();

    void onError(String msg);
}
