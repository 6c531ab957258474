/*
 * Handles guest login: it checks whether the guest chance is still open, requests a guest account,
 * adds it to the account history, closes guest mode, saves an image of the credentials and hands
 * the response to LoginImpl.wanLoginSuccess. The guest-mode flag is persisted through SpUtil, so a
 * closed chance stays closed across restarts; the generated password is kept in memory for
 * getVisitorPwd. A single instance comes from a holder class.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

public class VisitorImpl {
    /**
     * Persisted boolean; absent means false, so guest mode starts closed until
     * setOpenVisitorMode(true) is called.
     */
    private static final String SP_VISITOR_MODE_KEY = "visitor_mode_key";
    private Activity activity;
    /**
     * Null until a guest login succeeds, in which case getVisitorPwd returns "".
     */
    private String visitorPwd;

    public String getVisitorPwd() {
        if (TextUtils.isEmpty(visitorPwd)) {
            return "";
        } else {
            return visitorPwd;
        }
    }

    public static VisitorImpl getInstance() {
        return VisitorImplInner.instance;
    }

    /**
     * The JVM initialises this holder on the first getInstance call and only once.
     */
    private static class VisitorImplInner {
        private static VisitorImpl instance = new VisitorImpl();
    }

    public void setOpenVisitorMode(Boolean visitorMode) {
        SpUtil.put(SP_VISITOR_MODE_KEY, visitorMode);
    }

    public boolean isOpenVisitorMode() {
        return (boolean) SpUtil.get(SP_VISITOR_MODE_KEY, false);
    }

    /**
     * 游客登录，为了让玩家能够游玩体验游戏
     *
     * @param activity 上下文
     */
    public void visitorLogin(Activity activity) {
        //防沉迷开启且游客机会已用过时，只能用账号登录
        if (AntiAddictionImpl.getInstance().isOpenAntiAddiction() && !isOpenVisitorMode()) {
            // The block only applies with anti-addiction on; with it off, guest login proceeds
            // even after the mode was closed.
            ToastUtil.showShort("15天内只有一次游客身份进入游戏的机会,请用账号登录");
            return;
        }
        WanRequestHelper.visitorLogin(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("游客登录成功");
                // Both values come from the same response that is later passed to wanLoginSuccess.
                String account = JsonUtils.getStringValue(data, "username");
                visitorPwd = JsonUtils.getStringValue(data, "password");
                // 历史账号列表缓存
                HistoryAccountImpl.getInstance().addNewAccount(account, visitorPwd, "1");
                // 去掉游客仅有一次的机会
                closeVisitorMode();
                // The guest chance is closed and the history updated before the image is saved and
                // before login certification runs.
                saveAccountPwd(activity, account, visitorPwd);
                //进入游戏
                LoginImpl.getInstance().wanLoginSuccess(data);
            }

            @Override
            public void onHttpError(String data) {
                // Failure leaves the guest-mode flag unchanged, so the chance remains available.
                ToastUtil.showShort("游客登录失败" + data);
            }
        });
    }

    private void saveAccountPwd(Activity activity, String account, String pwd) {
        LogUtil.i("保存游客账号截图到本地");
        // 1、新建一个线性布局容器
        LinearLayout myLayout = new LinearLayout(activity);
        myLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        myLayout.setOrientation(LinearLayout.VERTICAL);

        // Example: on a 1080×1920 screen the card is 540×1536.
        int screenWidth = ScreenUtils.getScreenWidth() / 2;
        int screenHeight = ScreenUtils.getScreenHeight() * 4 / 5;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, screenHeight);

        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);

        // The content's first child serves only as the parent for layout parameters; with
        // attachToRoot false, the card is not added to the screen.
        View accountView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("wan_fragment_account_login"), (ViewGroup) rootView, false);
        TextView tvTitle = accountView.findViewById(ResourceUtil.getResId("wan_tv_title"));
        View userView = accountView.findViewById(ResourceUtil.getResId("wan_view_account_input"));
        View pwdView = accountView.findViewById(ResourceUtil.getResId("wan_view_password_input"));
        // Both inputs use the same field id, so each lookup is scoped to its own container.
        TextView tvAccount = userView.findViewById(ResourceUtil.getResId("wan_edit_common"));
        TextView tvPwd = pwdView.findViewById(ResourceUtil.getResId("wan_edit_common"));

        tvTitle.setText("游客账号");
        tvAccount.setText(account);
        tvPwd.setText(pwd);

        // 2、把子视图添加到线性布局容器中，并设置子视图的布局样式
        myLayout.addView(accountView, lp);
        // The layout is never attached to a window; on a failed save no message is shown.
        Bitmap bitmap = ScreenUtils.viewShot(myLayout); // 应用内截屏
        boolean isSuccess = FileUtils.saveImage(bitmap);
        if (isSuccess) {
            ToastUtil.showShort("您的帐号信息已截图保存至手机相册！");
        }
    }

    public void closeVisitorMode() {
        LogUtil.i("关闭游客模式");
        // Writes the same key as setOpenVisitorMode, so isOpenVisitorMode returns false from now
        // on.
        SpUtil.put(SP_VISITOR_MODE_KEY, false);
    }

}
