package com.rallabex.sdk.base.callback;

import com.rallabex.sdk.base.bean.User;

/**
 * 用户登录回调
 */
public interface UserCallback {
    void onLoginSuccess(User user);

    void onLoginError(String msg);

    void onLogout();
}
