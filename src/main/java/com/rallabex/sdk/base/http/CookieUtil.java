package com.rallabex.sdk.base.http;

import android.content.Context;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 按域名保存和携带cookie
 */
public class CookieUtil {

    private static final String SP_NAME = "wan_cookie";

    public static String getCookie(Context context, String url) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(Uri.parse(url).getHost(), "");
    }

    public static void setCookie(Context context, HttpURLConnection connection) {
        List<String> cookies = null;
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                cookies = header.getValue();
            }
        }
        if (cookies == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String cookie : cookies) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.split(";")[0]);
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(connection.getURL().getHost(), sb.toString()).apply();
    }
}
