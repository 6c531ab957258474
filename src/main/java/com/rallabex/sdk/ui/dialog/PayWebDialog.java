package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.web.WebHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页支付弹窗：加载下单返回的支付地址，页面通过 H5GameMutually 通知支付结果
 */
public class PayWebDialog extends BaseDialog {

    private Activity activity;
    private PayCallback payCallback;

    public static PayWebDialog getInstance(Activity activity, PayWayList.PayWay payWay, String url, Map<String, Object> params, PayCallback payCallback) {
        return new PayWebDialog(activity, payWay, url, params, payCallback);
    }

    private PayWebDialog(Activity activity, PayWayList.PayWay payWay, String url, Map<String, Object> params, PayCallback payCallback) {
        super(activity);
        this.activity = activity;
        this.payCallback = payCallback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_pay_web"));

        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText(payWay.getPay_name());
        ImageView imgBack = getViewByName("wan_img_logo");
        imgBack.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_left"));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPay(false, "取消支付");
            }
        });

        WebView webView = getViewByName("wan_web_content");
        WebHelper.init(activity, webView);
        webView.addJavascriptInterface(new PayJs(), WebHelper.JsName);
        LogUtil.i("pay url: " + url);
        if (params != null && params.get("unionPayData") != null) {
            //银联：提交支付参数
            webView.postUrl(url, String.valueOf(params.get("unionPayData")).getBytes());
        } else if (params != null && params.get("officialDoMainUrl") != null) {
            //微信官方H5：需要带上授权域名
            Map<String, String> headers = new HashMap<>(1);
            headers.put("Referer", String.valueOf(params.get("officialDoMainUrl")));
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
        if (!activity.isFinishing()) {
            show();
        }
    }

    private void finishPay(boolean isSuccess, String msg) {
        dismiss();
        if (isSuccess) {
            payCallback.onSuccess();
        } else {
            payCallback.onError(msg);
        }
    }

    public class PayJs {
        @JavascriptInterface
        public void H5GameMutually(final String action, final String json) {
            LogUtil.i("pay page action: " + action);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("paySuccess".equals(action)) {
                        finishPay(true, "");
                    } else if ("payFail".equals(action)) {
                        finishPay(false, JsonUtils.getStringValue(json, "msg"));
                    } else if ("closeFloatWindow".equals(action)) {
                        finishPay(false, "取消支付");
                    }
                }
            });
        }
    }
}
