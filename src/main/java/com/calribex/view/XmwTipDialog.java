package com.calribex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 提示框：创建即显示，setMessage 设置内容，确定按钮由 setPositiveButton 处理
 */
public class XmwTipDialog extends AlertDialog {

    public XmwTipDialog(Context context) {
        super(context);
        setMessage("");
        setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
        show();
    }

    public void setPositiveButton(View.OnClickListener listener) {
        getButton(BUTTON_POSITIVE).setOnClickListener(listener);
    }
}
