package com.dratalix.sdk.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratalix.sdk.inter.SqHttpCallBackListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SqHttpTool {

    private static SqHttpTool instance = null;

    private ThreadPoolExecutor executor;
    private Handler handler;

    public static SqHttpTool getInstance() {
        if (instance == null) {
            instance = new SqHttpTool();
        }
        return instance;
    }

    private SqHttpTool() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void postSq(Activity context, String url, Map<String, Object> map, SqHttpCallBackListener callback) {
        if (callback == null) {
            SqLog.d("请求支付回调为空！");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            onError(-1, callback, "请求地址为空");
            return;
        }

        String str = null;
        if (map != null) {
            JSONObject jsonObject = new JSONObject(map);
            str = jsonObject.toString();
        }
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        // the sign appended to the url is md5(body + appKey)
        String appKey = SqConfig.instance(context).getAppKey();
        postURL(-1, url + SqTool.Md5(str + appKey), str, callback);
    }

    public void postJson(String url, String str, SqHttpCallBackListener callback) {
        postURL(-1, url, str, callback);
    }


    private void postURL(final int requestCode, final String url, final String json, final SqHttpCallBackListener callback) {
        onStart(requestCode, callback);

        if (TextUtils.isEmpty(url)) {
            onError(requestCode, callback, "url is null");
            return;
        }

        SqLog.d("请求地址：" + url);
        SqLog.d("请求参数：" + json);

        if (executor == null) {
            int corePoolSize = 5;
            int keepAliveTime = 120;
            int maxPoolSize = 10;
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(5));
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL mUrl = new URL(url);
                    httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.setConnectTimeout(10 * 1000);

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(json.getBytes());
                    outputStream.flush();
                    outputStream.close();

                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"),8192);
                    StringBuilder resultBuffer = new StringBuilder("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        resultBuffer.append(line);
                    }
                    br.close();

                    String result = resultBuffer.toString();
                    SqLog.d("请求结果：" + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject bj = new JSONObject(result);
                        if (bj.getInt("errno") == 1) {
                            String data = bj.getString("data");
                            Object json = new JSONTokener(data).nextValue();
                            if (json instanceof JSONArray) {
                                data = "{}";
                            }
                            onSuccess(requestCode, callback, data);
                        } else {
                            onError(requestCode, callback, "服务器返回失败：" + bj.getString("msg"));
                        }
                    } else {
                        onError(requestCode, callback, "data is null");
                    }
                } catch (Exception e) {
                    onError(requestCode, callback, "IOException");
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
    }

    private void onStart(final int requestCode, final SqHttpCallBackListener callBack) {
        if (callBack != null) {
            callBack.onHttpStart(requestCode);
        }
    }

    private void onSuccess(final int requestCode, final SqHttpCallBackListener callBack, final String data) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpSuccess(requestCode, data);
                }
            });
        }
    }

    private void onError(final int requestCode, final SqHttpCallBackListener callBack, final String msg) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpError(requestCode, msg);
                }
            });
        }
    }
}
