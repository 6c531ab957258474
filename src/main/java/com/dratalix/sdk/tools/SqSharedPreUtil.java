package com.dratalix.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dratalix.sdk.bean.GameInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SqSharedPreUtil {
    private static SharedPreferences sharedPreferences;
    private static String SQ_Phone_Brand = "brand";
    private static String SQ_Phone_Model = "model";
    private static String SQ_Phone_Version = "version";
    private static String SQ_Phone_SdkInit = "sdkInit";
    private static String SQ_Phone_Imei = "imei";
    private static String SQ_Phone_RandomId = "randomId";
    private static String SQ_Phone_NetType = "netType";
    private static String SQ_Phone_Mac = "mac";

    //角色信息保存
    public static String ROLE_ID = "roleId";//角色id
    public static String ROLE_NAME = "roleName";//角色名称
    public static String ROLE_LEVEL = "roleLevel";//等级
    public static String ROLE_ZONE_ID = "zoneId";//区服id
    public static String ROLE_ZONE_NAME = "zoneName";//区服名称
    public static String ROLE_VIP = "vip";//vip等级
    public static String ROLE_PARTY_NAME = "partyName";//帮派
    public static String ROLE_BALANCE = "balance";//游戏币余额
    public static String ROLE_TYPE = "_id";//上传类型
    public static String ROLE_TIME_CREATE = "createTime";//创建角色的时间
    public static String ROLE_TIME_LEVELUP = "levelTime";//等级变化时间
    public static String ROLE_TYPE_CREATE = "createRole";//创建角色
    public static String ROLE_TYPE_ENTER_SEVER = "enterServer";//进入服务器
    public static String ROLE_TYPE_LEVEL_UP = "levelUp";//角色升级

    public static void init(Context context) {
        SqLog.d("SqSharedPreUtil init====》" + context.getPackageName());

        if (sharedPreferences == null && context != null) {
            SqLog.d("SqSharedPreUtil init====》sharedPreferences初始化");
            sharedPreferences = context.getSharedPreferences("sq_sdk_info", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences getInstance(Context context) {
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        if (context == null) {
            return null;
        }
        sharedPreferences = context.getSharedPreferences("sq_sdk_info", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static void savePhoneInfo(Activity context) {
        if (sharedPreferences == null) {
            SqLog.d("savePhoneInfo====》sharedPreferences为空，未保存RandomId");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SQ_Phone_Brand, Build.MANUFACTURER);
        editor.putString(SQ_Phone_Model, Build.MODEL);
        editor.putString(SQ_Phone_Version, Build.VERSION.RELEASE);
        editor.putInt(SQ_Phone_SdkInit, Build.VERSION.SDK_INT);
        editor.putString(SQ_Phone_Imei, SqTool.getImei(context));
        editor.putString(SQ_Phone_Mac, SqTool.getMac(context));
        SqLog.d("savePhoneInfo====》保存RandomId");
        editor.putString(SQ_Phone_RandomId, getPhoneRandomId(context));
        editor.putString(SQ_Phone_NetType, SqTool.getNetType(context));
        editor.commit();


    }

    //手机品牌
    public static String getPhoneBrand() {
        if (sharedPreferences == null) {
            return Build.MANUFACTURER;
        }
        return sharedPreferences.getString(SQ_Phone_Brand, Build.MANUFACTURER);
    }

    //手机型号
    public static String getPhoneModel() {
        if (sharedPreferences == null) {
            return Build.MODEL;
        }
        return sharedPreferences.getString(SQ_Phone_Model, Build.MODEL);
    }

    //手机系统版本
    public static String getPhoneVersion() {
        if (sharedPreferences == null) {
            return Build.VERSION.RELEASE;
        }
        return sharedPreferences.getString(SQ_Phone_Version, Build.VERSION.RELEASE);
    }

    //手机sdk版本
    public static int getPhoneSdkInit() {
        if (sharedPreferences == null) {
            return Build.VERSION.SDK_INT;
        }
        return sharedPreferences.getInt(SQ_Phone_SdkInit, Build.VERSION.SDK_INT);
    }

    //手机IMEI
    public static String getPhoneImei(Context context) {
        if (sharedPreferences == null) {
            return SqTool.getImei(context);
        }
        return sharedPreferences.getString(SQ_Phone_Imei, SqTool.getImei(context));
    }

    //手机Mac地址
    public static String getPhoneMac(Context context) {
        if (sharedPreferences == null) {
            return SqTool.getMac(context);
        }
        return sharedPreferences.getString(SQ_Phone_Mac, SqTool.getMac(context));
    }


    //手机生成唯一ID
    public static String getPhoneRandomId(Context context) {
        if (sharedPreferences == null) {
            String re = SqTool.getRandomId(context);
            SqLog.d("sharedPreferences为null====》获取RandomId：" + re);
            return re;
        } else {
            String re;
            if (sharedPreferences.getString(SQ_Phone_RandomId, "no").equals("no")) {
                re = SqTool.getRandomId(context);
                SqLog.d("从sp获取randomId为no====》重新获取RandomId：" + re);

            } else {
                re = sharedPreferences.getString(SQ_Phone_RandomId, "no");
                SqLog.d("从sp获取randomId====》获取RandomId" + re);
            }
            return re;
        }
    }

    //手机网络类型
    public static String getPhoneNetType(Activity context) {
        if (sharedPreferences == null) {
            return SqTool.getNetType(context);
        }
        return sharedPreferences.getString(SQ_Phone_NetType, SqTool.getNetType(context));
    }

    //保存角色信息
    public static void saveUserInfo(String user) {
        if (sharedPreferences == null) {
            return;
        }
        JSONObject userJson = null;
        try {
            userJson = new JSONObject(user);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(ROLE_TYPE, getJsonValue(userJson, ROLE_TYPE));
            edit.putString(ROLE_ID, getJsonValue(userJson, ROLE_ID));
            edit.putString(ROLE_NAME, getJsonValue(userJson, ROLE_NAME));
            edit.putString(ROLE_LEVEL, getJsonValue(userJson, ROLE_LEVEL));
            edit.putString(ROLE_ZONE_ID, getJsonValue(userJson, ROLE_ZONE_ID));
            edit.putString(ROLE_ZONE_NAME, getJsonValue(userJson, ROLE_ZONE_NAME));
            edit.putString(ROLE_VIP, getJsonValue(userJson, ROLE_VIP));
            edit.putString(ROLE_PARTY_NAME, getJsonValue(userJson, ROLE_PARTY_NAME));
            edit.putString(ROLE_BALANCE, getJsonValue(userJson, ROLE_BALANCE));
            edit.putString(ROLE_TIME_CREATE, getJsonValue(userJson, ROLE_TIME_CREATE));
            edit.putString(ROLE_TIME_LEVELUP, getJsonValue(userJson, ROLE_TIME_LEVELUP));
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getJsonValue(JSONObject userJson, String key) {
        String re = "";
        try {
            re = userJson.getString(key);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(re)) {
            SqLog.d("上传角色信息失败： " + key + " 没有传递或者值为空");
        }

        // time values are cut to 10 characters (seconds)
        if (key.equals(ROLE_TIME_CREATE) || key.equals(ROLE_TIME_LEVELUP)) {
            if (re.length() > 10) {
                re = re.substring(0, 10);
            }
        }
        return re;
    }

    //获取角色信息
    public static GameInfo getUserInfo() {
        if (sharedPreferences == null) {
            return null;
        }

        Map<String, Object> map = new HashMap(100);
        map.put(ROLE_TYPE, sharedPreferences.getString(ROLE_TYPE, "0"));//上传类型
        map.put(ROLE_ID, sharedPreferences.getString(ROLE_ID, "0"));//ID
        map.put(ROLE_NAME, sharedPreferences.getString(ROLE_NAME, "0"));//角色名称
        map.put(ROLE_LEVEL, sharedPreferences.getString(ROLE_LEVEL, "0"));//等级
        map.put(ROLE_ZONE_ID, sharedPreferences.getString(ROLE_ZONE_ID, "0"));//区服id
        map.put(ROLE_ZONE_NAME, sharedPreferences.getString(ROLE_ZONE_NAME, "0"));//区服名称
        map.put(ROLE_VIP, sharedPreferences.getString(ROLE_VIP, "0"));//vip
        map.put(ROLE_PARTY_NAME, sharedPreferences.getString(ROLE_PARTY_NAME, "0"));//帮派
        map.put(ROLE_BALANCE, sharedPreferences.getString(ROLE_BALANCE, "0"));//余额
        map.put(ROLE_TIME_CREATE, sharedPreferences.getString(ROLE_TIME_CREATE, "0"));//创建时间
        map.put(ROLE_TIME_LEVELUP, sharedPreferences.getString(ROLE_TIME_LEVELUP, "0"));//等级变化时间

        JSONObject jsonObject = new JSONObject(map);
        GameInfo gameInfo = new GameInfo(jsonObject.toString());
        return gameInfo;
    }

    public static String getStringValue(String key, String defaultKey) {
        if (TextUtils.isEmpty(defaultKey)) {
            defaultKey = "0";
        }
        if (TextUtils.isEmpty(key)) {
            return defaultKey;
        }
        if (sharedPreferences == null) {
            return defaultKey;
        }
        return sharedPreferences.getString(key, defaultKey);
    }


    //获取区服名称
    public static String getRoleZoneName() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_ZONE_NAME, "0");
    }

    //获取区服ID
    public static String getRoleZoneId() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_ZONE_ID, "0");
    }

    //获取游戏等级
    public static String getRoleLevel() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_LEVEL, "0");

    }

    //获取游戏角色名称
    public static String getRoleName() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_NAME, "0");
    }

    //游戏角色ID
    public static String getRoleId() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_ID, "0");
    }

    //获取角色信息，dataType为0时附带完整信息
    public static String getUserData(int dataType) {
        if (sharedPreferences == null) {
            return null;
        }

        Map<String, Object> map = new HashMap(100);

        map.put(ROLE_NAME, sharedPreferences.getString(ROLE_NAME, "0"));//角色名称
        map.put(ROLE_LEVEL, sharedPreferences.getString(ROLE_LEVEL, "0"));//等级
        map.put(ROLE_ZONE_ID, sharedPreferences.getString(ROLE_ZONE_ID, "0"));//区服id
        map.put(ROLE_ZONE_NAME, sharedPreferences.getString(ROLE_ZONE_NAME, "0"));//区服名称

        if (dataType == 0) {
            int type = 0;
            String infoType = sharedPreferences.getString(ROLE_TYPE, "0");
            if (infoType.equals(ROLE_TYPE_CREATE)) {
                type = 1;
            } else if (infoType.equals(ROLE_TYPE_LEVEL_UP)) {
                type = 2;
            }
            map.put(ROLE_TYPE, type);//上传类型
            map.put(ROLE_ID, sharedPreferences.getString(ROLE_ID, "0"));//ID
            map.put(ROLE_VIP, sharedPreferences.getString(ROLE_VIP, "0"));//vip
            map.put(ROLE_PARTY_NAME, sharedPreferences.getString(ROLE_PARTY_NAME, "0"));//帮派
            map.put(ROLE_BALANCE, sharedPreferences.getString(ROLE_BALANCE, "0"));//余额
        }

        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
}
