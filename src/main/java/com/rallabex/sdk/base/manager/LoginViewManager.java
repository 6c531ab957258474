/*
 * Keeps one lazily created instance of each login-flow fragment and reports which one should be
 * shown. Each show method creates its fragment on first use and applies any per-call setting. It
 * then passes the fragment to returnFragment, which appends it to a de-duplicated list and hands
 * that list plus the chosen fragment to the registered listener. The listener must be set before
 * show calls for anything to be displayed, though fragments requested earlier are still recorded.
 * showSwitchAccount also clears the tokens held by LoginImpl, and clearCache drops the singleton
 * so the next getInstance starts with an empty list and no listener.
 */
package com.rallabex.sdk.base.manager;

import android.support.v4.app.Fragment;

import com.rallabex.sdk.base.callback.OnFragmentSelectListener;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.fragment.WanAccountLoginFragment;
import com.rallabex.sdk.ui.fragment.WanAutoLoginFragment;
import com.rallabex.sdk.ui.fragment.WanPasswordGetBackFragment;
import com.rallabex.sdk.ui.fragment.WanPhoneLoginFragment;
import com.rallabex.sdk.ui.fragment.WanQuickRegisterFragment;
import com.rallabex.sdk.ui.fragment.WanVerificationCodeLoginFragment;
import com.rallabex.sdk.ui.fragment.WanVisitorLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginViewManager {

    private static LoginViewManager instance;

    public OnFragmentSelectListener fragmentSelectListener;
    /**
     * Every fragment shown through this instance, in first-shown order and without duplicates;
     * passed whole to the listener on every selection.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private WanPhoneLoginFragment phoneLoginFragment; // 手机号登录界面
    private WanAccountLoginFragment accountLoginFragment; // 其他登录界面
    private WanQuickRegisterFragment quickRegisterFragment; // 在线注册界面
    private WanPasswordGetBackFragment passwordGetBackFragment; // 找回密码界面
    private WanAutoLoginFragment autoLoginFragment; // 自动登录界面
    private WanVisitorLoginFragment visitorLoginFragment; // 游客登录界面
    private WanVerificationCodeLoginFragment verificationCodeLoginFragment; // 验证码登录界面

    /**
     * Creates the manager on first call; later calls return the same object until clearCache
     * resets the reference.
     */
    public static LoginViewManager getInstance() {
        if (instance == null) {
            synchronized (LoginViewManager.class) {
                if (instance == null) {
                    instance = new LoginViewManager();
                }
            }
        }
        return instance;
    }

    private LoginViewManager() {
    }

    public void setFragmentSelectListener(OnFragmentSelectListener fragmentSelectListener) {
        this.fragmentSelectListener = fragmentSelectListener;
    }

    /**
     * Registers the fragment the first time it is seen, then notifies the listener; with no
     * listener set the fragment is only recorded. Example: showing phone login, then account
     * login, then phone login again leaves the list as [phone, account], with phone selected on
     * the third call.
     */
    private void returnFragment(Fragment fragmentSelect) {
        if (!fragmentList.contains(fragmentSelect)) {
            fragmentList.add(fragmentSelect);
        }
        if (null != fragmentSelectListener) {
            fragmentSelectListener.onSelect(fragmentList, fragmentSelect);
        }
    }

    /**
     * 返回游客登录视图
     */
    public void showVisitorLogin() {
        if (null == visitorLoginFragment) {
            visitorLoginFragment = new WanVisitorLoginFragment();
        }
        returnFragment(visitorLoginFragment);
    }

    /**
     * 返回自动登录视图
     */
    public void showAutoLogin() {
        if (null == autoLoginFragment) {
            autoLoginFragment = new WanAutoLoginFragment();
        }
        returnFragment(autoLoginFragment);
    }

    /**
     * 返回手机号登录视图
     */
    public void showPhoneLogin() {
        if (null == phoneLoginFragment) {
            phoneLoginFragment = new WanPhoneLoginFragment();
        }
        returnFragment(phoneLoginFragment);
    }

    /**
     * 返回手机号登录视图(更新手机号码)
     */
    public void updateAndBackPhoneLogin() {
        showPhoneLogin();
        // showPhoneLogin guarantees the field is non-null here; the listener has already been
        // notified before initData runs.
        phoneLoginFragment.initData();
    }

    /**
     * 返回账号登录视图
     */
    public void showAccountLogin(Boolean isVisitorJump) {
        if (null == accountLoginFragment) {
            accountLoginFragment = new WanAccountLoginFragment();
        }
        // Applied on every call, including when the cached fragment is reused, so it never keeps
        // the flag from an earlier call.
        accountLoginFragment.setBackVisitor(isVisitorJump);
        returnFragment(accountLoginFragment);
    }

    /**
     * 返回账号登录视图(更新账号密码)
     */
    public void updateAndBackAccountLogin() {
        showAccountLogin(false);
        accountLoginFragment.initData();
    }

    /**
     * 返回验证码登录视图
     */
    public void showPhoneCodeLogin() {
        if (null == verificationCodeLoginFragment) {
            verificationCodeLoginFragment = new WanVerificationCodeLoginFragment();
        }
        returnFragment(verificationCodeLoginFragment);
    }

    /**
     * 返回在线注册视图
     */
    public void showQuickRegister(String type) {
        if (null == quickRegisterFragment) {
            quickRegisterFragment = new WanQuickRegisterFragment();
        }
        // The type is reset on each call because the same fragment instance is reused across
        // calls.
        quickRegisterFragment.setType(type);
        returnFragment(quickRegisterFragment);
    }

    /**
     * 返回找回密码视图
     */
    public void showPasswordFindBack(String type) {
        if (null == passwordGetBackFragment) {
            passwordGetBackFragment = new WanPasswordGetBackFragment();
        }
        passwordGetBackFragment.setType(type);
        returnFragment(passwordGetBackFragment);
    }

    public void showSwitchAccount() {
        //根据当前用户类型返回登录视图
        int loginType = LoginImpl.getInstance().getLoginType();
        // Login types 2 and 3 both lead to the phone login view; any other value falls back to
        // account login with the visitor flag set to false.
        if (loginType == 2) {
            showPhoneLogin();
        } else if (loginType == 3) {
            showPhoneLogin();
        } else {
            showAccountLogin(false);
        }
        // Tokens are cleared only after the view is selected, so the listener is notified while
        // they are still set.
        LogUtil.i("切换账号，清除自动登录和获取相关信息的token");
        //清除自动登录的token
        LoginImpl.getInstance().setUserToken(null);
        //清除获取相关信息的token
        LoginImpl.getInstance().setUserInfoToken(null);
    }

    /**
     * 清除所有信息
     */
    public void clearCache() {
        // Only the static reference is dropped; anyone still holding the old instance keeps its
        // fragments and listener, and the next getInstance builds a fresh manager.
        instance = null;
    }

}
