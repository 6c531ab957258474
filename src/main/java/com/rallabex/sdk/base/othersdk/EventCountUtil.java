/*
 * Forwards app lifecycle, account, payment and role events to a set of analytics helper classes.
 * The SDK type from MetaManager decides which helper gets initialized: applicationOnCreate sets up
 * most types, while the "ks" type is set up only by activityOnCreate. After that, the event
 * methods call every helper whatever the type, so each helper must cope with calls when it was
 * never initialized; JRTTHelper, for one, returns early. The init methods therefore have to run
 * before any login, register or purchase call.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

public class EventCountUtil {
    public static final String TYPE_BAIDU = "baidu";
    public static final String TYPE_QIY = "qiy";
    public static final String TYPE_UC = "uc";
    //normal:正常（不统计）
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_JRTT = "jrtt";
    public static final String TYPE_GDT = "gdt";
    public static final String TYPE_KS = "ks";

    /**
     * 初始化
     *
     * @param context
     */
    public static void activityOnCreate(Context context) {
        // Only the "ks" type is acted on here, matching applicationOnCreate, which skips it so
        // that its init happens later, in an activity.
        String typeCurrent = MetaManager.instance().getSdkType();
        if (!TextUtils.isEmpty(typeCurrent)) {
            switch (typeCurrent) {
                case TYPE_KS:
                    setLog("count -- activity onCreate");
                    LogUtil.i("获取sdk统计类型:" + typeCurrent);
                    KSHelper.init(context);
                    break;
                default:
            }
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void applicationOnCreate(Application context) {
        // Returning outside the main process keeps the helpers from being set up again in each
        // extra process of the app.
        if (!AppUtils.isMainProcess()) {
            LogUtil.i("非主进程中不初始化统计SDK");
            return;
        }
        setLog("count -- application onCreate");
        LogUtil.i("获取sdk统计类型");
        //sdk类型参数
        String typeCurrent = MetaManager.instance().getSdkType();
        LogUtil.i("sdk统计类型：" + typeCurrent);
        // Empty or "normal" still starts the JRTT helper when a JRTT app id is configured. For
        // example, a type of "" with an id set calls JRTTHelper.init and then returns. This check
        // also keeps a null type away from the switch below, where it would throw.
        if (TextUtils.isEmpty(typeCurrent) || typeCurrent.equals(TYPE_NORMAL)) {
            LogUtil.i("sdk统计为空或不统计");
            //头条母包
            String ttAppId = MetaManager.instance().getJrttAppId();
            if (!TextUtils.isEmpty(ttAppId)) {
                LogUtil.i("头条母包：" + ttAppId);
                JRTTHelper.init(context);
            }
            return;
        }
        // An unrecognized type matches no case, so no helper is initialized.
        switch (typeCurrent) {
            case TYPE_JRTT://头条激活
                JRTTHelper.init(context);
                break;

            case TYPE_GDT:
                GDTHelper.init(context);
                break;

            case TYPE_KS:
                //必须再获取手机权限之后初始化
                LogUtil.i("快手统计SDK在获取权限后进行初始化");
                break;
            case TYPE_UC:
                UCHelper.init(context);
                break;
            case TYPE_QIY:
                QIYHelper.init(context);
                break;
            case TYPE_BAIDU:
                BaiDuHelper.init(context);
                break;
        }
    }

    /**
     * 在Activity-onCreate(）中增加这串代码
     */
    public static void onCreate(Activity context) {
        setLog("onCreate");
        KSHelper.startApp();
    }

    /**
     * 在Activity-onResume()中增加这串代码
     */
    public static void onResume(Activity context) {
        setLog("onResume");
        GDTHelper.startApp();
        QIYHelper.onResume();
    }

    /**
     * 在Activity-onPause()中增加这串代码
     */
    public static void onPause(Activity context) {
        setLog("onPause");
    }

    /**
     * 在Activity-onDestroy(）中增加这串代码
     */
    public static void onDestroy(Activity context) {
        setLog("onDestroy");
        QIYHelper.onDestroy();
    }

    public static void login(LoginParam loginParam) {
        setLog("count Login");
        // The numeric user id is turned into a string with String.valueOf, so loginParam must not
        // be null.
        JRTTHelper.setUserUniqueId(String.valueOf(loginParam.getUserid()));
        QIYHelper.login(String.valueOf(loginParam.getUserid()));
    }

    public static void logout() {
        setLog("count Logout");
        JRTTHelper.clearUserUniqueId();

    }

    public static void register(LoginParam loginParam) {
        setLog("count Register");
        // One uid string is shared by every helper that takes an id; the others are only told that
        // a registration happened.
        String uid = String.valueOf(loginParam.getUserid());
        //注册事件
        JRTTHelper.setRegister(uid);
        GDTHelper.register(uid);
        UCHelper.register();
        KSHelper.register();
        QIYHelper.register(uid);
        BaiDuHelper.register();
    }

    public static void setPurchase(PayInfo payInfo) {
        setLog("count Purchase");
        try {
            //支付金额以元为单位
            int amount = payInfo.getAmount();
            // All calls are in one try block, so an exception from one helper stops the helpers
            // after it from hearing about this payment; it is only logged.
            JRTTHelper.setPurchase(amount);
            GDTHelper.pay(amount);
            UCHelper.pay(amount);
            KSHelper.pay(amount);
            QIYHelper.pay(amount);
            BaiDuHelper.pay(amount);
        } catch (Exception e) {
            setLog("count Purchase Exception:" + e.getMessage());
        }

    }

    public static void setRoleInfo(String type, RoleInfo roleInfo) {
        setLog("setRoleInfo");
        //用户创建游戏角色信息上报,RoleCreate此事件请加在创建角色的事件方法内，且不可在加入其它判断
        if (type.equals(RoleImpl.TYPE_ROLE_CREATE)) {
            UCHelper.roleCreate();
        } else if (type.equals(RoleImpl.TYPE_ROLE_LEVEL_UP)) {
            //角色升级，用户升级上报
            if (roleInfo != null) {
                try {//等级转数字
                    // A level of "12" becomes 12. A non-numeric level such as "Lv12" throws, is
                    // caught and logged, and no level-up is reported.
                    int level = Integer.parseInt(roleInfo.getRoleLevel());
                    UCHelper.roleLevelUp(level);
                } catch (Throwable e) {
                    LogUtil.e("等级信息有误：" + e.getMessage());
                }
            }
        }
    }

    //退出
    public static void exit() {
        setLog("exit");
        UCHelper.exit();
    }

    //日志输出
    private static void setLog(String msg) {
        // A separator line is logged first, then the message with the class tag in front.
        LogUtil.showLine();
        LogUtil.i("EventCountUtil：" + msg);
    }
}
