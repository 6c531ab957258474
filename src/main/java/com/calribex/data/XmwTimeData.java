package com.calribex.data;

/**
 * xmw SDK 运行时数据：服务器地址、游戏的 client id 与渠道号、登录后的账号信息
 */
public class XmwTimeData {

    private static final XmwTimeData instance = new XmwTimeData();

    public static XmwTimeData getInstance() {
        return instance;
    }

    // 服务器地址
    public String ahost = "https://api.gameplatform.example";
    public String ahostv3 = "https://apiv3.gameplatform.example";
    public String ohost = "https://open.gameplatform.example";
    public String bindPhone_url = ahost + "/users/mobile/bind";
    public String regist_agreement_url = "https://m.gameplatform.example/sdk/v1/agreement";
    public String StrSDKVersion = "v3.0.0";

    // 游戏的 client id 与渠道号（XmwMatrix.init 设置）
    public String OAppId = "";
    public String agent_id = "";
    public boolean islandscape = false;
    public boolean isonekey = true;
    public boolean isLoginShow = false;

    // 客服
    public String KFQQ = "";
    public String bbslink = "";

    // 登录后的账号信息
    public String account = "";
    public String access_token = "";
    public String access_token_new = "";
    public boolean IS_GUEST = false;
    public String avatar = "";
    public String nickname = "";
    public String coin = "";
    public String mobile = "";
    public String is_valid_mobile = "";
    public String has_set_pay_password = "";
    public String required_pay_password = "0";
    public String small_amount = "100";
}
