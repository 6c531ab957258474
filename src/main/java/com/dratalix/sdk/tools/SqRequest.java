package com.dratalix.sdk.tools;

import android.app.Activity;

import com.dratalix.sdk.SqSubSdk;
import com.dratalix.sdk.impl.LoginImpl;
import com.dratalix.sdk.inter.SqHttpCallBackListener;
import com.rallabex.sdk.base.othersdk.MdidHelper;

import java.util.HashMap;
import java.util.Map;

public class SqRequest {

    //初始化参数
    public static void init(Activity context, Map<String, Object> map, SqHttpCallBackListener callBackListener) {
        if (map == null) {
            map = new HashMap(100);
        }
        map.put("brand", SqSharedPreUtil.getPhoneBrand());//手机品牌
        map.put("imei", SqSharedPreUtil.getPhoneImei(context));//手机IMEI
        map.put("mac", SqSharedPreUtil.getPhoneMac(context));//手机mac
        map.put("model", SqSharedPreUtil.getPhoneModel());//手机型号
        map.put("netType", SqSharedPreUtil.getPhoneNetType(context));//手机网络wifi/4G
        map.put("randomId", SqSharedPreUtil.getPhoneRandomId(context));//手机唯一标志
        map.put("sdkVersion", "4.0");//SDK版本号
        map.put("gameVersion", SqTool.getVersionName(context));//游戏版本号
        map.put("packageId", SqConfig.instance(context).getAppID());//游戏ID
        map.put("thirdSdkVersion", SqConfig.instance(context).getSubSdkVerion());//渠道sdk版本
        map.put("subGameName", SqTool.getAppName(context));//游戏全称
        map.put("subPackName", SqTool.getPackageName(context));//游戏包名
        map.put("oaid", MdidHelper.getOaid());
        SqHttpTool.getInstance().postSq(context, "https://pubapi.sdkplatform.example/api/init?sign=", map, callBackListener);
    }

    //登录参数
    public static void login(Activity context, Map<String, Object> map, SqHttpCallBackListener callBackListener) {
        if (map == null) {
            map = new HashMap(100);
        }
        map.put("brand", SqSharedPreUtil.getPhoneBrand());//手机品牌
        map.put("imei", SqSharedPreUtil.getPhoneImei(context));//手机IMEI
        map.put("mac", SqSharedPreUtil.getPhoneMac(context));//手机mac
        map.put("model", SqSharedPreUtil.getPhoneModel());//手机型号
        map.put("netType", SqSharedPreUtil.getPhoneNetType(context));//手机网络wifi/4G
        map.put("randomId", SqSharedPreUtil.getPhoneRandomId(context));//手机唯一标志
        map.put("sdkVersion", "4.0");//SDK版本号
        map.put("gameVersion", SqTool.getVersionName(context));//游戏版本号
        map.put("packageId", SqConfig.instance(context).getAppID());//游戏ID
        map.put("thirdSdkVersion", SqConfig.instance(context).getSubSdkVerion());//渠道sdk版本
        map.put("subGameName", SqTool.getAppName(context));//游戏全称
        map.put("subPackName", SqTool.getPackageName(context));//游戏包名
        SqHttpTool.getInstance().postSq(context, "https://pubapi.sdkplatform.example/api/login?sign=", map, callBackListener);
    }

    //支付参数
    public static void pay(Activity context, Map<String, Object> map, SqHttpCallBackListener callBackListener) {
        if (map == null) {
            map = new HashMap(100);
        }
        map.put("packageId", SqConfig.instance(context).getAppID());//sdk游戏id
        map.put("userId", LoginImpl.getSqUid());//sdk平台登录后返回的id
        map.put("userData", SqSharedPreUtil.getUserData(1));//角色信息
        SqHttpTool.getInstance().postSq(context, "https://pubapi.sdkplatform.example/api/payinit?sign=", map, callBackListener);
    }

    //上传角色信息
    public static void uploadInfo(Activity context, Map<String, Object> map, SqHttpCallBackListener callBackListener) {
        if (map == null) {
            map = new HashMap(100);
        }
        map.put("packageId", SqConfig.instance(context).getAppID());//sdk游戏id
        map.put("randomId", SqSharedPreUtil.getPhoneRandomId(context));//手机唯一标志
        map.put("sdkVersion", "4.0");//SDK版本号
        map.put("thirdSdkVersion", SqConfig.instance(context).getSubSdkVerion());//渠道sdk版本
        map.put("userId", LoginImpl.getSqUid());//sdk平台登录后返回的id
        map.put("sdkUserId", SqSubSdk.getSubSdkId());//子渠道sdk用户id
        map.put("userData", SqSharedPreUtil.getUserData(0));//角色信息
        SqHttpTool.getInstance().postSq(context, "https://pubapi.sdkplatform.example/api/player/upgrade?sign=", map, callBackListener);
    }
}
