/*
 * Hosts the SDK login screen. initView registers a fragment-switching listener with
 * LoginViewManager, and initData then asks that manager for one of three login views based on
 * stored state: a saved user token gives auto login, a stored value for the first history account
 * gives account login, and anything else gives visitor login. initData also creates the static
 * loginHandler, which finishes the activity when any message reaches it. onDestroy clears that
 * handler and the manager's cache.
 */
package com.rallabex.sdk.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.OnFragmentSelectListener;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.List;

/**
 * <p>功能描述：登录Activity</p>
 */
public class WanLoginActivity extends WanBaseActivity {
    /**
     * Public and static, so it can be reached without an activity reference. It is null before
     * initData and after either a message is handled or the activity is destroyed, so callers must
     * check it.
     */
    public static WanLoginHandler loginHandler;

    @Override
    public String setLayoutName() {
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
        LoginViewManager.getInstance().setFragmentSelectListener(new OnFragmentSelectListener() {
            @Override
            public void onSelect(List<Fragment> fragmentList, Fragment selectFragment) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Hides every non-null fragment in the list. The selected one is added to the
                // frame only on first use, so earlier fragments stay attached instead of being
                // replaced.
                for (Fragment frag : fragmentList) {
                    if (frag != null) {
                        ft.hide(frag);
                    }
                }
                if (!selectFragment.isAdded()) {
                    ft.add(ResourceUtil.getResId("wan_frame_content"), selectFragment);
                }
                ft.show(selectFragment);
                ft.commit();
            }
        });
    }

    @Override
    public void initData() {
        loginHandler = new WanLoginHandler();
        String token = LoginImpl.getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)) {
            LogUtil.i("auto login view...");
            LoginViewManager.getInstance().showAutoLogin();
        } else {
            String pwd = "";
            // Only the first entry of the history list is checked.
            if (HistoryAccountImpl.getInstance().getAccountList() != null
                    && HistoryAccountImpl.getInstance().getAccountList().size() > 0) {
                // The first account name is the preferences key. An empty default means nothing
                // was saved, which makes isAlreadyLogin false.
                pwd = (String) SpUtil.get(
                        HistoryAccountImpl.getInstance().getAccountList().get(0), "");
            }
            boolean isAlreadyLogin = !TextUtils.isEmpty(pwd);
            if (isAlreadyLogin) {
                LoginViewManager.getInstance().showAccountLogin(false);
            } else {
                LogUtil.i("visitor login view...");
                LoginViewManager.getInstance().showVisitorLogin();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the cancel to LoginImpl as a login failure before the activity is closed.
        LoginImpl.getInstance().loginFailed("取消登录");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
        loginHandler = null;
        LoginViewManager.getInstance().clearCache();
    }

    public class WanLoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Clears the static reference before finishing, so later senders see null instead of a
            // handler for a closing activity.
            loginHandler = null;
            finish();
        }
    }
}
