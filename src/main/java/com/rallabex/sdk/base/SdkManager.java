/*
 * Public entry facade that checks arguments and SDK state, then hands each call to a singleton
 * from the impl package. Calls need an order: a subclass runs init, the game sets a UserCallback,
 * and login succeeds. Only after that do setRoleInfo and pay go ahead, since both check
 * LoginImpl.isLogin. The Activity lifecycle hooks forward to event counting and timers. onStart
 * starts the LoginImpl timers, onStop destroys timers through TimerManager, and onDestroy clears
 * the LoginImpl and InitImpl caches.
 */
package com.rallabex.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.fix.HotFixHelper;
import com.rallabex.sdk.base.impl.ExitImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.Map;

/**
 * openSdk代码入口
 */
public class SdkManager {
    /**
     * Shared with subclasses. It stays null until setUserCallback is called, and login refuses to
     * run without it.
     */
    protected UserCallback userCallback;

    /**
     * Protected, so games reach these methods through a subclass singleton such as MmGame.
     */
    protected SdkManager() {
    }

    /**
     * 初始化
     *
     * @param context      需要是Activity上下文
     * @param initCallback 初始化回调，不可为null
     */
    protected void init(final Activity context, Map<String, Object> map, final InitCallback initCallback) {
        // With no callback there is nothing to report to, so the failure is only logged and
        // toasted. After this check, the null-activity failure goes to initCallback.onError. The
        // map is forwarded as given and may be null, as MmGame passes it.
        if (initCallback == null) {
            LogUtil.e("sdk init fail: initCallback is null!! ");
            ToastUtil.showShort("sdk init fail: initCallback is null!! ");
            return;
        }
        if (context == null) {
            initCallback.onError("sdk init fail: activity is null!! ");
            return;
        }

        InitImpl.getInstance().init(context, map, initCallback);
    }

