package com.calribex.asynchttp;

import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * 请求的应答，在创建它的线程（无 Looper 时为主线程）上回调：
 * responseCode 为 HTTP 状态码，超时 1001，连接失败 1002
 */
public abstract class StringResponseHandler {

    public static final int TIMEOUT = 1001;
    public static final int NO_CONNECTION = 1002;

    final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    protected abstract void onResponse(String content, URL url, int responseCode);
}
