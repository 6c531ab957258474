package com.rallabex.sdk.base.othersdk;

import android.app.Activity;

import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.utils.LogUtil;
import com.zwxpay.sdk.ZwxPay;

/**
 * zwx 微信H5支付：跳转支付，返回游戏时查询结果
 */
public class ZwxPayHelper {

    private static ZwxPayHelper instance;

    private String prepayId;
    private PayCallback callback;

    private ZwxPayHelper() {
    }

    public static ZwxPayHelper getInstance() {
        if (instance == null) {
            synchronized (ZwxPayHelper.class) {
                if (instance == null) {
                    instance = new ZwxPayHelper();
                }
            }
        }
        return instance;
    }

    public void pay(Activity activity, String prepayId, String prepayUrl, PayCallback callback) {
        this.prepayId = prepayId;
        this.callback = callback;
        LogUtil.i("zwx pay: " + prepayId);
        ZwxPay.startPay(activity, prepayId, prepayUrl);
    }

    /**
     * 从支付页面返回
     */
    public void onResume() {
        if (callback == null) {
            return;
        }
        PayCallback payCallback = callback;
        callback = null;
        if (ZwxPay.queryPaid(prepayId)) {
            payCallback.onSuccess();
        } else {
            payCallback.onError("支付未完成");
        }
    }
}
