package com.calribex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 标题、内容与两个按钮的对话框：左边按钮 setNegitiveButton，右边按钮 setPositiveButton，点击后是否关闭由监听决定
 */
public class WKDialog extends AlertDialog {

    private View.OnClickListener positive;
    private View.OnClickListener negitive;

    public WKDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }

    /** @param left 左边（negitive）按钮的文字 @param right 右边（positive）按钮的文字 */
    public void setButtonText(String left, String right) {
        setButton(BUTTON_NEGATIVE, left, (OnClickListener) null);
        setButton(BUTTON_POSITIVE, right, (OnClickListener) null);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        positive = listener;
    }

    public void setNegitiveButton(View.OnClickListener listener) {
        negitive = listener;
    }

    @Override
    public void show() {
        super.show();
        getButton(BUTTON_POSITIVE).setOnClickListener(positive);
        getButton(BUTTON_NEGATIVE).setOnClickListener(negitive);
    }
}
