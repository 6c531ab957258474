package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * SDK弹窗基类：按名称查找控件，加载提示
 */
public class BaseDialog extends Dialog {

    private Activity activity;
    private ProgressDialog loadingDialog;

    public BaseDialog(Activity context) {
        super(context, ResourceUtil.getResStyle("wand_style_dialog"));
        this.activity = context;
    }

    public <T extends View> T getViewByName(String name) {
        return findViewById(getViewId(name));
    }

    public int getViewId(String name) {
        return ResourceUtil.getResId(name);
    }

    public String getResString(String name) {
        return getContext().getString(ResourceUtil.getResString(name));
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.getProgressDialog(activity, msg, false);
        }
        loadingDialog.setMessage(msg);
        if (!activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
