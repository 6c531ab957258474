package com.rallabex.sdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.List;

/**
 * 自动登录：使用保存的 remember_token 登录，可切换账号
 */
public class WanAutoLoginFragment extends WanBaseFragment {

    @Override
    protected String getLayoutName() {
        return "wan_fragment_auto_login";
    }

    @Override
    protected void initView() {
        setTitle("自动登录", null);
        TextView tvAccount = getViewByName("wan_tv_tips_content");
        int loginType = LoginImpl.getInstance().getLoginType();
        List<String> accounts = loginType == 2 || loginType == 3
                ? HistoryAccountImpl.getInstance().getPhoneList() : HistoryAccountImpl.getInstance().getAccountList();
        String account = accounts == null || accounts.isEmpty() ? "" : accounts.get(0);
        tvAccount.setText(account + " 正在登录...");
        setClick("wan_tv_theme_big_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showSwitchAccount();
            }
        });
        WanRequestHelper.loginByAuto(getActivity(), new WanHttpCallback("登录中...") {
            @Override
            public void onHttpSuccess(String data) {
                LoginImpl.getInstance().wanLoginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort("自动登录失败：" + msg);
                LoginViewManager.getInstance().showSwitchAccount();
            }
        });
    }
}
