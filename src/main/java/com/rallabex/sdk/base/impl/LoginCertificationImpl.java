/*
 * Runs the checks between login and entering the game as a chain of private steps. Each step
 * either calls the next one or ends with enterGameSucc or enterGameFail on the stored callback.
 * loginCertificate saves the activity, user info and callback in the singleton's fields and starts
 * the chain: phone binding, anti-addiction switch, real-name status, visitor check, real-name
 * prompt, then the adult-status request, which can start the periodic status report. Because every
 * step reads these shared fields, a second loginCertificate call while dialogs from the first are
 * open changes the user and callback that the earlier chain finishes with.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.LoginCertificateCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.PhoneBindingDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

/**
 * 登录验证
 *
 * 1. 绑定手机
 * 2. 是否开启防沉迷，不开启则直接进游戏
 * 3. 游客不能询问实名，直接进游戏
 * 4. 实名状态不对则跳转实名验证的UI
 * 5. 未成年人询问判断；不能进入则退出提示，防沉迷开启成功则做定时上报
 * */
public class LoginCertificationImpl {

    private static LoginCertificationImpl instance;

    private LoginParam userInfo;
    private LoginCertificateCallback loginCertificateCallback;
    private Activity activity;

    private LoginCertificationImpl() {

    }

    /**
     * Double-checked lazy creation, so concurrent first calls still build only one instance.
     */
    public static LoginCertificationImpl getInstance(){
        if(instance == null){
            synchronized (LoginCertificationImpl.class){
                if(instance == null){
                    instance = new LoginCertificationImpl();
                }
            }
        }
        return instance;
    }

    public void loginCertificate(Activity activity, LoginParam userInfo, LoginCertificateCallback loginCertificateCallback) {

        this.activity = activity;
        this.userInfo = userInfo;
        this.loginCertificateCallback = loginCertificateCallback;

        // 询问绑定手机
        askPhoneBind();
    }

    private void askPhoneBind() {

        // 没有绑定手机并且是充值用户，则询问绑定手机
        if (!TextUtils.isEmpty(userInfo.getPhone()) || userInfo.getIs_pay_user() != 1) {
            isAntiOpen();
            return;
        }

        // 绑定手机成功判断下一步(是否开启防沉迷)，不绑定手机也继续下一步(是否开启防沉迷)
        PhoneBindingDialog.getInstance(activity, new DialogClickCallBack() {
            @Override
            public void onOk() {
                LogUtil.i("绑定手机号成功");
                LoginImpl.getInstance().setBindPhone(true);
                isAntiOpen();
            }

            @Override
            public void onCancel(Dialog dialog) {
                LogUtil.i("取消绑定手机号");
                isAntiOpen();
            }
        });

    }

    // 是否开启防沉迷
    private void isAntiOpen() {

        // Reads InitImpl's parsed init response, so before init succeeds this returns false and
        // the player enters directly.
        boolean isOpenAnti = AntiAddictionImpl.getInstance().isOpenAntiAddiction();

        LogUtil.i("是否开启防沉迷" + isOpenAnti);

        if (isOpenAnti) {
            LogUtil.i("开启防沉迷，实名状态");
            isRealName();
        } else {
            LogUtil.i("不开启防沉迷则直接进入游戏");
            loginCertificateCallback.enterGameSucc();
        }
    }

    // 判断用户实名状态进行操作
    private void isRealName() {

        // 1. 已经实名的则验证防沉迷相关信息
        if(userInfo.getIdentify_status() == 1) {
            LogUtil.i("用户已实名");
            getUserAnitInfo();      // 实名后走防沉迷接口
        } else {
            // 2.未实名，先判断账号是否为游客
            LogUtil.i("用户未实名");
            isVisitorAccount();
        }
    }

    // 用户是否为游客账号
    private void isVisitorAccount() {

        // 1. 如果为游客账号，则直接进游戏
        if (userInfo.getVisitor_account().equals("1")) {
            LogUtil.i("游客账号登录");
            loginCertificateCallback.enterGameSucc();
        } else {
            // 2. 如果为用户账号，则询问用户是否需要实名
            LogUtil.i("用户账号登录");
            askRealName();
        }
    }

    // 询问实名（实名相关：强制或者自主）
    private void askRealName() {

        int realNameAsk = userInfo.getIdentify_ask();
        // When identify_ask_first is present and numeric it overrides identify_ask, and a
        // non-numeric value is logged and ignored, which keeps identify_ask.
        if (!TextUtils.isEmpty(userInfo.getIdentify_ask_first())) {
            try {
                realNameAsk = Integer.parseInt(userInfo.getIdentify_ask_first());
            } catch (Exception e) {
                LogUtil.e("identify_ask_first字段：" + userInfo.getIdentify_ask_first() + e.getMessage());
            }
        }

        // Traced values: 3 shows a forced dialog, 2 shows an optional dialog, and anything else,
        // such as 1, lets the player enter without asking.
        boolean isMustRealName = realNameAsk == 3;              // 是否强制询问
        boolean isShowRealNameDialog = realNameAsk == 2 || isMustRealName;      // 显示实名框

        if (isShowRealNameDialog) {
            DialogManager.getInstance().loginRealName(activity, isMustRealName, new RealNameCallback() {

                @Override
                public void realNameSucc() {
                    getUserAnitInfo();                      // 实名成功,进行实名的防沉迷操作
                }

                @Override
                public void realNameCancel() {
                    // Cancelling still lets the player enter, and whether a forced dialog can be
                    // cancelled at all is up to DialogManager.
                    loginCertificateCallback.enterGameSucc();      // 非强制且取消实名，则登录成功
                }
            });
        } else {
            loginCertificateCallback.enterGameSucc();          // 不询问实名，则登录成功
        }
    }

    // 获取用户的防沉迷相关信息
    private void getUserAnitInfo() {

        LogUtil.i("获取用户防沉迷的相关信息...");
        AntiAddictionImpl.getInstance().getUserAnitInfo(activity, new AntiCallback() {
            @Override
            public void onSuccess(boolean isEnterGame, boolean antiTimer, String tipsOffline) {

                // AntiAddictionImpl sets antiTimer only together with isEnterGame true, so the
                // report timer starts only for minors who are let in.
                if (antiTimer) {
                    antiTimerStart();
                }

                if (isEnterGame) {
                    loginCertificateCallback.enterGameSucc();
                } else {
                    // On refusal the tips are shown, and enterGameFail fires only after the user
                    // presses OK.
                    TipsDialog.getInstance(activity, tipsOffline, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            loginCertificateCallback.enterGameFail(tipsOffline);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.i("请求账号是否成年出错" + msg);
                // A failed adult-status request blocks entry, and the message passed on is
                // prefixed.
                loginCertificateCallback.enterGameFail("登录游戏失败：" + msg);
            }
        });

    }


    private void antiTimerStart() {
        TimerManager.getInstance().startTimingReport(new TimingReportCallback() {
            @Override
            public void timingReportCallback() {
                // Each tick reads the activity field as it is at that moment, and updateUserStatus
                // may stop this timer and show the exit dialog.
                AntiAddictionImpl.getInstance().updateUserStatus(activity);
            }
        });
    }


}
