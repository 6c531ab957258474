/*
 * Wraps the AppLog analytics library. init reads the app id from MetaManager, uses the fixed
 * channel "jrtt", and sets isJrttInit only when the id is non-empty. Every other method does
 * nothing until that flag is set. Login sets the user unique ID, logout clears it, and register
 * and purchase send game report events.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class JRTTHelper {
    /**
     * The flag is static and shared by the whole process. Nothing resets it to false.
     */
    private static boolean isJrttInit = false;

    public static void init(Context context) {
        String appId = MetaManager.instance().getJrttAppId();
        String currentApp = "jrtt";
        setLog("******* JRTT **********");
        setLog("appId: " + appId);
        if (TextUtils.isEmpty(appId)) {
            setLog("JRTT params error!");
            return;
        }
        isJrttInit = true;
        //appId 、渠道

        InitConfig config = new InitConfig(appId, currentApp);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(true);
        AppLog.init(context, config);
        setLog("JRTT init success!");
    }

    //设置用户登陆标识
    public static void setUserUniqueId(String uid) {
        if (!isJrttInit) return;
        //登录要和登出事件之前设置
        AppLog.setUserUniqueID(uid);
        setLog("JRTT setUserUniqueID: " + uid);
    }

    //清除用户登陆标识
    public static void clearUserUniqueId() {
        if (!isJrttInit) return;
        // Passing null removes the user id, so later events carry no user.
        AppLog.setUserUniqueID(null);
        setLog("JRTT clear UserUniqueID");
    }

    //用户注册
    public static void setRegister(String uid) {
        if (!isJrttInit) return;
        //注册和登出事件在与登录事件之后调用
        AppLog.setUserUniqueID(uid);
        GameReportHelper.onEventRegister("platform", true);
        setLog("JRTT Register: " + uid);
    }

    //设置支付信息
    public static void setPurchase(int currencyAmount) {
        if (!isJrttInit) return;
        setLog("JRTT pay ,amount: " + currencyAmount);
        // Only the quantity 1, the success flag and the amount are filled in; the item, payment
        // channel and currency fields are left null.
        GameReportHelper.onEventPurchase(null, null, null, 1, null,
                null, true, currencyAmount);
        setLog("JRTT pay ,amount: " + currencyAmount);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }


}
