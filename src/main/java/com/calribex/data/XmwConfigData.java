package com.calribex.data;

/**
 * 登录后从服务器取得的游戏配置（/config）
 */
public class XmwConfigData {

    private static final XmwConfigData instance = new XmwConfigData();

    public static XmwConfigData getInstance() {
        return instance;
    }

    public String title = "游戏平台";
    public String account = "";
    // 悬浮按钮：1 显示
    public String buoy = "0";
    public String changeUser = "1";
    public String deny_xmbpay = "0";
    // 实名认证：1 需要；force_real_name_auth 1 必须
    public String real_name_auth = "";
    public String force_real_name_auth = "";
    public boolean isOld = false;
}
