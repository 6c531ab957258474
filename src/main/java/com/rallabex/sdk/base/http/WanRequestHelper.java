/*
 * Builds the request parameters for each SDK server call and hands them to
 * WanRequest.getInstance().post, with one static method per endpoint. Account, phone and real-name
 * methods first check their inputs with DataCheckUtils. On a failed check they show a toast and
 * return without posting, so the callback is never invoked. Most methods add a common set of
 * device fields read from SpUtil, AppUtils, DeviceUtils and MdidHelper. Methods that act for a
 * signed-in user add the token from LoginImpl, so they need a login to have completed first.
 * Password fields are always passed through DesTool.encrypt before they enter a map.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.WanPayWay;
import com.rallabex.sdk.base.othersdk.MdidHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.DataCheckUtils;
import com.rallabex.sdk.base.utils.DesTool;
import com.rallabex.sdk.base.utils.DeviceUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Http请求帮助类
 *
 */
public class WanRequestHelper {

    /**
     * The largest map built here holds 14 entries (checkSdkReport). HashMap rounds 20 up to a
     * table of 32, whose resize threshold at the default 0.75 load factor is 24, so none of these
     * maps grows while it is filled.
     */
    private static final int MAP_INITIAL_CAPACITY = 20;

    /**
     * @return 获取Token
     */
    public static String getUserInfoToken() {

        // Read on every call rather than cached, so requests built after a login or logout pick up
        // the current LoginImpl token. Every "token" parameter in this class comes from here;
        // loginByAuto instead sends LoginImpl.getUserToken as "remember_token".
        return LoginImpl.getInstance().getUserInfoToken();
    }

    /**
     * @return 获取渠道标识
     */
    public static String getChannelId() {
        // Sent as "channel_ad_id" by every method that identifies the install rather than the
        // signed-in user.
        return Constants.SDK_CHANNEL_ID;
    }

    /**
     * 热修复请求
     *
     * @param context             {@link Activity}
     * @param paramsIn         额外参数，可为空
     * @param callBackListener 网络请求的回调
     */
    public static void hotFix(Activity context, Map<String, Object> paramsIn, HttpCallback callBackListener) {
        // A caller-supplied map is used directly, so the caller's map receives all the keys below.
        // Any caller entry that uses one of those keys is overwritten by the SDK value.
        Map<String, Object> params = paramsIn;
        if (params == null) {
            params = new HashMap<>(MAP_INITIAL_CAPACITY);
        }
        // The same 13 fields are built by init and, apart from "oaid", by checkSdkReport; a field
        // added here likely belongs in those lists as well.
        params.put("channel_ad_id", getChannelId());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("brand", SpUtil.getPhoneBrand());
        params.put("model", SpUtil.getPhoneModel());
        params.put("net_type", SpUtil.getPhoneNetType());
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("android_id", DeviceUtils.getAndroidId());
        params.put("oaid", MdidHelper.getOaid());
        // Differs from init only in the endpoint, Api.URL_SDK_FIX.
        WanRequest.getInstance().post(context, Api.URL_SDK_FIX, params, true, callBackListener);
    }

    /**
     * SDK初始化
     *
     * @param context             {@link Activity}
     * @param paramsIn         额外参数，可为空
     * @param callBackListener 网络请求的回调
     */
    public static void init(Activity context, Map<String, Object> paramsIn, HttpCallback callBackListener) {
        // As in hotFix, a non-null paramsIn is filled in place and keeps its entries whose keys do
        // not clash with the ones below.
        Map<String, Object> params = paramsIn;
        if (params == null) {
            params = new HashMap<>(MAP_INITIAL_CAPACITY);
        }
        params.put("channel_ad_id", getChannelId());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("brand", SpUtil.getPhoneBrand());
        params.put("model", SpUtil.getPhoneModel());
        params.put("net_type", SpUtil.getPhoneNetType());
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("android_id", DeviceUtils.getAndroidId());
        params.put("oaid", MdidHelper.getOaid());
        // Every post in this class passes true as the fourth argument; the result reaches the
        // caller only through callBackListener.
        WanRequest.getInstance().post(context, Api.URL_SDK_INIT, params, true, callBackListener);
    }

