package com.rallabex.sdk.base.bean;

/**
 * 防沉迷信息
 */
public class AntiParam {

    private String is_adult;//是否成年
    private String forbid_time;//是否处于禁止时段
    private String force_offline;//是否强制下线
    private String tips_offline;//下线提示

    public String getIs_adult() {
        return is_adult;
    }

    public String getForbid_time() {
        return forbid_time;
    }

    public String getForce_offline() {
        return force_offline;
    }

    public String getTips_offline() {
        return tips_offline;
    }
}
