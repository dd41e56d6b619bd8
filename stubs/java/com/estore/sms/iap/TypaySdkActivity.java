/*
 * Stand-in for China Telecom's 天翼空间 estore SMS IAP SDK activity (com.estore.sms.iap), which no
 * registry serves. Billing answers unpaid: with no carrier billing behind it, the activity finishes at
 * once with a failed result (extra "resultCode" neither 0 nor 2, no "orderSn").
 */
package com.estore.sms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TypaySdkActivity extends Activity {

	private static final int PAY_FAILED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("resultCode", PAY_FAILED);
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
