package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.swiftfintech.pay.bean.RequestMsg;

/** Stand-in for the swiftfintech pay plug-in's entry: opens its UnifiedPay screen for a result. */
public class PayPlugin {

    public static final int REQUEST_CODE = 0x5f7;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, UnifiedPay.class);
        intent.putExtra(UnifiedPay.EXTRA_MSG, msg);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
