package com.dratalix.sdk.bean;

import com.dratalix.sdk.tools.SqSharedPreUtil;

import org.json.JSONException;
import org.json.JSONObject;

//角色信息
public class GameInfo {
    public String type;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String vip;
    public String partyName;
    public String balance;
    public String createTime;
    public String levelTime;

    public GameInfo(String json) {
        try {
            JSONObject info = new JSONObject(json);
            type = info.optString(SqSharedPreUtil.ROLE_TYPE);
            roleId = info.optString(SqSharedPreUtil.ROLE_ID);
            roleName = info.optString(SqSharedPreUtil.ROLE_NAME);
            roleLevel = info.optString(SqSharedPreUtil.ROLE_LEVEL);
            zoneId = info.optString(SqSharedPreUtil.ROLE_ZONE_ID);
            zoneName = info.optString(SqSharedPreUtil.ROLE_ZONE_NAME);
            vip = info.optString(SqSharedPreUtil.ROLE_VIP);
            partyName = info.optString(SqSharedPreUtil.ROLE_PARTY_NAME);
            balance = info.optString(SqSharedPreUtil.ROLE_BALANCE);
            createTime = info.optString(SqSharedPreUtil.ROLE_TIME_CREATE);
            levelTime = info.optString(SqSharedPreUtil.ROLE_TIME_LEVELUP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
