package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.bean.RequestMsg;

/**
 * Stand-in for the swiftfintech pay plug-in's UnifiedPay screen. No WeChat here: it answers
 * "fail" (unpaid) in the result's "resultCode" unless a test called setPaidForTest(true).
 * A WAP payment answers at once; a mini-program payment sets MINI_PROGRAM_TAG and waits for sendTag.
 */
public class UnifiedPay extends Activity {

    static final String EXTRA_MSG = "requestMsg";
    private static boolean paid = false;
    private static UnifiedPay waiting;

    /** For tests only: whether the payments answer paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestMsg msg = (RequestMsg) getIntent().getSerializableExtra(EXTRA_MSG);
        Log.i("UnifiedPay", "pay " + msg);
        if (msg != null && MainApplication.PAY_MINI_PROGRAM.equals(msg.getTradeType())) {
            MainApplication.MINI_PROGRAM_TAG = true;
            waiting = this;
        } else {
            finishWithResult();
        }
    }

    /** WeChat came back from the mini program: the waiting payment answers. */
    public static void sendTag(Context context) {
        MainApplication.MINI_PROGRAM_TAG = false;
        if (waiting != null) {
            waiting.finishWithResult();
            waiting = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (waiting == this) {
            waiting = null;
        }
        super.onDestroy();
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putExtra("resultCode", paid ? "success" : "fail"));
        finish();
    }
}
