package com.calribex.calribex;

import com.calribex.data.XmwTimeData;
import com.calribex.webview.AccountActivity;

/**
 * 试玩账号升级为正式账号的网页
 */
public class UpdataUserActivity extends AccountActivity {

    @Override
    protected String getUrl() {
        return "https://m.gameplatform.example/sdk/v1/users/upgrade?access_token=" + XmwTimeData.getInstance().access_token
                + "&agent_id=" + XmwTimeData.getInstance().agent_id;
    }
}
