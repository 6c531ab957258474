package com.dratalix.sdk.impl;

import android.app.Activity;

import com.dratalix.sdk.SqSubSdk;
import com.dratalix.sdk.inter.SqHttpCallBackListener;
import com.dratalix.sdk.tools.SqRequest;

import org.json.JSONException;
import org.json.JSONObject;

//平台登录：子渠道登录成功后登录平台，保存平台返回的uid（支付、上传角色时使用）
public class LoginImpl {
    private static String sqUid;

    public static String getSqUid() {
        return sqUid;
    }

    public static void login(Activity context, String subSdkId, final SqHttpCallBackListener callBackListener) {
        SqSubSdk.setSubSdkId(subSdkId);
        SqRequest.login(context, null, new SqHttpCallBackListener() {
            @Override
            public void onHttpStart(int requestCode) {
                callBackListener.onHttpStart(requestCode);
            }

            @Override
            public void onHttpSuccess(int requestCode, String data) {
                try {
                    sqUid = new JSONObject(data).getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackListener.onHttpSuccess(requestCode, data);
            }

            @Override
            public void onHttpError(int requestCode, String msg) {
                callBackListener.onHttpError(requestCode, msg);
            }
        });
    }
}
