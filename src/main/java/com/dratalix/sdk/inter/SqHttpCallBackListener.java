package com.dratalix.sdk.inter;

//平台请求回调：开始请求、成功返回data、失败返回原因
public interface SqHttpCallBackListener {
    void onHttpStart(int requestCode);

    void onHttpSuccess(int requestCode, String data);

    void onHttpError(int requestCode, String msg);
}
