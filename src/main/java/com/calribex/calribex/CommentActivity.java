package com.calribex.calribex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心的功能页，标题 title，按 type 显示：0 绑定手机号，1 礼包列表（点开礼包详情）。
 * 返回结果：绑定成功 12，未完成 99
 */
public class CommentActivity extends Activity {

    public static CommentActivity instance;

    private EditText phone, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setTitle(getIntent().getStringExtra("title"));
        setResult(99);
        if ("0".equals(getIntent().getStringExtra("type"))) {
            initBind();
        } else if ("1".equals(getIntent().getStringExtra("type"))) {
            initGifts();
        }
    }

    private JSONArray gifts = new JSONArray();
    private ArrayAdapter<String> giftAdapter;

    private void initGifts() {
        ListView list = new ListView(this);
        giftAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(giftAdapter);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject gift = gifts.optJSONObject(position);
                Intent intent = new Intent(CommentActivity.this, GiftDetailActivity.class);
                for (String key : new String[]{"title", "all", "resum", "content", "howuse", "is_draw", "url", "time", "id"}) {
                    intent.putExtra(key, gift.optString(key));
                }
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        ParamsWrapper params = new ParamsWrapper();
        params.put("access_token", XmwTimeData.getInstance().access_token_new);
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        AsyncHttpConnection.getInstance().Bget(XmwTimeData.getInstance().ohost + "/cards", params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int responseCode) {
                try {
                    gifts = new JSONObject(content).getJSONArray("cards");
                    showGifts();
                } catch (Exception e) {
                    Tools.toast(CommentActivity.this, errorOf(content));
                }
            }
        });
    }

    private void showGifts() {
        giftAdapter.clear();
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.optJSONObject(i);
            giftAdapter.add(gift.optString("title") + "  " + ("1".equals(gift.optString("is_draw")) ? "已领" : "领号"));
        }
    }

    private void initBind() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phone = new EditText(this);
        phone.setHint("请输入手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        code = new EditText(this);
        code.setHint("请输入验证码");
        Button getCode = new Button(this);
        getCode.setText("获取验证码");
        Button bind = new Button(this);
        bind.setText("绑定");
        layout.addView(phone);
        layout.addView(code);
        layout.addView(getCode);
        layout.addView(bind);
        setContentView(layout);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsWrapper params = new ParamsWrapper();
                params.put("mobile", phone.getText().toString());
                params.put("client_id", XmwTimeData.getInstance().OAppId);
                params.put("is_verified", false);
                params.put("type", "xmwSBind");
                post(XmwTimeData.getInstance().ahost + "/captcha_codes", params, "验证码请求发送成功", false);
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsWrapper params = new ParamsWrapper();
                params.put("account", XmwTimeData.getInstance().account);
                params.put("mobile", phone.getText().toString());
                params.put("captcha", code.getText().toString());
                post(XmwTimeData.getInstance().bindPhone_url, params, "绑定成功", true);
            }
        });
    }

    private void post(String url, ParamsWrapper params, final String success, final boolean bound) {
        AsyncHttpConnection.getInstance().Bpost(url, params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int responseCode) {
                if (responseCode == 200) {
                    Tools.toast(CommentActivity.this, success);
                    if (bound) {
                        setResult(12);
                        finish();
                    }
                } else if (responseCode == TIMEOUT) {
                    Tools.toast(CommentActivity.this, "请求超时");
                } else if (responseCode == NO_CONNECTION) {
                    Tools.toast(CommentActivity.this, "网络连接失败");
                } else {
                    Tools.toast(CommentActivity.this, errorOf(content));
                }
            }
        });
    }

    private static String errorOf(String content) {
        try {
            return new JSONObject(content).optString("error_description", "");
        } catch (Exception e) {
            return "网络连接失败";
        }
    }

    /** 礼包详情领到礼包码后调用（礼包列表标记该礼包已领） */
    public void onGiftGet(int position, String id) {
        try {
            gifts.getJSONObject(position).put("is_draw", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showGifts();
    }
}
