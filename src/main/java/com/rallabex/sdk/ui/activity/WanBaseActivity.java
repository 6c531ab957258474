package com.rallabex.sdk.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * <p>功能描述：SDK页面基类：设置布局 → initView → initData</p>
 */
public abstract class WanBaseActivity extends FragmentActivity {

    private ProgressDialog loadingDialog;

    /**
     * @return 布局名称，为空则不设置布局
     */
    public abstract String setLayoutName();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String layoutName = setLayoutName();
        if (!TextUtils.isEmpty(layoutName)) {
            setContentView(ResourceUtil.getLayoutId(layoutName));
        }
        initView();
        initData();
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.getProgressDialog(this, msg, false);
        }
        loadingDialog.setMessage(msg);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
