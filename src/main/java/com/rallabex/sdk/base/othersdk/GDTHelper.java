package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.ActionType;
import com.qq.gdt.action.GDTAction;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTHelper {
    private static boolean isGdtInit = false;

    /**
     * 广点通 SDK 初始化
     */
    public static void init(Context context) {
        String appId = MetaManager.instance().getGdtAppId();
        String appKey = MetaManager.instance().getGdtAppKey();
        setLog("******** 广点通 *********");
        setLog("GDT appId: " + appId);
        setLog("GDT appKey: " + (TextUtils.isEmpty(appKey) ? "" : "******"));
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            setLog("GDT params error!");
            return;
        }
        GDTAction.init(context, appId, appKey);
        isGdtInit = true;
    }

    /**
     * 启动
     */
    public static void startApp() {
        if (!isGdtInit) return;
        setLog("GDT startApp: 启动事件");
        GDTAction.logAction(ActionType.START_APP);
    }

    /**
     * 注册
     */
    public static void register(String uid) {
        if (!isGdtInit) return;
        setLog("GDT register: 注册事件" + uid);
        GDTAction.logAction(ActionType.REGISTER);
    }

    /**
     * 付费
     */
    public static void pay(int amount) {
        if (!isGdtInit) return;
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("value", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLog("GDT pay: 付费事件" + amount + "元");
        GDTAction.logAction(ActionType.PURCHASE, actionParam);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
