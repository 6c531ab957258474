/*
 * Shows a non-cancelable message dialog with an optional title, an optional cancel button and an
 * OK button. Like the other dialogs, it shows itself from its constructor when the activity is
 * still alive. Every button press reports to the DialogClickCallBack and then closes the dialog.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.ResourceUtil;

public class TipsDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvOk, tvCancel, tvContent;
    private DialogClickCallBack dialogClickCallBack;

    /**
     * An empty title hides both the title and its divider line; a null content becomes an empty
     * string.
     */
    private TipsDialog(Activity context, String title, String okMsg, String cancelMsg, String content, DialogClickCallBack dialogClickCallBack) {
        super(context);
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_tips"));
        this.dialogClickCallBack = dialogClickCallBack;
        TextView tvTitle = getViewByName("wan_tv_title");
        TextView tvTitleLine = getViewByName("wan_tv_title_line");

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitleLine.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
            tvTitleLine.setVisibility(View.GONE);
        }
        tvContent = getViewByName("wan_tv_tips_content");
        tvContent.setText(TextUtils.isEmpty(content) ? "" : content);

        tvOk = getViewByName("wan_tv_tips_ok");
        tvCancel = getViewByName("wan_tv_tips_cancel");
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // Without cancelMsg only the OK button shows. For example, getInstance(activity, "确定",
        // null, text, cb) shows the title "提示", a single button labelled 确定, and text.
        if (!TextUtils.isEmpty(cancelMsg)) {
            tvCancel.setText(cancelMsg);
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        // An empty okMsg keeps the label defined in the layout.
        if (!TextUtils.isEmpty(okMsg)) {
            tvOk.setText(okMsg);
        }

        if (context != null && !context.isFinishing()) {
            this.show();
        }
    }

    /**
     * The simplest form: the default title, the layout's OK label and no cancel button.
     */
    public static TipsDialog getInstance(Activity activity, String content, DialogClickCallBack dialogClickCallBack) {
        return new TipsDialog(activity, "提示", null, null, content, dialogClickCallBack);
    }

    public static TipsDialog getInstance(Activity activity, String okMsg, String cancelMsg, String content, DialogClickCallBack dialogClickCallBack) {
        return new TipsDialog(activity, "提示", okMsg, cancelMsg, content, dialogClickCallBack);
    }

    public static TipsDialog getInstance(Activity context, String title, String okMsg, String cancelMsg, String content, DialogClickCallBack dialogClickCallBack) {
        return new TipsDialog(context, title, okMsg, cancelMsg, content, dialogClickCallBack);
    }

    /**
     * Replaces the message after creation; an empty value is ignored and the old text stays.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content) && tvContent != null) {
            tvContent.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvOk) {
            if (dialogClickCallBack != null) {
                dialogClickCallBack.onOk();
            }
        } else if (v == tvCancel) {
            if (dialogClickCallBack != null) {
                dialogClickCallBack.onCancel(this);
            }
        }
        // Dismissal follows either button whether or not a callback was given, so a callback that
        // needs the dialog open cannot keep it.
        this.dismiss();
    }

}
