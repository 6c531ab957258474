package com.rallabex.sdk.base.utils;

import android.content.Context;

/**
 * Description 按名称查找游戏包中的资源
 */
public class ResourceUtil {

    private static int getRes(String name, String type) {
        Context context = AppUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getRes(name, "layout");
    }

    public static int getResId(String name) {
        return getRes(name, "id");
    }

    public static int getResCol(String name) {
        return getRes(name, "color");
    }

    public static int getResDraw(String name) {
        return getRes(name, "drawable");
    }

    public static int getResMipmap(String name) {
        return getRes(name, "mipmap");
    }

    public static int getResStyle(String name) {
        return getRes(name, "style");
    }

    public static int getResString(String name) {
        return getRes(name, "string");
    }
}
