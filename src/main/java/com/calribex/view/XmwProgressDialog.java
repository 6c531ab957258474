package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.calribex.app.lib.R;

/**
 * 加载中的转圈对话框
 */
public class XmwProgressDialog extends Dialog {

    public XmwProgressDialog(Context context) {
        super(context, R.style.SDK_Mydialog);
        setContentView(new ProgressBar(context));
    }
}
