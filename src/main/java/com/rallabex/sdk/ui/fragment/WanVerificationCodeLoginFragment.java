package com.rallabex.sdk.ui.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;

/**
 * 手机号 + 验证码登录
 */
public class WanVerificationCodeLoginFragment extends WanBaseFragment {

    private EditText editPhone;
    private EditText editCode;
    private TextView tvGetCode;

    @Override
    protected String getLayoutName() {
        return "wan_fragment_code_login";
    }

    @Override
    protected void initView() {
        setTitle("验证码登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showPhoneLogin();
            }
        });
        editPhone = initInput("wan_view_account_input", "wan_icon_account", "请输入手机号码", false);
        editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        editCode = initInput("wan_view_verification_code_input", "wan_icon_key", "请输入验证码", false);
        editCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvGetCode = setClick("wan_tv_get_verification_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        setClick("wan_tv_theme_big_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void getCode() {
        WanRequestHelper.getPhoneCodeToLogin(getActivity(), getText(editPhone), new CodeHttpCallback(tvGetCode));
    }

    private void login() {
        final String phone = getText(editPhone);
        WanRequestHelper.loginByPhoneCode(getActivity(), phone, getText(editCode), new LoginHttpCallback(new Runnable() {
            @Override
            public void run() {
                HistoryAccountImpl.getInstance().addNewPhone(phone, "", "0");
            }
        }));
    }
}
