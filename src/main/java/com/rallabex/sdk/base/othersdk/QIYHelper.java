/*
 * Reports account registration, login and purchase events to the QiLinTrans SDK and forwards
 * activity resume and destroy to it. init needs a non-empty app id from MetaManager. It turns on
 * debug logging, starts the SDK and sets a static flag that the lifecycle and event wrappers check
 * before doing anything. The event wrappers all go through report, which wraps one key/value pair
 * in a JSON object and uploads it under the given event type.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QIYHelper {
    private static boolean isQIYTinit = false;


    /**
     * 爱奇艺 SDK 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        String appId = MetaManager.instance().getQiyAppId();
        setLog("******** 爱奇艺 *********");
        setLog("QIY appId: " + appId);
        if (TextUtils.isEmpty(appId)) {
            setLog("QIY params error!");
            return;
        }
        //设置log
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false, "");
        //初始化
        QiLinTrans.init(context, appId);
        isQIYTinit = true;
    }

    public static void onResume() {
        if (!isQIYTinit) return;
        QiLinTrans.onResume();

    }

    public static void onDestroy() {
        if (!isQIYTinit) return;
        QiLinTrans.onDestroy();
    }

    /**
     * 注册
     */
    public static void register(String uid) {
        if (!isQIYTinit) return;
        setLog("QIY register: 账号注册事件");
        // The uid becomes the value of the key account; login below sends the same shape under the
        // type login.
        report("register", "account", uid);
    }

    /**
     * 登录
     */
    public static void login(String uid) {
        if (!isQIYTinit) return;
        setLog("QIY login: 账号登录事件");
        report("login", "account", uid);
    }

    /**
     * 付费
     */
    public static void pay(int amount) {
        if (!isQIYTinit) return;
        setLog("QIY pay: 付费事件" + amount + "元");
        report("purchase", "money", amount);
    }

    /**
     * Public and without the init check, so direct callers reach uploadTrans whether or not init
     * ran. A failed put is only logged, and the event still goes out with an empty object.
     * Example: pay(30) uploads type purchase with {"money": 30}.
     */
    public static void report(String reportEventType, String key, Object value) {
        JSONObject transParams = new JSONObject();
        try {
            transParams.put(key, value);
        } catch (JSONException e) {
            setLog("QIY 上报事件类型：" + reportEventType + "JSONException:" + e.getMessage());
        }
        QiLinTrans.uploadTrans(reportEventType, transParams);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
