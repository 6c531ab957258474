package com.rallabex.sdk.base.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息
 */
public class RoleInfo {

    private String roleId;//角色id
    private String roleName;//角色名称
    private String roleLevel;//角色等级
    private String zoneId;//区服id
    private String zoneName;//区服名称

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * 上报接口使用的参数
     */
    public Map<String, Object> getJson() {
        Map<String, Object> map = new HashMap<>(10);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("server_id", zoneId);
        map.put("server_name", zoneName);
        return map;
    }

    @Override
    public String toString() {
        return "RoleInfo" + getJson();
    }
}
