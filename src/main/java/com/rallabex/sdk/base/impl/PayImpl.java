/*
 * Starts one payment at a time and reports completed purchases to analytics. pay stores the
 * activity, callback and order in this singleton, limits how often requests can be made using a
 * timestamp kept in SpUtil, and opens WanPayActivity. paySuccess and payFail then send the result
 * to the stored callback. On success, checkReport first asks the server whether and with what
 * amount the purchase should go to EventCountUtil. Only the latest pay call's state is kept.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanPayActivity;

public class PayImpl {
    private static PayImpl instance;

    private Activity activity;
    private PayCallback payCallback;
    private PayInfo payInfo;

    public static PayImpl getInstance() {
        if (instance == null) {
            synchronized (PayImpl.class) {
                if (instance == null) {
                    instance = new PayImpl();
                }
            }
        }
        return instance;
    }


    private void setPayTime() {
        SpUtil.put("wan_pay", System.currentTimeMillis());
    }

    /**
     * 防止多次重复请求支付
     *
     * @return boolean
     */
    private boolean canPayAgain() {
        // The default of 0 lets the first request through. The division rounds down, so 3999 ms
        // gives 3, which is not above 3, and is rejected. A new request needs at least 4000 ms
        // after the last one.
        long last_time = (long) SpUtil.get("wan_pay", 0L);
        return (System.currentTimeMillis() - last_time) / 1000 > 3;
    }

    /**
     * 支付接口
     *
     * @param context  activity
     * @param payInfo  支付参数
     * @param callback 回调
     */
    public void pay(Activity context, PayInfo payInfo, PayCallback callback) {
        // These are stored before the rate check, so a rejected request still replaces the
        // previous callback and order.
        this.payCallback = callback;
        this.payInfo = payInfo;
        this.activity = context;
        LogUtil.i(payInfo.toString());
        if (canPayAgain()) {
            Intent intent = new Intent(context, WanPayActivity.class);
            context.startActivity(intent);
            // The time is recorded only when the pay screen opens, so rejected attempts do not
            // restart the waiting period.
            setPayTime();
        } else {
            payFail("支付请求过于频繁，请稍微再试！");
        }
    }


    public PayInfo getPayInfo() {
        return payInfo;
    }


    public void paySuccess() {
        // The report runs in the background and does not delay onSuccess.
        checkReport();
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }

    public void payFail(String data) {
        if (payCallback != null) {
            payCallback.onError(data);
        }
    }

    /**
     * 是否上报
     */
    public void checkReport() {
        WanRequestHelper.checkSdkReport(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("check pay report success:" + data);
                int check = JsonUtils.getIntValue(data, "need_sdk_report");
                int money = JsonUtils.getIntValue(data, "report_money");
                if (check == 1) {
                    // This changes the shared payInfo, so later getPayInfo calls return
                    // report_money as the amount.
                    payInfo.setAmount(money);
                    EventCountUtil.setPurchase(payInfo);
                }
            }

            @Override
            public void onHttpError(String data) {
                LogUtil.i("check pay report err:" + data);
                // If the check fails, the purchase is still reported with the amount the caller
                // gave.
                EventCountUtil.setPurchase(payInfo);
            }
        });
    }
}
