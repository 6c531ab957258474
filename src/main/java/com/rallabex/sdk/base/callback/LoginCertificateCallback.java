package com.rallabex.sdk.base.callback;

/**
 * 登录验证回调
 */
public interface LoginCertificateCallback {
    void enterGameSucc();

    void enterGameFail(String err);
}
