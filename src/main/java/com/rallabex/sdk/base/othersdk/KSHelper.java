package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class KSHelper {
    private static boolean isKsInit = false;

    /**
     * 快手 SDK 初始化（需在获取权限之后）
     */
    public static void init(Context context) {
        String appId = MetaManager.instance().getKsAppId();
        String appName = MetaManager.instance().getKsAppName();
        setLog("******** 快手 *********");
        setLog("KS appId: " + appId);
        setLog("KS appName: " + appName);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
            setLog("KS params error!");
            return;
        }
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel("ks")
                .setEnableDebug(true)
                .build());
        isKsInit = true;
    }

    /**
     * 激活
     */
    public static void startApp() {
        if (!isKsInit) return;
        setLog("KS startApp: 激活事件");
        TurboAgent.onAppActive();
    }

    /**
     * 注册
     */
    public static void register() {
        if (!isKsInit) return;
        setLog("KS register: 注册事件");
        TurboAgent.onRegister();
    }

    /**
     * 付费
     */
    public static void pay(int amount) {
        if (!isKsInit) return;
        setLog("KS pay: 付费事件" + amount + "元");
        TurboAgent.onPay(amount);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
