/*
 * Sends attribution events to the BaiduAction SDK. init reads an app id and key from MetaManager,
 * starts the SDK with a 7-day activation window and log printing, and then sets a static flag. The
 * permission-result, register and pay forwarders each check that flag first, so any call before a
 * successful init is dropped without a message.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuHelper {
    /**
     * Set only after every SDK setup call in init has returned; it stays false if either parameter
     * is empty or the id fails to parse.
     */
    private static boolean isBaiduInit = false;

    /**
     * 百度 SDK 初始化
     */
    public static void init(Context context) {
        String appId = MetaManager.instance().getBaiDuAppId();
        String appKey = MetaManager.instance().getBaiDuAppKey();
        setLog("******** 百度 *********");
        setLog("BaiDu appId: " + appId);
        setLog("BaiDu appKey: " + (TextUtils.isEmpty(appKey) ? "" : "******"));
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            setLog("BaiDu params error!");
            return;
        }
        // The app id must be a decimal number that fits in a long, or Long.parseLong throws
        // NumberFormatException out of init and the flag stays false.
        BaiduAction.init(context, Long.parseLong(appId), appKey);
        // 设置归因窗口期（天）
        BaiduAction.setActivateInterval(context, 7);
        // 开启日志
        BaiduAction.setPrintLog(true);
        isBaiduInit = true;
    }

    /**
     * 转发权限申请结果
     */
    public static void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (!isBaiduInit) return;
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 注册
     */
    public static void register() {
        if (!isBaiduInit) return;
        setLog("BaiDu register: 注册账号事件");
        BaiduAction.logAction("REGISTER");
    }

    /**
     * 付费
     */
    public static void pay(int amount) {
        if (!isBaiduInit) return;
        JSONObject actionParam = new JSONObject();
        try {
            // If put fails, only the stack trace is printed and the purchase event is still sent
            // with an empty object.
            actionParam.put("purchase_money", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLog("BaiDu pay: 付费事件" + amount + "元");
        BaiduAction.logAction("PURCHASE", actionParam);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
