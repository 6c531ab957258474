package com.dratalix.sdk;

//子渠道sdk：保存子渠道登录后的用户id
public class SqSubSdk {
    private static String subSdkId = "";

    public static String getSubSdkId() {
        return subSdkId;
    }

    public static void setSubSdkId(String id) {
        subSdkId = id;
    }
}
