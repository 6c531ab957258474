/*
 * Builds and controls a single floating logo view, held in static state. createLogoFloatView
 * fetches the player's personal data, then shows the view only when the init parameters have
 * show_win equal to 1. The other methods act on the current view and do nothing while it is null.
 * floatInfo holds the latest data for menu refreshes.
 */
package com.rallabex.sdk.base.floatview;

import android.app.Activity;

import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

public class FloatManager {

    /**
     * Volatile so a view set or cleared on one thread is seen by others; null means no view
     * exists.
     */
    private static volatile FloatView logoFloatView;
    private static volatile FloatInfo floatInfo;

    /**
     * 创建悬浮球
     */
    public static void createLogoFloatView(final Activity context) {
        WanRequestHelper.getPersonalMessage(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                showLogoFloatView(context, data);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i(msg);
            }
        });
    }

    private static void showLogoFloatView(Activity context, String data) {

        // Missing init parameters are treated like show_win off, so no view is created.
        if (InitImpl.getInstance().getInitParam() != null && InitImpl.getInstance().getInitParam().show_win == 1) {
            LogUtil.i("show float win");
            SpUtil.setSeverTime(data);
            // floatInfo is replaced on every successful call, but an existing view keeps the info
            // it was built with until refreshFloatView passes the new one.
            floatInfo = new FloatInfo(data);
            if (logoFloatView == null) {
                logoFloatView = new FloatView(context, floatInfo);
            }
        } else {
            LogUtil.i("hind float win");
        }
    }

    /**
     * 更新菜单
     */
    public static void refreshFloatView() {
        LogUtil.i("refresh float win");
        if (logoFloatView != null) {
            logoFloatView.refreshMenu(floatInfo);
        }
    }

    /**
     * 移除悬浮球
     */
    public static void removeLogoFloatView() {
        if (logoFloatView != null) {
            logoFloatView.removeMenu();
            logoFloatView.remove();
            // Clearing the field lets the next createLogoFloatView build a fresh view.
            logoFloatView = null;
        }
    }

    /**
     * 显示悬浮球
     */
    public static void showFloatView() {
        if (logoFloatView != null) {
            logoFloatView.showLogo();
        }
    }

    /**
     * 隐藏菜单，重新启动倒计时
     */
    public static void removeMenuView() {
        if (logoFloatView != null) {
            // The timer is cancelled before the menu is removed and started again afterwards, so
            // the countdown begins anew once the menu is gone.
            logoFloatView.cancelTimerTask();
            logoFloatView.removeMenu();
            logoFloatView.startTimerTask();
        }
    }

    /**
     * 关闭悬浮球倒计时
     */
    public static void stopTimer() {
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
        }
    }

    /**
     * 开启悬浮球倒计时
     */
    public static void starTimer() {
        if (logoFloatView != null) {
            logoFloatView.startTimerTask();
        }
    }

}
