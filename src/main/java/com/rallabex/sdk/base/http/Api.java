/*
 * Collects the server endpoint addresses that the SDK's HTTP layer calls, as string constants, one
 * for each action. The actions cover startup configuration, account and phone login, registration
 * and password reset, game role reporting, real-name and anti-addiction checks, payment, and
 * visitor accounts. Every address joins one shared base address to a path and ends in an open
 * "?sign=" query. Callers complete the request URL by appending the signature value directly after
 * it, and any further query parameters would need a leading "&". The class has no methods and
 * holds no state beyond these constants.
 */
package com.rallabex.sdk.base.http;

import com.rallabex.sdk.base.config.Constants;

/**
 * No instance is needed: every member is a public static final String and is read directly as
 * Api.NAME. Each value is fixed once, when the class is initialized. Pointing the SDK at a
 * different server therefore means changing Constants.API_BASE, not assigning fields here at
 * runtime.
 */
public class Api {

    /**
     * This field must stay above the endpoint fields. Static initializers run in textual order,
     * and Java rejects a forward reference by simple name inside those initializers. Every path
     * starts with "/", so the base must not end with a slash. For a base B, URL_SDK_INIT is B +
     * "/game/init?sign=".
     */
    public static final String BASE_URL = Constants.API_BASE;

    /**
     * SDK接口，获取sdk初始化参数命名规则Action
     */
    public static final String URL_SDK_FIX = BASE_URL + "/game/fix?sign=";
    /**
     * SDK接口，获取配置命名规则Action
     */
    public static final String URL_SDK_INIT = BASE_URL + "/game/init?sign=";
    /**
     * SDK接口，查询玩家当前设备的账号记录命名规则Action
     */
    public static final String URL_SDK_HISTORY_ACCOUNT = BASE_URL + "/passuser/deviceuser?sign=";
    /**
     * SDK接口，进入个人中心命名规则Action
     */
    public static final String URL_SDK_PERSONAL_MESSAGE = BASE_URL + "/personal/message?sign=";
    /**
     * SDK接口，快速游客注册命名规则Action
     */
    public static final String URL_SDK_FASTER_REGISTER = BASE_URL + "/user/quickreg?sign=";
    /**
     * SDK接口，注册账号命名规则Action
     */
    public static final String URL_SDK_REGISTER = BASE_URL + "/passuser/register?sign=";
    /**
     * SDK接口，获取手机验证码Action
     */
    public static final String URL_SDK_GET_PHONE_CODE = BASE_URL + "/passphone/getcode?sign=";
    /**
     * SDK接口，手机验证码登录Action
     */
    public static final String URL_SDK_LOGIN_BY_PHONE_CODE = BASE_URL + "/passphone/codelogin?sign=";

    /**
     * SDK接口，手机密码登录Action
     */
    public static final String URL_SDK_LOGIN_BY_PHONE_AND_PASSWORD = BASE_URL + "/passphone/pwdlogin?sign=";
    /**
     * SDK接口，自动登录Action
     */
    public static final String URL_SDK_LOGIN_BY_AUTO = BASE_URL + "/passphone/autologin?sign=";
    /**
     * SDK接口，账号登陆Action
     */
    public static final String URL_SDK_LOGIN_BY_ACCOUNT = BASE_URL + "/passuser/login?sign=";
    /**
     * SDK接口，登录之前获取验证码
     */
    public static final String URL_SDK_GET_CHECKCODE_BEFORE_LOGIN = BASE_URL + "/passuser/smsnologin?sign=";
    /**
     * SDK接口，找回密码，重新设置密码
     */
    public static final String URL_SDK_GET_BACK_PASSWORD = BASE_URL + "/passuser/resetpassnologin?sign=";
    /**
     * SDK接口（提交创建的游戏角色信息）
     */
    public static final String URL_SDK_USER_INFO_UPLOAD = BASE_URL + "/user/creategamerole?sign=";
    /**
     * SDK接口（提交进入游戏信息）
     */
    public static final String URL_SDK_USER_ENTER_GAME_UPLOAD = BASE_URL + "/user/gameenter?sign=";
    /**
     * SDK接口（提交红包相关的角色升级信息）
     */
    public static final String URL_SDK_REDBAG_USER_INFO_UPLOAD = BASE_URL + "/red/gameupgrade?sign=";

    /**
     * SDK接口（实名认证）Action
     */
    public static final String URL_SDK_REAL_NAME_CONFIRM = BASE_URL + "/passuser/setidcardandturn?sign=";
    /**
     * SDK接口（查看用户的实名认证状态）Action
     */
    public static final String URL_SDK_PAY_CHECK_CER = BASE_URL + "/pay/fcm/identify?sign=";
    /**
     * SDK接口（判断用户是否可以继续充值）Action
     */
    public static final String URL_SDK_PAY_CHECK_MONEY_LIMIT = BASE_URL + "/fcm/canpay?sign=";
    /**
     * SDK接口（获取支付渠道）Action
     */
    public static final String URL_SDK_GET_PAY_LIST = BASE_URL + "/pay/paylist?sign=";
    /**
     * SDK接口（发起支付）Action
     */
    public static final String URL_SDK_GET_ORDER = BASE_URL + "/pay/payinit?sign=";
    /**
     * SDK接口（获取短信验证码）Action
     */
    public static final String URL_SDK_GET_CODE = BASE_URL + "/passuser/sms?sign=";
    /**
     * SDK接口（绑定手机号）Action
     */
    public static final String URL_SDK_PHONE_BIND = BASE_URL + "/passuser/setphone?sign=";
    /**
     * SDK接口（查看用户是否成年）Action
     */
    public static final String URL_SDK_IS_ADULT = BASE_URL + "/fcm/usermessage?sign=";
    /**
     * SDK接口（登录官服游客账号）Action
     */
    public static final String URL_SDK_VISITOR_INFO = BASE_URL + "/passvisitor/login?sign=";
    /**
     * SDK接口（官服游客账号转正式账号）Action
     */
    public static final String URL_SDK_OFFICIALACCOUNT = BASE_URL + "/passvisitor/resetuser?sign=";

    /**
     * SDK接口（用户状态检测：防沉迷心跳）Action
     */
    public static final String URL_SDK_UPDATE_STATUS = BASE_URL + "/fcm/loginheart?sign=";

    /**
     * SDK接口（获取上报接口的数据）Action
     */
    public static final String URL_SDK_CHECK_REPORT = BASE_URL + "/game/checksdkreport?sign=";


}
