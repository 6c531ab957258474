package com.calribex.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.view.FloatDialog;
import com.calribex.view.XmwProgressDialog;

/**
 * xmw SDK 的入口：游戏在自己的 Activity 中 init，然后打开登录、支付界面；结果回调 curcallback，
 * 切换账号回调 changeUserCallback
 */
public class XmwMatrix {

    private static final XmwMatrix instance = new XmwMatrix();

    public static XmwMatrix getInstance() {
        return instance;
    }

    public Context mcontext;
    public XmwIDispatcherCallback curcallback;
    public XmwIDispatcherCallback changeUserCallback;
    // 融合模式：由外层 SDK 处理登录凭证
    public boolean isRonghe = false;
    private XmwProgressDialog progressDialog;

    /**
     * @param appId 游戏的 client id
     * @param agentId 渠道号
     * @param changeUserCallback 切换账号时回调 onFinished(1, "切换账号")
     */
    public void init(Activity context, String appId, String agentId, XmwIDispatcherCallback changeUserCallback) {
        mcontext = context;
        XmwTimeData.getInstance().OAppId = appId;
        XmwTimeData.getInstance().agent_id = agentId;
        this.changeUserCallback = changeUserCallback;
    }

    /**
     * 打开登录界面；登录成功回调 onFinished(0, {"authorization_code":...})，关闭回调 onFinished(99, "")
     *
     * @param themeStyle 2 为另一种背景
     */
    public void invokeLogin(Activity context, boolean isLandScape, int themeStyle, XmwIDispatcherCallback callback) {
        mcontext = context;
        curcallback = callback;
        XmwTimeData.getInstance().isLoginShow = true;
        Intent intent = new Intent(context, XmwLoginActivity.class);
        intent.putExtra("isLandScape", isLandScape);
        intent.putExtra("themeStyle", themeStyle);
        context.startActivity(intent);
    }

    /**
     * 打开支付界面；支付成功回调 onFinished(0, "支付成功")，否则 onFinished(99, "支付失败")
     *
     * @param amount 金额
     * @param serial 游戏的订单号
     */
    public void invokePay(Activity context, String amount, String serial, XmwIDispatcherCallback callback) {
        mcontext = context;
        curcallback = callback;
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("serial", serial);
        context.startActivity(intent);
    }

    /** 注销：清除登录信息，回调 onFinished(0, ...) */
    public void logoutXMW(Context context, XmwIDispatcherCallback callback) {
        XmwTimeData data = XmwTimeData.getInstance();
        data.account = "";
        data.access_token = "";
        data.access_token_new = "";
        XmwConfigData.getInstance().account = "";
        callback.onFinished(0, "注销成功");
    }

    /** 关闭 SDK 的悬浮按钮 */
    public void closeXmw(Context context) {
        FloatDialog.getInstance(context).dismiss();
    }

    /** 已登录且配置 buoy 为 1 时显示悬浮按钮 */
    public void showXMWFloating() {
        if (!XmwTimeData.getInstance().account.isEmpty() && "1".equals(XmwConfigData.getInstance().buoy)) {
            FloatDialog.getInstance(mcontext).show();
        }
    }

    public void progress() {
        if (progressDialog == null) {
            progressDialog = new XmwProgressDialog(mcontext);
            progressDialog.show();
        }
    }

    public void disprogress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
