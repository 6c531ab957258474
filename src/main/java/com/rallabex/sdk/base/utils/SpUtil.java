package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Description SharedPreferences 存储与设备信息
 */
public class SpUtil {

    private static final String SP_NAME = "wan_sdk_info";

    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * 按值的类型保存，null 则删除
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static String getUserId() {
        return (String) get("user_id", "");
    }

    public static void setUserId(String userId) {
        put("user_id", userId);
    }

    public static void setFloatMsg(boolean hasMsg) {
        put("float_msg", hasMsg);
    }

    public static void setRoleInfo(String roleInfo) {
        put("role_info", roleInfo);
    }

    public static String getSeverTime() {
        return (String) get("sever_time", "");
    }

    public static void setSeverTime(String time) {
        put("sever_time", time);
    }

    public static String getLocalTime() {
        return (String) get("local_time", "");
    }

    public static void setLocalTime(String time) {
        put("local_time", time);
    }

    /**
     * 设备唯一标志，首次生成后保存
     */
    public static String getPhoneRandomId() {
        String randomId = (String) get("random_id", "");
        if (randomId.isEmpty()) {
            randomId = UUID.randomUUID().toString();
            put("random_id", randomId);
        }
        return randomId;
    }

    @SuppressWarnings("deprecation")
    public static String getPhoneIMei() {
        try {
            String imei = ((TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtil.e("imei error: " + e.getMessage());
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getPhoneMac() {
        try {
            WifiManager wifiManager = (WifiManager) AppUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            LogUtil.e("mac error: " + e.getMessage());
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @SuppressWarnings("deprecation")
    public static String getPhoneNetType() {
        ConnectivityManager manager = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
