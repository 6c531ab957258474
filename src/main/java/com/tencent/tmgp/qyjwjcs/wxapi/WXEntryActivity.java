/*
 * Activity that, when MainApplication.MINI_PROGRAM_TAG is set, finishes itself and passes itself
 * to UnifiedPay.sendTag. Otherwise it only runs the base onCreate.
 */
package com.tencent.tmgp.qyjwjcs.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.UnifiedPay;

public class WXEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MainApplication.MINI_PROGRAM_TAG) {
			finish();

			UnifiedPay.sendTag(this);
		}
	}
}