    /**
     * 获取历史账号
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void getHistoryAccount(Activity context, HttpCallback callBackListener) {
        // Sends only the channel and device identifiers with no token, so it can run before any
        // login.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_HISTORY_ACCOUNT, params, true, callBackListener);
    }

    /**
     * 获取个人信息
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void getPersonalMessage(Activity context, HttpCallback callBackListener) {
        // Carries only the token, so the server identifies the user from it alone. The same shape
        // is used by checkRealNameStatusBeforePay, isAdult and updateUserStatus.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_PERSONAL_MESSAGE, params, true, callBackListener);
    }

    /**
     * 快速注册接口
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void fastRegister(Activity context, HttpCallback callBackListener) {
        // Sends the channel and version fields only; unlike register and the login methods it adds
        // no random_id, imei, mac or oaid.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("sdk_version", Constants.SDK_VERSION);
        WanRequest.getInstance().post(context, Api.URL_SDK_FASTER_REGISTER, params, true, callBackListener);
    }

    /**
     * 用户名和密码注册
     *
     * @param context             {@link Activity}
     * @param name             用户名
     * @param password         密码
     * @param callBackListener 网络请求的回调
     */
    public static void register(Activity context, String name, String password, HttpCallback callBackListener) {
        // Both checks run before any map is built. For example, a two-character name fails here,
        // shows the toast and returns, and the password is never checked or sent.
        if (!DataCheckUtils.isUserName(name)) {
            ToastUtil.showShort("请输入3-18位字母数字的用户名！");
            return;
        }
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }
        // register asks the server to create the account with the encrypted password and the same
        // device fields as the other credential requests.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("username", name);
        // Only the encrypted form is placed in the map; the plain password never becomes a request
        // parameter.
        params.put("password", DesTool.encrypt(password));
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_REGISTER, params, true, callBackListener);
    }

    /**
     * 获取验证码
     *
     * @param context             {@link Activity}
     * @param phoneNumber      号码
     * @param callBackListener 网络请求的回调
     */
    public static void getPhoneCodeToLogin(Activity context, String phoneNumber, HttpCallback callBackListener) {
        // An invalid number stops here with a toast, and callBackListener is not called, so any UI
        // waiting on the callback must not rely on it firing.
        if (!DataCheckUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        // No token is sent because this code is requested before login; getCodeForBindPhone is the
        // token-based counterpart.
        params.put("phone", phoneNumber);
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_PHONE_CODE, params, true, callBackListener);
    }

    /**
     * 手机号码登录
     *
     * @param context             {@link Activity}
     * @param phoneNumber      号码
     * @param phoneCode        验证码
     * @param callBackListener 网络请求的回调
     */
    public static void loginByPhoneCode(Activity context, String phoneNumber, String phoneCode,
                                        HttpCallback callBackListener) {
        // The number is checked before the code. Both a bad number and a bad code end with a toast
        // and no request.
        if (!DataCheckUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(phoneCode)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("phone", phoneNumber);
        // The code is sent as "code" here, while resetPassWord and bindPhone send it as
        // "sms_code"; these key names are fixed per endpoint.
        params.put("code", phoneCode);
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_PHONE_CODE, params, true, callBackListener);
    }

    /**
     * 手机密码登录
     *
     * @param context             {@link Activity}
     * @param phoneNumber      手机号
     * @param phonePassword    密码
     * @param callBackListener 网络请求的回调
     */
    public static void loginByPhonePassword(Activity context, String phoneNumber, String phonePassword,
                                            HttpCallback callBackListener) {
        // Uses the same password rule as register and loginByAccount, so a password of the wrong
        // length or characters is rejected before any network call.
        if (!DataCheckUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPassword(phonePassword)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("phone", phoneNumber);
        // As with the other password fields, DesTool.encrypt is applied before the value enters
        // the map.
        params.put("password", DesTool.encrypt(phonePassword));
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_PHONE_AND_PASSWORD, params, true,
                callBackListener);
    }

    /**
     * 自动登录
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void loginByAuto(Activity context, HttpCallback callBackListener) {
        // Without a stored remember token there is nothing to log in with. The method logs, marks
        // the token invalid through LoginImpl and returns, and callBackListener is never called on
        // this path.
        if (TextUtils.isEmpty(LoginImpl.getInstance().getUserToken())) {
            LogUtil.i("auto login request remember_token is null");
            LoginImpl.getInstance().setTokenInVail();
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        // getUserToken is read twice, once for the check and once here; the value sent is the one
        // LoginImpl holds at this second read.
        params.put("remember_token", LoginImpl.getInstance().getUserToken());
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_AUTO, params, true, callBackListener);
    }

    /**
     * 登录请求
     *
     * @param context             {@link Activity}
     * @param username         用户名
     * @param password         密码
     * @param callBackListener 网络请求的回调
     */
    public static void loginByAccount(Activity context, String username, String password,
                                      HttpCallback callBackListener) {
        // Only emptiness is checked here, unlike register, which applies
        // DataCheckUtils.isUserName. Names that could not be registered here can still be sent for
        // login.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort("请输入用户名！");
            return;
        }
        // The password is checked only after the name is known to be non-empty, so each attempt
        // shows at most one toast.
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("username", username);
        params.put("password", DesTool.encrypt(password));
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_ACCOUNT, params, true, callBackListener);
    }

    /**
     * 发送验证码
     *
     * @param context             {@link Activity}
     * @param phoneNumber      号码
     * @param callBackListener 网络请求的回调
     */
    public static void getPhoneCodeToResetPassWord(Activity context, String phoneNumber,
                                                   HttpCallback callBackListener) {
        // Posts to the pre-login code endpoint with the phone and device identifiers and no token.
        if (!DataCheckUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("phone", phoneNumber);
        // The integer 2 is sent as "type" here, while getCodeForBindPhone and bindPhone send 1;
        // the value has to match what the server expects for this flow.
        params.put("type", 2);
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_CHECKCODE_BEFORE_LOGIN, params, true, callBackListener);
    }

    /**
     * 重置密码
     *
     * @param context             {@link Activity}
     * @param phoneNumber      手机号
     * @param phoneCode        验证码
     * @param phonePassword    密码
     * @param callBackListener 网络请求的回调
     */
    public static void resetPassWord(Activity context, String phoneNumber, String phoneCode,
                                     String phonePassword,
                                     HttpCallback callBackListener) {
        // The three checks run in order (number, code, password), and the first failure shows its
        // toast and returns.
        if (!DataCheckUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(phoneCode)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }
        if (!DataCheckUtils.isPassword(phonePassword)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("phone", phoneNumber);
        // Reset uses "sms_code" and "new_password" as keys, unlike the login requests, which use
        // "code" and "password".
        params.put("sms_code", phoneCode);
        params.put("new_password", DesTool.encrypt(phonePassword));
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_BACK_PASSWORD, params, true, callBackListener);
    }

    /**
     * 角色信息上传
     *
     * @param context             {@link Activity}
     * @param roleInfo         角色信息
     * @param callBackListener 网络请求的回调
     */
    public static void uploadRoleInfo(Activity context, RoleInfo roleInfo, HttpCallback callBackListener) {
        // The map comes from roleInfo.getJson(), so roleInfo must be non-null. The token is added
        // to that returned map rather than to a new one.
        Map<String, Object> params = roleInfo.getJson();
        params.put("token", getUserInfoToken());
        String apiUrl;
        // The SDK_REDBAGE_RELEASE flag picks the endpoint: when it is true the upload goes to
        // URL_SDK_REDBAG_USER_INFO_UPLOAD, otherwise to URL_SDK_USER_INFO_UPLOAD. The parameters
        // are the same either way.
        if (Constants.SDK_REDBAGE_RELEASE) {
            apiUrl = Api.URL_SDK_REDBAG_USER_INFO_UPLOAD;
        } else {
            apiUrl = Api.URL_SDK_USER_INFO_UPLOAD;
        }
        WanRequest.getInstance().post(context, apiUrl, params, true, callBackListener);
    }

    /**
     * 用户进入游戏
     *
     * @param context             {@link Activity}
     * @param roleInfo         角色信息
     * @param callBackListener 网络请求的回调
     */
    public static void uploadRoleEnterGame(Activity context, RoleInfo roleInfo, HttpCallback callBackListener) {
        // Builds the same parameters as uploadRoleInfo but always posts to
        // URL_SDK_USER_ENTER_GAME_UPLOAD, whatever the SDK_REDBAGE_RELEASE flag says.
        Map<String, Object> params = roleInfo.getJson();
        params.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_USER_ENTER_GAME_UPLOAD, params, true, callBackListener);
    }

    /**
     * 用户实名认证
     *
     * @param context             {@link Activity}
     * @param realName         姓名
     * @param idCard           身份证
     * @param gameType         游戏类型
     * @param callBackListener 网络请求的回调
     */
    public static void realNameConfirm(Activity context, String realName, String idCard, String gameType,
                                       HttpCallback callBackListener) {
        // The name is checked with DataCheckUtils.isName and the ID number with isId. Either
        // failure shows a toast and skips the request.
        if (!DataCheckUtils.isName(realName)) {
            ToastUtil.showShort("请输入正确的姓名！");
            return;
        }
        if (!DataCheckUtils.isId(idCard)) {
            ToastUtil.showShort("请输入正确的身份证号码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        params.put("true_name", realName);
        params.put("id_card", idCard);
        // gameType is not validated and is sent as given under "type".
        params.put("type", gameType);
        WanRequest.getInstance().post(context, Api.URL_SDK_REAL_NAME_CONFIRM, params, true, callBackListener);
    }

    /**
     * 支付前检查用户实名认证状态
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void checkRealNameStatusBeforePay(Activity context, HttpCallback callBackListener) {
        // Token-only request; the caller's callback reads the real-name status from the server's
        // reply.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_PAY_CHECK_CER, params, true, callBackListener);
    }

    /**
     * 检查支付限额
     *
     * @param context             {@link Activity}
     * @param payInfo          支付信息，按其金额请求服务器检查是否超出支付限额
     * @param callBackListener 网络请求的回调
     */
    public static void checkPayAmountLimit(Activity context, PayInfo payInfo, HttpCallback callBackListener) {
        // payInfo must be non-null, since its amount is read directly into "money".
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        // Sends the amount of the pending payment so the server can compare it against the user's
        // limit before an order is created.
        params.put("money", payInfo.getAmount());
        WanRequest.getInstance().post(context, Api.URL_SDK_PAY_CHECK_MONEY_LIMIT, params, true,
                callBackListener);
    }

    /**
     * 向服务端请求支持的支付方式
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void getPayList(Activity context, HttpCallback callBackListener) {
        // Sends the token together with the pay types from WanPayWay.getPayList.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        // The list is wrapped in a JSONArray so that "my_type_list" holds a JSON array value, not
        // a Java collection.
        params.put("my_type_list", new JSONArray(WanPayWay.getPayList()));
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_PAY_LIST, params, true, callBackListener);
    }

    /**
     * 支付请求
     *
     * @param context             {@link Activity}
     * @param payInfo          与本次交易信息相关的付费信息
     * @param payWay           表示支付方式的对象
     * @param callBackListener 网络请求的回调
     */
    public static void getOrder(Activity context, PayInfo payInfo, PayWayList.PayWay payWay,
                                HttpCallback callBackListener) {
        // payInfo, its RoleInfo and payWay must all be non-null, because each is read directly
        // while the map is built.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        params.put("money", payInfo.getAmount());
        // Role name and zone come from the RoleInfo attached to payInfo. The zone id is sent under
        // the key "server_id".
        params.put("role_name", payInfo.getRoleInfo().getRoleName());
        params.put("server_id", payInfo.getRoleInfo().getZoneId());
        // The caller's order id from payInfo is sent under "extra_info", which differs from the
        // "order_id" key that checkSdkReport uses for the same value.
        params.put("extra_info", payInfo.getOrderId());
        // The pay type comes from the PayWay the user picked from the list that getPayList
        // returned.
        params.put("pay_type", payWay.getPay_type());
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_ORDER, params, true, callBackListener);
    }

    /**
     * 获取绑定手机号码的验证码
     *
     * @param context             {@link Activity}
     * @param phoneNumber      手机号
     * @param callBackListener 网络请求的回调
     */
    public static void getCodeForBindPhone(Activity context, String phoneNumber, HttpCallback callBackListener) {
        // Requires the token, because the phone is bound to the signed-in account.
        if (!DataCheckUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        params.put("phone", phoneNumber);
        // bindPhone sends the same type value of 1 with the code it gets back, so the two requests
        // must change together.
        params.put("type", 1);
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_CODE, params, true, callBackListener);
    }

    /**
     * 绑定手机号码请求
     *
     * @param context             {@link Activity}
     * @param phoneNumber      手机号码
     * @param phoneCode        验证码
     * @param callBackListener 网络请求的回调
     */
    public static void bindPhone(Activity context, String phoneNumber, String phoneCode,
                                 HttpCallback callBackListener) {
        // Same checks and order as loginByPhoneCode: the number first, then the code.
        if (!DataCheckUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(phoneCode)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        params.put("phone", phoneNumber);
        // "type" must match the value getCodeForBindPhone used when it requested this code.
        params.put("type", 1);
        params.put("sms_code", phoneCode);
        WanRequest.getInstance().post(context, Api.URL_SDK_PHONE_BIND, params, true, callBackListener);
    }

    /**
     * 是否成年
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void isAdult(Activity context, HttpCallback callBackListener) {
        // Token-only request; the adult status comes back through callBackListener.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_IS_ADULT, params, true, callBackListener);
    }

    /**
     * 游客登录
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void visitorLogin(Activity context, HttpCallback callBackListener) {
        // Sends the same fields as loginByAuto except "remember_token", so a visitor login needs
        // no earlier session.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_VISITOR_INFO, params, true, callBackListener);
    }

    /**
     * 账号转正
     *
     * @param context             {@link Activity}
     * @param username         用户名
     * @param password         密码
     * @param callBackListener 网络请求的回调
     */
    public static void getOfficialAccount(Activity context, String username, String password,
                                          HttpCallback callBackListener) {
        // Sends both the token of the current session and the new username and password. The
        // values are not run through DataCheckUtils first, so they go to the server as given.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("token", getUserInfoToken());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("username", username);
        // The password is encrypted just as in register.
        params.put("password", DesTool.encrypt(password));
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_OFFICIALACCOUNT, params, true, callBackListener);
    }

    /**
     * 上报用户状态
     *
     * @param context             {@link Activity}
     * @param callBackListener 网络请求的回调
     */
    public static void updateUserStatus(Activity context, HttpCallback callBackListener) {
        // Token-only request posted to URL_SDK_UPDATE_STATUS.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_UPDATE_STATUS, params, true, callBackListener);
    }

    /**
     * 检测是否可以进行三方支付验证
     *
     * @param context             {@link Activity}
     * @param payInfo          支付信息
     * @param callBackListener 网络请求的回调
     */
    public static void checkSdkReport(Activity context, PayInfo payInfo, HttpCallback callBackListener) {
        // Reuses init's device fields except "oaid", then adds the payment's order id and amount,
        // so payInfo must be non-null.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("channel_ad_id", getChannelId());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("brand", SpUtil.getPhoneBrand());
        params.put("model", SpUtil.getPhoneModel());
        params.put("net_type", SpUtil.getPhoneNetType());
        params.put("game_version", AppUtils.getVersionName());
        params.put("game_version_code", AppUtils.getVersionCode());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("android_id", DeviceUtils.getAndroidId());
        // Here the order id is sent as "order_id", whereas getOrder sends the same value as
        // "extra_info".
        params.put("order_id", payInfo.getOrderId());
        params.put("money", payInfo.getAmount());
        WanRequest.getInstance().post(context, Api.URL_SDK_CHECK_REPORT, params, true, callBackListener);
    }
}
