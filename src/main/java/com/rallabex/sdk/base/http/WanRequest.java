/*
 * Sends JSON POST and plain GET requests on a pooled worker thread and reports each request's
 * lifecycle to an HttpCallback on the main thread. post and get check the URL, limit repeat calls
 * per URL using a timestamp saved through SpUtil, and then pass the request to postURL. postURL
 * sends cookies from CookieUtil, reads the response and interprets a JSON envelope with errno,
 * data and msg fields. Callback events go through one main-looper Handler in a fixed order: start,
 * then success or error, then end.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.thread.ThreadPoolProxyFactory;
import com.rallabex.sdk.base.utils.DesTool;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WanRequest {


    private static WanRequest instance;
    /**
     * Bound to the main looper, so every callback method and the delayed LoginImpl notice run on
     * the main thread, whichever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private WanRequest() {

    }


    /**
     * Lazily creates the single shared instance, checking for null again inside the class lock so
     * that two threads arriving together do not both construct one.
     */
    public static WanRequest getInstance() {
        if (instance == null) {
            synchronized (WanRequest.class) {
                if (instance == null) {
                    instance = new WanRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 设置上次请求的时间戳
     */
    private void setRequestTime(String url) {
        // The URL string is the SpUtil key, so throttling is per exact URL; post stores the URL
        // before the signature is appended.
        SpUtil.put(url, System.currentTimeMillis());
    }

    /**
     * 判断能否再次请求（距上次请求超过3秒）
     *
     * @param url
     */
    private boolean canRequestAgain(String url) {
        // A URL never requested has the default 0, so the elapsed time is huge and the request is
        // allowed.
        long lastTime = (long) SpUtil.get(url, 0L);
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastTime;
        // Integer division means at least 4000 ms must pass: 3999 ms gives 3 and is refused, while
        // 4000 ms gives 4 and is allowed.
        if (time / 1000 > 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 异步Post方法
     *
     * @param url      请求URL地址
     * @param params   请求参数
     * @param callback 响应回调
     * @param isSign   是否在URL后追加签名
     */
    public void post(Activity context, String url, Map<String, Object> params, boolean isSign, HttpCallback callback) {

        if (TextUtils.isEmpty(url)) {
            onError(callback, "请求地址为空");
            return;
        }
        // Unlike get, a throttled post only logs and returns, so the callback receives no event at
        // all.
        if (!canRequestAgain(url)) {
            LogUtil.i("cant't request again ,cause too quick");
            return;
        }
        // The timestamp is stored before the request runs, so a request that later fails still
        // blocks the same URL for the next few seconds.
        setRequestTime(url);

        //将Map中的参数转换为json格式的字符串
        String mData = null;
        if (params != null) {
            mData = JsonUtils.mapToJsonString(params);
        }
        // A null map or an empty conversion result becomes an empty body, so the signature and the
        // POST write always get a non-null string.
        if (TextUtils.isEmpty(mData)) {
            mData = "";
        }

        if (isSign) {
            String sign = DesTool.getSign(mData);
            // The signature is concatenated directly onto the URL, so any separator it needs must
            // already be part of the URL or of the signature.
            url += sign;
        }


        postURL(context, url, mData, "POST", callback);
    }

    /**
     * 异步Get方法
     *
     * @param url      请求URL地址
     * @param callback 响应回调
     */
    public void get(Activity context, String url, HttpCallback callback) {
        // get requires a callback, while post accepts null because every on* helper skips a null
        // callback.
        if (callback == null) {
            LogUtil.i("请求支付回调为空！");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onError(callback, "请求地址为空");
            return;
        }
        if (!canRequestAgain(url)){
            LogUtil.i("cant't request again ,cause too quick");
            onError(callback,"请勿频繁请求");
            return;
        }
        setRequestTime(url);
        postURL(context, url, "", "GET", callback);
    }

    private void postURL(final Context context, final String url, final String json, final String requestMethod, final HttpCallback callback) {
        onStart(callback);
        if (Constants.SDK_IS_DEBUG) {
            LogUtil.i(url);
            LogUtil.i("请求参数-->:" + json);
        }
        // Any non-empty value other than "POST" becomes GET, and a null or empty value becomes
        // POST.
        final String method = !TextUtils.isEmpty(requestMethod) && !"POST".equals(requestMethod) ? "GET" : "POST";

        if (TextUtils.isEmpty(url)) {
            onError(callback, "url is null");
            return;
        }

        //创建一个线程，进行请求
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    //把String转化为url类
                    URL mUrl = new URL(url);
                    //获取连接对象
                    httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    //设置请求方式
                    httpURLConnection.setRequestMethod(method);
                    //设置字符编码
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    //设置超时时间
                    httpURLConnection.setConnectTimeout(15 * 1000);
                    //设置是否写出数据
                    httpURLConnection.setDoOutput("POST".equals(method));
                    //设置是否读取数据
                    httpURLConnection.setDoInput(true);
                    //禁止使用http缓存
                    httpURLConnection.setUseCaches(false);
                    //设置携带cookie
                    httpURLConnection.setRequestProperty("Cookie", CookieUtil.getCookie(context, url));
                    // Only POST writes a body; setDoOutput above is enabled just for that case.
                    if ("POST".equals(method)) {
                        //获取输出流
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(json.getBytes());
                        //刷新流并关闭流
                        outputStream.flush();
                        outputStream.close();
                    }
                    //获取返回数据，取出来字符串类型
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"), 8192);
                    StringBuilder sb = new StringBuilder("");
                    String temp;
                    // readLine drops line terminators, so a multi-line response is joined into one
                    // line.
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    br.close();
                    //保存cookie
                    CookieUtil.setCookie(context, httpURLConnection);
                    //返回结果字符串
                    String data = sb.toString();
                    if (Constants.SDK_IS_DEBUG) {
                        LogUtil.i("请求结果-->:" + data);
                    }

                    if (TextUtils.isEmpty(data)) {
                        //结果为空返回提示
                        onError(callback, "data is null");
                    } else {
                        // 处理网络返回数据
                        JSONObject bj = new JSONObject(data);
                        // getInt throws if errno is missing or not numeric, and that exception is
                        // reported as a "local error" by the catch below.
                        int errorCode = bj.getInt("errno");
                        if (errorCode == 1) {
                            // 成功结果，解析data
                            String mData = bj.getString("data");
                            if (!TextUtils.isEmpty(mData)) {
                                // Only an empty array is rewritten: "[]" becomes "{}", while a
                                // non-empty array or an object is passed on as its original text.
                                Object json = new JSONTokener(mData).nextValue();
                                if (json instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) json;
                                    if (jsonArray.length() == 0) {
                                        mData = "{}";
                                    }
                                }
                                onSuccess(callback, mData);
                            } else {
                                String errorInfo = "data error：json value of data is null";
                                LogUtil.e(errorInfo);
                                onError(callback, errorInfo);
                                // The return leaves the method after the finally block and so
                                // skips the onEnd call at the bottom, which makes this explicit
                                // call necessary to keep the start/end pairing.
                                onEnd(callback);
                                return;
                            }
                        } else {
                            if (errorCode == 2) {
                                //token失效
                                onError(callback, "token invaild");
                                // The error reaches the callback first; the login module is told
                                // two seconds later.
                                loginInVail();
                            } else {

                                String errorInfo = bj.getString("msg");
                                LogUtil.e(errorInfo);
                                onError(callback, errorInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    // This covers malformed URLs, I/O failures and JSON parsing errors, each
                    // reported with the exception message.
                    onError(callback, "local error:" + e.getMessage());
                } finally {
                    if (httpURLConnection != null) {
                        // Runs on success and failure alike, so the connection is released before
                        // onEnd is posted.
                        httpURLConnection.disconnect();
                    }
                }
                // Reached after success, after an errno error and after a caught exception.
                // Because it is posted after those events, the callback always sees end last.
                onEnd(callback);
            }
        };
        //把runnable放到线程池里
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
    }


    /**
     * token失效后延迟通知登录模块
     */
    private void loginInVail() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread two seconds after errno 2 was received.
                LoginImpl.getInstance().setTokenInVail();
            }
        }, 2000);
    }

    private void onStart(final HttpCallback callBack) {
        if (callBack != null) {
            // Posted before the worker task is queued, so onHttpStart runs before any result event
            // on the same handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpStart();
                }
            });
        }

    }

    private void onSuccess(final HttpCallback callBack, final String data) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Receives the data field as text, which may be an object, a non-empty array
                    // or the "{}" substitute for an empty array.
                    callBack.onHttpSuccess(data);
                }
            });
        }
    }

    private void onError(final HttpCallback callBack, final String msg) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Carries local messages as well as the server's msg field, so callers cannot
                    // tell the two apart by type.
                    callBack.onHttpError(msg);
                }
            });
        }

    }

    private void onEnd(final HttpCallback callBack) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted once per request that reaches postURL's worker, except for the early
                    // empty-URL exit in postURL, which reports only an error.
                    callBack.onHttpEnd();
                }
            });
        }
    }
}
