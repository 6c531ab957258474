package com.rallabex.sdk.ui.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.List;

/**
 * 手机号 + 密码登录
 */
public class WanPhoneLoginFragment extends WanBaseFragment {

    private EditText editPhone;
    private EditText editPassword;

    @Override
    protected String getLayoutName() {
        return "wan_fragment_phone_login";
    }

    @Override
    protected void initView() {
        setTitle("手机登录", null);
        editPhone = initInput("wan_view_account_input", "wan_icon_account", "请输入手机号码", false);
        editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        editPassword = initInput("wan_view_password_input", "wan_icon_lock", "请输入密码", true);
        setClick("wan_tv_theme_big_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        setClick("wan_tv_code_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showPhoneCodeLogin();
            }
        });
        setClick("wan_tv_account_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showAccountLogin(false);
            }
        });
        setClick("wan_tv_forget_password", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showPasswordFindBack(WanPasswordGetBackFragment.TYPE_PHONE);
            }
        });
        initData();
    }

    /**
     * 显示最新的历史手机号和密码
     */
    public void initData() {
        if (rootView == null) {
            return;
        }
        List<String> phones = HistoryAccountImpl.getInstance().getPhoneList();
        if (phones != null && !phones.isEmpty()) {
            editPhone.setText(phones.get(0));
            editPassword.setText((String) SpUtil.get(phones.get(0), ""));
        }
    }

    private void login() {
        final String phone = getText(editPhone);
        final String password = getText(editPassword);
        WanRequestHelper.loginByPhonePassword(getActivity(), phone, password, new LoginHttpCallback(new Runnable() {
            @Override
            public void run() {
                HistoryAccountImpl.getInstance().addNewPhone(phone, password, "0");
            }
        }));
    }
}
