package com.rallabex.sdk.base.callback;

/**
 * 实名认证回调
 */
public interface RealNameCallback {
    void realNameSucc();

    void realNameCancel();
}
