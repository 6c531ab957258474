package com.calribex.calribex;

import android.net.Uri;

import com.calribex.webview.AccountActivity;

/**
 * 显示领到的礼包码（type gift1，code）
 */
public class XmwWebActivity extends AccountActivity {

    @Override
    protected String getUrl() {
        return "data:text/html;charset=utf-8," + Uri.encode("礼包码：" + getIntent().getStringExtra("code"));
    }
}
