package com.rallabex.sdk.base.othersdk;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.thread.ThreadPoolProxyFactory;
import com.rallabex.sdk.base.utils.LogUtil;

import java.util.Map;

public class AlipayHelper {

    private static final String STATUS_SUCCESS = "9000";

    /**
     * 支付宝支付（在子线程调起，结果回到主线程）
     *
     * @param info 订单信息
     * @param sign 订单签名
     */
    public static void pay(final Activity activity, String info, String sign, final PayCallback callback) {
        final String orderInfo = info + "&sign=" + sign;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                LogUtil.i("alipay result: " + result);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (STATUS_SUCCESS.equals(result.get("resultStatus"))) {
                            callback.onSuccess();
                        } else {
                            callback.onError("支付宝支付失败：" + result.get("memo"));
                        }
                    }
                });
            }
        });
    }
}
