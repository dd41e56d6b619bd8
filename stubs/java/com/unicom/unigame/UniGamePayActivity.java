/*
 * Stand-in for the China Unicom broadband ("unigame") billing SDK's pay screen (vendor SDK, served by
 * no registry; the class name is this stand-in's own). It answers unpaid: the caller gets int extra
 * result = 1 (not paid) and errorstr.
 */
package com.unicom.unigame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UniGamePayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("result", 1).putExtra("errorstr", "用户取消支付"));
		finish();
	}
}
