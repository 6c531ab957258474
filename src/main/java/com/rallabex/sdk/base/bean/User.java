package com.rallabex.sdk.base.bean;

/**
 * 登录成功返回给游戏的用户信息
 */
public class User {

    private int uid;//用户id
    private String sign;//签名
    private long tstamp;//时间戳

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTstamp() {
        return tstamp;
    }

    public void setTstamp(long tstamp) {
        this.tstamp = tstamp;
    }
}
