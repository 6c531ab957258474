package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;

/**
 * 悬浮窗基类：窗口管理、窗口参数、尺寸
 */
public class FloatBaseView extends LinearLayout {

    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams baseLayoutParams;

    public FloatBaseView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        baseLayoutParams = new WindowManager.LayoutParams();
        //依附游戏Activity的窗口，不需要悬浮窗权限
        baseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        baseLayoutParams.format = PixelFormat.RGBA_8888;
        baseLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        baseLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        baseLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    protected int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    protected int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
