package com.rallabex.sdk.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.List;

/**
 * 账号密码登录，可选择历史账号
 */
public class WanAccountLoginFragment extends WanBaseFragment {

    private boolean isBackVisitor = false;
    private EditText editAccount;
    private EditText editPassword;

    public void setBackVisitor(Boolean isVisitorJump) {
        this.isBackVisitor = isVisitorJump;
        if (rootView != null) {
            initTitle();
        }
    }

    @Override
    protected String getLayoutName() {
        return "wan_fragment_account_login";
    }

    @Override
    protected void initView() {
        initTitle();
        editAccount = initInput("wan_view_account_input", "wan_icon_account", "请输入账号", false);
        editPassword = initInput("wan_view_password_input", "wan_icon_lock", "请输入密码", true);
        ImageView imgHistory = getViewByName("wan_img_history_account");
        imgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryAccount(v);
            }
        });
        setClick("wan_tv_theme_big_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        setClick("wan_tv_register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showQuickRegister(WanQuickRegisterFragment.TYPE_ACCOUNT);
            }
        });
        setClick("wan_tv_forget_password", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showPasswordFindBack(WanPasswordGetBackFragment.TYPE_ACCOUNT);
            }
        });
        setClick("wan_tv_phone_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showPhoneLogin();
            }
        });
        initData();
    }

    private void initTitle() {
        setTitle("账号登录", isBackVisitor ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewManager.getInstance().showVisitorLogin();
            }
        } : null);
    }

    /**
     * 显示最新的历史账号和密码
     */
    public void initData() {
        if (rootView == null) {
            return;
        }
        List<String> accounts = HistoryAccountImpl.getInstance().getAccountList();
        if (accounts != null && !accounts.isEmpty()) {
            showAccount(accounts.get(0));
        }
    }

    private void showAccount(String account) {
        editAccount.setText(account);
        editPassword.setText((String) SpUtil.get(account, ""));
    }

    private void showHistoryAccount(View anchor) {
        final List<String> accounts = HistoryAccountImpl.getInstance().getAccountList();
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        popupWindow.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, accounts));
        popupWindow.setAnchorView(getViewByName("wan_view_account_input"));
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAccount(accounts.get(position));
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    private void login() {
        final String account = getText(editAccount);
        final String password = getText(editPassword);
        WanRequestHelper.loginByAccount(getActivity(), account, password, new LoginHttpCallback(new Runnable() {
            @Override
            public void run() {
                HistoryAccountImpl.getInstance().addNewAccount(account, password, "0");
            }
        }));
    }
}
