package com.calribex.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {

    /** 系统状态栏的高度（像素） */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
