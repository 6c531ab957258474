package com.rallabex.sdk.ui.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 通过手机验证码重置密码
 */
public class WanPasswordGetBackFragment extends WanBaseFragment {

    public static final String TYPE_ACCOUNT = "account";
    public static final String TYPE_PHONE = "phone";

    //从哪个界面进入，完成或返回时回到该界面
    private String type = TYPE_PHONE;
    private EditText editPhone;
    private EditText editCode;
    private EditText editPassword;
    private TextView tvGetCode;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected String getLayoutName() {
        return "wan_fragment_password_get_back";
    }

    @Override
    protected void initView() {
        setTitle("找回密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        editPhone = initInput("wan_view_account_input", "wan_icon_account", "请输入绑定的手机号码", false);
        editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        editCode = initInput("wan_view_verification_code_input", "wan_icon_key", "请输入验证码", false);
        editCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        editPassword = initInput("wan_view_password_input", "wan_icon_lock", "请输入6-20位字母数字的新密码", true);
        tvGetCode = setClick("wan_tv_get_verification_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        setClick("wan_tv_theme_big_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void back() {
        if (TYPE_ACCOUNT.equals(type)) {
            LoginViewManager.getInstance().showAccountLogin(false);
        } else {
            LoginViewManager.getInstance().showPhoneLogin();
        }
    }

    private void getCode() {
        WanRequestHelper.getPhoneCodeToResetPassWord(getActivity(), getText(editPhone), new CodeHttpCallback(tvGetCode));
    }

    private void resetPassword() {
        final String phone = getText(editPhone);
        final String password = getText(editPassword);
        WanRequestHelper.resetPassWord(getActivity(), phone, getText(editCode), password, new WanHttpCallback("重置密码...") {
            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("密码重置成功，请重新登录");
                HistoryAccountImpl.getInstance().addNewPhone(phone, password, "0");
                if (TYPE_ACCOUNT.equals(type)) {
                    LoginViewManager.getInstance().updateAndBackAccountLogin();
                } else {
                    LoginViewManager.getInstance().updateAndBackPhoneLogin();
                }
            }
        });
    }
}
