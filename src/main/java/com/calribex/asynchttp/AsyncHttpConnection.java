package com.calribex.asynchttp;

import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 异步 HTTP 请求：在后台线程请求，应答交给 StringResponseHandler 所在的线程
 */
public class AsyncHttpConnection {

    private static final int TIMEOUT_MS = 10 * 1000;
    private static final AsyncHttpConnection instance = new AsyncHttpConnection();

    public static AsyncHttpConnection getInstance() {
        return instance;
    }

    public void Bget(String url, ParamsWrapper params, StringResponseHandler handler) {
        request("GET", url + "?" + params.encode(), null, handler);
    }

    public void Bpost(String url, ParamsWrapper params, StringResponseHandler handler) {
        request("POST", url, params.encode(), handler);
    }

    public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
        Bpost(url, params, handler);
    }

    private void request(final String method, final String url, final String body, final StringResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content;
                int code;
                URL u = null;
                HttpURLConnection conn = null;
                try {
                    u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    content = in == null ? "" : Tools.read(in);
                } catch (SocketTimeoutException e) {
                    code = StringResponseHandler.TIMEOUT;
                    content = "timeout";
                } catch (IOException e) {
                    code = StringResponseHandler.NO_CONNECTION;
                    content = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String c = content;
                final int rc = code;
                final URL ru = u;
                handler.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResponse(c, ru, rc);
                    }
                });
            }
        }).start();
    }
}
