package com.qq.gdt.action;

/** Stand-in for Tencent GDT's ActionType: the action names the SDK reports. */
public class ActionType {

    public static final String START_APP = "START_APP";
    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";
}
