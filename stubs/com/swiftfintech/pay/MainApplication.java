package com.swiftfintech.pay;

/** Stand-in for the swiftfintech WeChat pay plug-in's MainApplication: its trade types and mini-program flag. */
public class MainApplication {

    /** Set while a mini-program payment waits for WeChat to come back (through the host's WXEntryActivity). */
    public static boolean MINI_PROGRAM_TAG = false;

    public static final String PAY_WX_WAP = "pay.weixin.wappay";
    public static final String PAY_MINI_PROGRAM = "pay.weixin.miniprogram";
}
