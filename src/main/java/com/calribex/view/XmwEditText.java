package com.calribex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框：有内容且获得焦点时右边显示清除图标，点击它清空内容并通知 OndelTouched；setnextedit 设置“下一项”
 */
public class XmwEditText extends EditText {

    public interface OndelTouched {
        void onItemOntouch();
    }

    private Drawable clear;
    private OndelTouched ondelTouched;

    public XmwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
    }

    public void setOndelTouched(OndelTouched ondelTouched) {
        this.ondelTouched = ondelTouched;
    }

    public void setClearDrawableVisible(boolean visible) {
        setCompoundDrawables(null, null, visible ? clear : null, null);
    }

    public void setnextedit(final XmwEditText next) {
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return next.requestFocus();
            }
        });
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        setClearDrawableVisible(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearDrawableVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            if (ondelTouched != null) {
                ondelTouched.onItemOntouch();
            }
        }
        return super.onTouchEvent(event);
    }
}
