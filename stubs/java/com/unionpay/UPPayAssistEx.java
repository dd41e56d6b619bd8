/*
 * Stand-in for the UnionPay plugin's com.unionpay.UPPayAssistEx (vendor jar, served by no registry).
 * startPayByJAR starts the given pay activity for a result (request code 10), as the jar does; the
 * stand-in com.unionpay.uppay.PayActivity answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("paydata", orderInfo), 10);
	}
}
