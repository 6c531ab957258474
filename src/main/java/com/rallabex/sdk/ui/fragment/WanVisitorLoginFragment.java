package com.rallabex.sdk.ui.fragment;

import android.view.View;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.ui.dialog.AgreementDialog;

/**
 * 游客登录（首次进入），可转到账号、手机登录和注册
 */
public class WanVisitorLoginFragment extends WanBaseFragment {

    @Override
    protected String getLayoutName() {
        return "wan_fragment_visitor_login";
    }

    @Override
    protected void initView() {
        setTitle("欢迎进入游戏", null);
        setClick("wan_tv_theme_big_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorImpl.getInstance().visitorLogin(getActivity());
            }
        });
        setClick("wan_tv_account_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showAccountLogin(true);
            }
        });
        setClick("wan_tv_phone_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showPhoneLogin();
            }
        });
        setClick("wan_tv_register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showQuickRegister(WanQuickRegisterFragment.TYPE_VISITOR);
            }
        });
        setClick("wan_tv_agreement", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog.getInstance(getActivity(), InitImpl.getInstance().getInitParam().getAgreement_url(), new DialogClickCallBack() {
                    @Override
                    public void onOk() {
                        v.setSelected(true);
                    }
                });
            }
        });
    }
}
