package com.rallabex.sdk.base.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallabex.sdk.base.utils.LogUtil;

/**
 * Description 网页内打开http链接，其他协议（微信、支付宝、QQ）交给系统
 */
public class WanWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.e("open " + url + " error: " + e.getMessage());
        }
        return true;
    }
}
