package com.rallabex.sdk.base.bean;

/**
 * 支付信息
 */
public class PayInfo {

    private int amount;//支付金额（元）
    private String desc;//商品描述
    private String orderId;//游戏订单号
    private RoleInfo roleInfo;//支付角色

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        return "PayInfo{amount=" + amount + ", desc=" + desc + ", orderId=" + orderId + ", roleInfo=" + roleInfo + "}";
    }
}
