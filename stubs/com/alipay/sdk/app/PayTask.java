package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask. No Alipay here: payV2 answers "6001" (user cancelled)
 * unless a test called setPaidForTest(true), then "9000".
 */
public class PayTask {

    private static boolean paid = false;
    private final Activity activity;

    /** For tests only: whether payments answer paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", activity.getPackageName() + " pays " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
