package com.rallabex.sdk.base.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Description WebView 设置
 */
public class WebHelper {

    //js调用原生的对象名
    public static final String JsName = "wanSdk";

    @SuppressLint("SetJavaScriptEnabled")
    public static void init(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WanWebViewClient());
        webView.setWebChromeClient(new WanWebChromeClient());
    }
}
