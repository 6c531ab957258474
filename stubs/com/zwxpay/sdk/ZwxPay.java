package com.zwxpay.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the zwx WeChat H5 pay service: opens the prepay page in a browser; a started
 * payment is paid only when a test called setPaidForTest(true).
 */
public class ZwxPay {

    private static boolean paid = false;
    private static final Set<String> STARTED = new CopyOnWriteArraySet<>();

    /** For tests only: whether started payments answer paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void startPay(Activity activity, String prepayId, String prepayUrl) {
        STARTED.add(prepayId);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prepayUrl)));
        } catch (ActivityNotFoundException e) {
            Log.w("ZwxPay", "no browser for " + prepayUrl);
        }
    }

    public static boolean queryPaid(String prepayId) {
        return paid && STARTED.contains(prepayId);
    }
}
