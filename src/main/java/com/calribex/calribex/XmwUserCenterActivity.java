package com.calribex.calribex;

import com.calribex.data.XmwTimeData;
import com.calribex.webview.AccountActivity;

/**
 * 用户中心网页（悬浮按钮打开）
 */
public class XmwUserCenterActivity extends AccountActivity {

    @Override
    protected String getUrl() {
        return "http://m.gameplatform.example/sdk/v1/users/center?access_token=" + XmwTimeData.getInstance().access_token
                + "&agent_id=" + XmwTimeData.getInstance().agent_id;
    }
}
