package com.rallabex.sdk.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;

/**
 * 用户名注册，注册成功即登录
 */
public class WanQuickRegisterFragment extends WanBaseFragment {

    public static final String TYPE_ACCOUNT = "account";
    public static final String TYPE_VISITOR = "visitor";

    //从哪个界面进入，返回时回到该界面
    private String type = TYPE_ACCOUNT;
    private EditText editAccount;
    private EditText editPassword;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected String getLayoutName() {
        return "wan_fragment_quick_register";
    }

    @Override
    protected void initView() {
        setTitle("账号注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TYPE_VISITOR.equals(type)) {
                    LoginViewManager.getInstance().showVisitorLogin();
                } else {
                    LoginViewManager.getInstance().showAccountLogin(false);
                }
            }
        });
        editAccount = initInput("wan_view_account_input", "wan_icon_account", "请输入3-18位字母数字的用户名", false);
        editPassword = initInput("wan_view_password_input", "wan_icon_lock", "请输入6-20位字母数字的密码", true);
        setClick("wan_tv_theme_big_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        final String account = getText(editAccount);
        final String password = getText(editPassword);
        WanRequestHelper.register(getActivity(), account, password, new LoginHttpCallback(new Runnable() {
            @Override
            public void run() {
                HistoryAccountImpl.getInstance().addNewAccount(account, password, "0");
            }
        }));
    }
}