    /**
     * 设置用户信息回调
     *
     * @param userCallback 用户信息回调
     */
    public void setUserCallback(UserCallback userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * 登录
     *
     * @param context 需要是Activity上下文
     */
    public void login(final Activity context) {
        // Checked first because the log line below calls getComponentName on the activity.
        if (context == null) {
            LogUtil.e("login error : context is null");
            return;
        }
        LogUtil.e("activity name: " + context.getComponentName());

        // Without a callback this error can only be toasted. The later init failure goes to
        // onLoginError instead.
        if (userCallback == null) {
            ToastUtil.showShort("login error : userCallback is null");
            return;
        }

        if (!InitImpl.getInstance().isInit()) {
            userCallback.onLoginError("login error : can't login before sdk init");
            return;
        }

        LoginImpl.getInstance().login(context, userCallback);
    }

    /**
     * 上报角色信息
     *
     * @param context  需要是Activity上下文
     * @param type     上报信息类型：创建角色，角色升级，进入游戏
     * @param roleInfo 上报角色信息
     */
    public void setRoleInfo(final Activity context, String type, final RoleInfo roleInfo) {
        // The login check comes first, so a logged-out call only toasts, even if the other
        // arguments are also bad.
        if (!LoginImpl.getInstance().isLogin()) {
            ToastUtil.showShort("未登录");
            return;
        }
        if (context == null) {
            LogUtil.e("set roleInfo error : context is null");
            return;
        }
        // type must be non-null, because equals is called on it. Only the three RoleImpl type
        // constants are accepted.
        if (!type.equals(RoleImpl.TYPE_ROLE_CREATE) && !type.equals(RoleImpl.TYPE_ROLE_ENTER) && !type.equals(RoleImpl.TYPE_ROLE_LEVEL_UP)) {
            ToastUtil.showShort("上报信息失败：上报类型有误，" + type);
            return;
        }

        if (roleInfo == null) {
            ToastUtil.showShort("上报信息失败：用户信息为空！");
            return;
        }

        RoleImpl.getInstance().upload(context, type, roleInfo);
    }

    /**
     * 支付
     *
     * @param context  需要是Activity上下文
     * @param payInfo  支付信息
     * @param callback 支付回调
     */
    public void pay(Activity context, PayInfo payInfo, PayCallback callback) {
        // The checks run in a fixed order: activity, callback, login state, then payInfo. Once the
        // callback is known to exist, failures are reported through callback.onError rather than a
        // toast.
        if (context == null) {
            LogUtil.e("pay error : context is null");
            return;
        }

        if (callback == null) {
            ToastUtil.showShort("pay error : 支付回调为空");
            return;
        }
        if (!LoginImpl.getInstance().isLogin()) {
            callback.onError("未登录");
            return;
        }

        if (payInfo == null) {
            callback.onError("pay error : 支付参数为空");
            return;
        }

        PayImpl.getInstance().pay(context, payInfo, callback);
    }

    /**
     * 退出登录
     *
     * @param context 需要是Activity上下文
     */
    public void logout(final Activity context) {
        LogUtil.i("退出登录");
        // Delegates to LoginImpl.logout without checking login or init state.
        LoginImpl.getInstance().logout();
    }

    /**
     * 退出游戏
     *
     * @param context  需要是Activity上下文
     * @param callback 退出游戏回调
     */
    public void exit(final Activity context, ExitCallback callback) {
        // Both null cases only log, so the caller receives no callback for them.
        if (context == null) {
            LogUtil.e("context is null");
            return;
        }
        if (callback == null) {
            LogUtil.e("callback is null");
            return;
        }
        ExitImpl.getInstance().exit(context, callback);
    }

    /**
     * Activity收到新的Intent时调用
     *
     * @param intent
     */
    public void onNewIntent(final Intent intent) {
        LogUtil.i("********** onNewIntent **********");
    }

    /**
     * 游戏生命周期创建时生命周期
     *
     * @param context 需要是Activity上下文
     */
    public void onCreate(final Activity context) {
        LogUtil.i("********** onCreate **********");
        // Starts event counting for the activity, then passes the activity to
        // HotFixHelper.getSeverFix.
        EventCountUtil.onCreate(context);
        HotFixHelper.getInstance().getSeverFix(context);
    }

    /**
     * 游戏重新启动，在onStop()后，会重新调用onRestart()
     *
     * @param context 需要是Activity上下文
     */
    public void onRestart(final Activity context) {
        LogUtil.i("********** onRestart **********");
    }

    /**
     * 通常在App启动后，或App从后台返回前台时调用
     *
     * @param context 需要是Activity上下文
     */
    public void onStart(final Activity context) {
        LogUtil.i("********** onStart **********");
        // Pairs with onStop, which destroys timers through TimerManager. Both timers start again
        // each time the activity becomes visible.
        LoginImpl.getInstance().startEnjoyTimer();
        LoginImpl.getInstance().antiTimerStart();
    }

    /**
     * Activity离开前台时调用
     *
     * @param context 需要是Activity上下文
     */
    public void onPause(final Activity context) {
        LogUtil.i("********** onPause **********");
        EventCountUtil.onPause(context);
    }

    /**
     * Activity不再可见时调用，停止计时器
     *
     * @param context 需要是Activity上下文
     */
    public void onStop(final Activity context) {
        LogUtil.i("********** onStop **********");
        // Timers are torn down while the activity is hidden, and onStart starts them again.
        TimerManager.getInstance().destroyTimer();
    }

    /**
     * 和 onPause() 不同,在 Activity 被重新带到前台时肯定会执行 onResume() 。另外在一开始 Activity 被创建时，在 onStart() 方法之后也一定会执行 onResume()
     *
     * @param context 需要是Activity上下文
     */
    public void onResume(final Activity context) {
        LogUtil.i("********** onResume **********");
        EventCountUtil.onResume(context);
    }

    /**
     * Activity销毁时调用，清理登录和初始化缓存
     *
     * @param context 需要是Activity上下文
     */
    public void onDestroy(final Activity context) {
        LogUtil.i("********** onDestroy **********");
        // Clears cached state in both LoginImpl and InitImpl, whose isLogin and isInit gate login,
        // setRoleInfo and pay.
        LoginImpl.getInstance().cleanCache();
        InitImpl.getInstance().cleanCache();
        EventCountUtil.onDestroy(context);
    }

    /**
     * 处理从非此 Activity 启动的窗口返回的结果
     *
     * @param requestCode 非此 Activity 启动它时传递给它一个 requestCode 数字，这个 requestCode 可以自己定义，用于暂存回调方法的隐式参数
     * @param resultCode  a.Activity 正常返回结果为 RESULT_OK 请在这种情况下操作 b.如果调用 startActivityForResult 启动另一个窗口 ,它可以用 setResult 返回
     *                    RESULT_OK 、 RESULT_CANCEL 、 RESULT_FIRST_USER 等值 ,它不一定是 RESULT_OK
     * @param intent      包含结果数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.i("********** onActivityResult **********");
    }

    /**
     * 请求权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("********** onRequestPermissionsResult **********");
        LogUtil.i("requestCode: " + requestCode);
    }

}
