/*
 * Runs the SDK login session. login() opens WanLoginActivity, and the screen later reports the
 * server's JSON through wanLoginSuccess. That JSON is parsed into a LoginParam and passed to
 * LoginCertificationImpl, whose callback leads either to setLoginSuccess (tokens, user id and
 * login type saved through SpUtil, float view shown, caller's UserCallback notified) or to
 * loginFailed. A single lazily created instance holds the activity, callback, parsed user data and
 * the loading, logged-in, phone-bound and real-name flags that the other methods read. For users
 * not yet verified, an experience timer may end in a real-name dialog, then an anti-addiction
 * query that can start periodic reports or force a logout.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.EnjoyGameEndCallback;
import com.rallabex.sdk.base.callback.LoginCertificateCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.dialog.TipsDialog;

public class LoginImpl {

    /**
     * Built under a class lock in getInstance; cleanCache sets it back to null, so the next
     * getInstance returns a fresh object with every flag false.
     */
    private static LoginImpl instance;

    /**
     * Replaced on each login call; later timer, dialog and float-view callbacks all use the most
     * recent activity and callback.
     */
    private Activity activity;
    private UserCallback loginCallback;

    /**
     * Set when login starts and cleared on success, failure or logout; while it is true, further
     * login calls only swap the stored activity and callback.
     */
    private boolean isLoading = false;
    //标记登录状态
    private boolean hasLogin = false;
    //是否手机绑定
    private boolean isBindPhone = false;
    //是否执行过实名注册
    private boolean isRealName = false;

    /**
     * Null until wanLoginSuccess parses a response; logout leaves it in place.
     */
    private LoginParam userInfo;

    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        return instance != null && hasLogin;
    }

    public void setLoginStatus(boolean isLogin) {
        this.hasLogin = isLogin;
    }


    public void setVisitorAccount(String accountId) {
        // Requires userInfo to have been parsed by wanLoginSuccess.
        userInfo.setVisitor_account(accountId);
    }

    public LoginParam getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginParam userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isBindPhone() {
        // The explicit flag wins; otherwise any non-empty phone in the last login data counts as
        // bound, so after logout resets the flag a user whose data still holds a phone is still
        // reported bound.
        if (isBindPhone) {
            return true;
        } else {
            //本地判断是否绑定
            return userInfo != null && !TextUtils.isEmpty(userInfo.getPhone());
        }
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
        LogUtil.i("set BindPhone status: " + bindPhone);
    }

    public boolean isRealName() {
        // Same fallback as isBindPhone: identify_status 1 in the login data counts as verified.
        if (isRealName) {
            return true;
        } else {
            //本地判断是否实名成功
            return userInfo != null && userInfo.getIdentify_status() == 1;
        }

    }

    public void setRealName(boolean realName) {
        isRealName = realName;
        LogUtil.i("set real-name status: " + realName);
    }

    //登录业务 - 只允许一个login
    public void login(Activity activity, UserCallback loginCallback) {
        // Stored before the loading check, so a second call during a pending login redirects the
        // result to the new callback without opening another screen.
        this.loginCallback = loginCallback;
        this.activity = activity;

        if (isLoading) {
            LogUtil.i("is loading return");
            return;
        }
        isLoading = true;
        startLogin(activity);
    }

    //初始化登录界面
    private void startLogin(Activity activity) {
        LogUtil.i("start login");
        Intent intent = new Intent(activity, WanLoginActivity.class);
        activity.startActivity(intent);
    }

    public void logout() {
        logoutSuccess();
    }

    public String getUserInfoToken() {
        // Persisted through SpUtil; "" is returned when nothing was saved.
        return (String) SpUtil.get("user_info_token", "");
    }

    public void setUserInfoToken(String userToken) {
        SpUtil.put("user_info_token", userToken);
    }

    public String getUserToken() {
        return (String) SpUtil.get("token", "");
    }

    public void setUserToken(String userToken) {
        SpUtil.put("token", userToken);
    }

    public int getLoginType() {
        // -1 when no login type has been saved yet.
        return (int) SpUtil.get("loginType", -1);
    }

    private void setLoginType(int type) {
        SpUtil.put("loginType", type);
    }


    public void setTokenInVail() {
        // Shows the notice, then runs the full logout teardown so the caller receives onLogout.
        ToastUtil.showLong("登录失效，请重新登录");
        setUserToken(null);
        logout();
    }

    public void wanLoginSuccess(String data) {

        // The screen is closed before parsing, so it disappears even when the data cannot be
        // parsed.
        closeLoginActivity();

        userInfo = JsonUtils.jsonToClass(data, LoginParam.class);

        if (userInfo == null) {
            loginFailed("获取用户相关信息为null");
            return;
        }

        // is_new_user 1 is reported as a registration; any other value as a login.
        if (userInfo.getIs_new_user() == 1) {
            EventCountUtil.register(userInfo);
        } else {
            EventCountUtil.login(userInfo);
        }
        // Only this token is saved now; the remember token, user id and login type are saved after
        // certification succeeds.
        setUserInfoToken(userInfo.getToken());

        // Stops any timer left from an earlier session; setLoginSuccess may start a new one.
        TimerManager.getInstance().destroyTimer();

        LoginCertificationImpl.getInstance().loginCertificate(activity, userInfo, new LoginCertificateCallback() {
            @Override
            public void enterGameSucc() {
                setLoginSuccess();
            }

            @Override
            public void enterGameFail(String err) {
                loginFailed(err);
            }
        });

        // Shown right after certification starts, without waiting for its result.
        DialogManager.getInstance().showNoticeDialog(activity, data);
    }

    private void setLoginSuccess() {
        setUserToken(userInfo.getRemember_token());

        SpUtil.setUserId(String.valueOf(userInfo.getUserid()));
        setLoginType(userInfo.getLogin_type());
        String avatar = userInfo.getAvatar();
        CommonUtils.downloadUserAvatar(avatar);

        // Flags are set before the float view and callback, so isLogin is already true inside the
        // caller's onLoginSuccess.
        isLoading = false;
        hasLogin = true;

        FloatManager.createLogoFloatView(activity);

        //游戏体验中开启
        startEnjoyTimer();

        // The caller receives only sign, timestamp and user id, not the tokens.
        User user = new User();
        user.setSign(userInfo.getSign());//签名字段
        user.setTstamp(userInfo.getTstamp());//时间戳
        user.setUid(userInfo.getUserid());//用户id
        loginCallback.onLoginSuccess(user);
    }

    //开启实名游戏体验定时器
    public void startEnjoyTimer() {
        // Verified users get no timer; otherwise TimerManager calls back when the experience
        // period ends, keyed by the user id saved in setLoginSuccess.
        if (!isRealName()) {
            TimerManager.getInstance().startAntiTimer(activity, SpUtil.getUserId(), new EnjoyGameEndCallback() {
                @Override
                public void enjoyGameEndCallback() {
                    LogUtil.i("体验游戏一小时结束");
                    enjoyEndRealName();
                }
            });
        }
    }

    //游戏体验结束，需要实名弹框
    private void enjoyEndRealName() {
        // Reads identify_status directly, not isRealName(). Example: identify_ask 3 gives a
        // mandatory dialog, 2 an optional one, any other value none; status 1 suppresses it in
        // every case.
        boolean isRealName = userInfo.getIdentify_status() == 1;
        boolean isShowRealNameDialog = false;
        boolean isMustRealName = false;
        int realNameAsk = userInfo.getIdentify_ask();
        if (realNameAsk == 3) {
            isMustRealName = true;
        }
        if (realNameAsk == 2 || isMustRealName) {
            isShowRealNameDialog = true;
        }
        if (!isRealName && isShowRealNameDialog) {
            LogUtil.i("实名弹窗");
            DialogManager.getInstance().enjoyGameVoer(activity, isMustRealName, new RealNameCallback() {
                @Override
                public void realNameSucc() {
                    getUserAnitInfo();
                }

                @Override
                public void realNameCancel() {
                    LogUtil.i("用户取消实名，不作处理");
                }
            });
        }
        // The timer is destroyed whether or not the dialog appeared.
        TimerManager.getInstance().destroyTimer();
    }

    //获取是否已经实名成功
    public void getUserAnitInfo() {
        AntiAddictionImpl.getInstance().getUserAnitInfo(activity, new AntiCallback() {
            @Override
            public void onSuccess(boolean isEnterGame, boolean antiTimer, String tipsOffline) {
                // Both outcomes can apply together: periodic reports start, and a blocking tip
                // whose OK logs out.
                if (antiTimer) {
                    antiTimerStart();
                }
                if (!isEnterGame) {
                    //如果是无法进入游戏，弹出提升框
                    TipsDialog.getInstance(activity, tipsOffline, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            logout();
                        }
                    });

                }
            }

            @Override
            public void onError(String err) {
                // Errors are only logged; no session state changes.
                LogUtil.i("请求账号是否成年出错" + err);
            }
        });
    }

    //防沉迷定时器上报
    public void antiTimerStart() {
        TimerManager.getInstance().startTimingReport(new TimingReportCallback() {
            @Override
            public void timingReportCallback() {
                // Each report tick uses the activity stored by the latest login call.
                AntiAddictionImpl.getInstance().updateUserStatus(activity);
            }
        });
    }

    //账号H5实名成功
    public void accountRealNameSucc() {
        LogUtil.i("H5实名认证成功");
        // The flag is set first so isRealName() is already true for the status query and the float
        // refresh; setVisitorAccount needs userInfo present.
        setRealName(true);
        //销毁游戏体验倒计时
        TimerManager.getInstance().destroyTimer();
        //重新获取状态
        getUserAnitInfo();
        //更新浮标
        FloatManager.refreshFloatView();
        //设置游戏体验账户实名状态
        setVisitorAccount("0");
    }

    public void loginFailed(String data) {
        // Clearing isLoading lets a new login call open the screen again.
        isLoading = false;
        hasLogin = false;
        closeLoginActivity();
        // Public and callable before any login call, when no callback is stored yet.
        if (loginCallback != null) {
            loginCallback.onLoginError(data);
        }
    }

    //退出登录
    private void logoutSuccess() {
        //清除倒计时
        TimerManager.getInstance().destroyTimer();
        //清除实名认证
        setRealName(false);
        // Only the flags reset; userInfo stays, so isBindPhone and isRealName can still answer
        // from the last login data.
        setBindPhone(false);
        //渠道注销
        EventCountUtil.logout();
        //移除浮标
        FloatManager.removeLogoFloatView();
        //清除登录页面
        closeLoginActivity();

        // Both persisted tokens are cleared, so getUserToken and getUserInfoToken return
        // null-based values until the next login.
        setUserToken(null);
        setUserInfoToken(null);

        isLoading = false;
        hasLogin = false;

        if (loginCallback != null) {
            LogUtil.i("退出登录回调");
            loginCallback.onLogout();
        }
    }


    private void closeLoginActivity() {
        // Sends message 0 to the login screen's static handler; nothing is sent while that handler
        // is null.
        if (WanLoginActivity.loginHandler != null) {
            LogUtil.i("关闭登录界面");
            WanLoginActivity.loginHandler.sendEmptyMessage(0);
        }
    }

    public void cleanCache() {
        // Afterwards isLogin returns false on any instance, since it checks this static field.
        instance = null;
    }
}
