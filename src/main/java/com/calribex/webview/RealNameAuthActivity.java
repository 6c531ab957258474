package com.calribex.webview;

/**
 * 实名认证网页：打开 url；isMast 为必须实名时不能返回
 */
public class RealNameAuthActivity extends AccountActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra("isMast", false)) {
            super.onBackPressed();
        }
    }
}
