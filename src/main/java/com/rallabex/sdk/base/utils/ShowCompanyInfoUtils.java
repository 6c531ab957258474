package com.rallabex.sdk.base.utils;

/**
 * Description 公司标识图片（悬浮球、logo）
 */
public class ShowCompanyInfoUtils {

    public static int getSdkLogoId() {
        return ResourceUtil.getResMipmap("wan_sdk_logo");
    }

    //悬浮球靠左时，左半边显示logo
    public static int getFloatLeftIcon(boolean isLeft) {
        return isLeft ? ResourceUtil.getResMipmap("wan_float_logo") : 0;
    }

    //悬浮球靠右时，右半边显示logo
    public static int getFloatRightIcon(boolean isLeft) {
        return isLeft ? 0 : ResourceUtil.getResMipmap("wan_float_logo");
    }

    //靠左半隐藏时的图标
    public static int getSorbLeftIcon() {
        return ResourceUtil.getResMipmap("wan_float_logo_sorb_left");
    }

    //靠右半隐藏时的图标
    public static int getSorbRightIcon() {
        return ResourceUtil.getResMipmap("wan_float_logo_sorb_right");
    }
}
