package com.rallabex.sdk.base.callback;

import com.rallabex.sdk.base.utils.LogUtil;

/**
 * 网络请求回调
 */
public abstract class HttpCallback {
    public void onHttpStart() {
        LogUtil.i("http start");
    }

    public void onHttpEnd() {
        LogUtil.i("http end");
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
