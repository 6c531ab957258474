package com.rallabex.sdk.base.impl;

import java.util.Arrays;
import java.util.List;

/**
 * 本SDK支持的支付方式（WanPayActivity.doPay 能处理的类型）
 */
public class WanPayWay {

    public static List<String> getPayList() {
        return Arrays.asList("alipay", "wxgfpay", "wftpay", "xcxpay", "yeepay", "zwxpay",
                "chinapay", "chalipay", "unionpay", "xzfpay");
    }
}
