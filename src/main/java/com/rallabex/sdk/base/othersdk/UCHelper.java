/*
 * Sends registration, payment, role creation, role level-up, launch and exit events to GismSDK
 * under the fixed channel uc. init requires a non-empty app id and app name from MetaManager. It
 * sets the static isInit flag, switches the SDK to debug mode and then initialises it. Each public
 * method returns early while the flag is false. The event methods build an IGismEvent and hand it
 * to eventCount, which checks the flag again and catches any throwable from GismSDK.onEvent.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.IGismEvent;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class UCHelper {
    private static boolean isInit = false;

    public static void init(Application context) {
        String appId = MetaManager.instance().getUcAppId();
        String appName = MetaManager.instance().getUcAppName();
        setLog("******** UC *********");
        setLog("uc appId: " + appId);
        setLog("uc appName: " + appName);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
            setLog("UC params error!");
            return;
        }
        //开发者接入时，需要提供开发者的信息，需显示渠道来源为UC，传入如下：
        String appChannel = "uc";
        // The flag is set before the debug and init calls below run.
        isInit = true;
        GismSDK.debug();

        GismSDK.init(GismConfig.newBuilder(context)
                .appID(appId)                   //模块接入认证的appID
                .appName(appName)                   //当前应用的appName
                .appChannel(appChannel)             //合作的渠道
                .build());
    }

    /**
     * 注册
     */
    public static void register() {
        if (!isInit) return;
        setLog("uc register");
        // Always reports a successful registration of type platform, since the method takes no
        // details from its caller.
        eventCount(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)                //是否注册成功：true示注册行为成功，false示注册行为失败
                .registerType("platform")               //注册方式
                .build());
    }

    /**
     * 付费
     */
    public static void pay(float amount) {
        if (!isInit) return;
        setLog("uc pay: " + amount);

        // The float amount goes straight to payAmount and is reported as a successful payment; no
        // unit conversion happens here.
        eventCount(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)     //是否支付成功：true示支付行为成功，false示支付行为失败
                .payAmount(amount)      //支付总金额
                .build());
    }


    /**
     * 生成角色信息
     */
    public static void roleCreate() {
        if (!isInit) return;
        setLog("uc roleCreate");
        // The role event carries only its type and no fields.
        eventCount(GismEventBuilder.onRoleEVent()
                .build());
    }

    /**
     * 角色升级时发生
     */
    public static void roleLevelUp(int level) {
        if (!isInit) return;
        setLog("uc roleLevelUp : " + level);
        eventCount(GismEventBuilder.onUpgradeEvent()
                //角色等级
                .level(level)
                .build());
    }

    //事件统计
    private static void eventCount(IGismEvent gismEvent) {
        // All current public callers check the flag before this point. This check logs the skip
        // rather than returning silently.
        if (!isInit) {
            setLog("uc not init, return.");
            return;
        }
        setLog("uc event count!");
        try {
            // A throwable from the SDK is logged and dropped, so a failed report never reaches the
            // caller.
            GismSDK.onEvent(gismEvent);
        } catch (Throwable e) {
            setLog("uc event count error: " + e.getMessage());
        }
    }

    //用于统计有效行为
    public static void onLaunchApp() {
        if (!isInit) return;
        setLog("uc onLaunchApp!");
        // Unlike the events, launch and exit call GismSDK directly without eventCount's try/catch,
        // so their exceptions propagate to the caller.
        GismSDK.onLaunchApp();
    }

    /**
     * 退出游戏
     */
    public static void exit() {
        if (!isInit) return;
        setLog("uc exit!");
        GismSDK.onExitApp();
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }

}
