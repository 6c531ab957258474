package com.calribex.calribex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calribex.data.XmwTimeData;
import com.calribex.view.FloatDialog;
import com.calribex.webview.AccountActivity;

/**
 * 用户中心（悬浮按钮打开）：礼包、切换账号，下面是用户中心网页
 */
public class XmwUserCenterActivity extends AccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button gift = new Button(this);
        gift.setText("礼包");
        Button change = new Button(this);
        change.setText("切换账号");
        ((ViewGroup) webView.getParent()).removeView(webView);
        layout.addView(gift);
        layout.addView(change);
        layout.addView(webView);
        setContentView(layout);
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XmwUserCenterActivity.this, CommentActivity.class);
                intent.putExtra("title", "礼包");
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                FloatDialog.getInstance(XmwUserCenterActivity.this).showDialog();
            }
        });
    }

    @Override
    protected String getUrl() {
        return "https://m.gameplatform.example/sdk/v1/users/center?access_token=" + XmwTimeData.getInstance().access_token
                + "&agent_id=" + XmwTimeData.getInstance().agent_id;
    }
}
