/*
 * Builds and shows the SDK's dialogs through one shared instance that holds no other state. Three
 * methods show the real-name registration dialog: at first login, when guest play time runs out,
 * and before payment. Each passes colored tip text and a type constant to
 * RealNameRegistrationDialog, then forwards the dialog's button events to the caller's
 * RealNameCallback. The other two methods show an anti-addiction tips dialog, whose buttons log
 * out or end the process, and a notice dialog whose text comes from JSON.
 */
package com.rallabex.sdk.base.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.dialog.NoticeDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

public class DialogManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DialogManager instance;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 首次登录游戏时进行的实名认证弹窗
     *
     * @param activity
     * @param isMustRealName
     * @param realNameCallback
     */
    public void loginRealName(Activity activity, boolean isMustRealName, RealNameCallback realNameCallback) {
        // Inline font tags color parts of the text, and the string goes to the dialog unchanged.
        String tips = "<font color='#4F4F4F'>根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，您在实名认证前享有</font>" +
                "<font color='#E35E4A'>60分钟</font>" +
                "<font color='#4F4F4F'>游戏体验时间，实名后可深度体验。</font>" +
                "<font color='#E35E4A'>我们承诺信息仅用于认证且绝对保密。</font>";
        RealNameRegistrationDialog.getInstance(activity, tips, RealNameRegistrationDialog.TYPE_LOGIN, isMustRealName, new DialogClickCallBack() {
            @Override
            public void onOk() {
                realNameCallback.realNameSucc();
            }

            @Override
            public void onCancel(Dialog dialog) {
                // The base callback's cancel handling runs before the caller hears of the cancel.
                super.onCancel(dialog);
                realNameCallback.realNameCancel();
            }
        });
    }

    /**
     * 游客登录游戏时体验时间超过最大时间时进行的实名认证弹窗
     *
     * @param isMustRealName
     * @param realNameCallback
     */
    public void enjoyGameVoer(Activity activity, boolean isMustRealName, RealNameCallback realNameCallback) {
        String tips = "<font color='#4F4F4F'>根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，您当前游客试玩已达时间上限，</font>" +
                "<font color='#E35E4A'>请实名认证后再继续游戏。</font>";
        // Uses the same TYPE_LOGIN dialog as loginRealName; only the tip text differs.
        RealNameRegistrationDialog.getInstance(activity, tips, RealNameRegistrationDialog.TYPE_LOGIN, isMustRealName, new DialogClickCallBack() {
            @Override
            public void onOk() {
                realNameCallback.realNameSucc();
            }

            @Override
            public void onCancel(Dialog dialog) {
                super.onCancel(dialog);
                realNameCallback.realNameCancel();
            }
        });
    }

    /**
     * 实名认证弹窗
     *
     * @param activity
     * @param isMust
     * @param realNameCallback
     */
    public void payRealNameDialog(Activity activity, boolean isMust, RealNameCallback realNameCallback) {
        String tips = "<font color='#4F4F4F'>根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，引导未成年人理性消费，</font>" +
                "<font color='#E35E4A'>请实名认证后再继续支付。</font>";

        // The returned dialog is kept so that a second, payment-cancel listener can be attached to
        // it.
        RealNameRegistrationDialog dialog = RealNameRegistrationDialog.getInstance(activity, tips, RealNameRegistrationDialog.TYPE_PAY, isMust, new DialogClickCallBack() {
            @Override
            public void onOk() {
                LogUtil.i("实名认证成功，继续支付...");
                ToastUtil.showShort("实名认证成功");
                realNameCallback.realNameSucc();
            }

            @Override
            public void onCancel(Dialog dialog) {
                super.onCancel(dialog);
                LogUtil.i("取消实名认证，继续支付...");
                // A cancel through this callback still reports success, so payment goes on without
                // verification; only the pay-cancel listener below reports realNameCancel.
                realNameCallback.realNameSucc();
            }
        });
        // This listener's realNameSucc does nothing; only its realNameCancel reaches the caller.
        dialog.setOnPayCancelListener(new RealNameCallback() {
            @Override
            public void realNameSucc() {

            }

            @Override
            public void realNameCancel() {
                LogUtil.i("用户关闭实名认证弹窗");
                realNameCallback.realNameCancel();
            }
        });
    }

    /**
     * 防沉迷提醒提示/沉迷提示
     */
    public void showExitDialog(Activity activity, String content) {
        TipsDialog.getInstance(activity, "防沉迷提醒", "切换账号",
                "退出游戏", content, new DialogClickCallBack() {
                    @Override
                    public void onOk() {
                        // The OK button logs the current account out through LoginImpl.
                        LoginImpl.getInstance().logout();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        // The cancel button kills the app's own process at once, so no code after
                        // this runs.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
    }

    public void showNoticeDialog(Activity activity, String data) {
        // The notice text is read from the notice_msg key, and no dialog is shown when the raw
        // data or that value is null or empty.
        String content = JsonUtils.getStringValue(data, "notice_msg");
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(content)) {
            return;
        }
        LogUtil.i("显示公告");
        // Null is passed for the second button text and for the click callback.
        NoticeDialog.getInstance(activity, "公告", "确定", null, content, null);
    }
}
