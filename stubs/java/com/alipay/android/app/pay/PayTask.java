/*
 * Stand-in for Alipay's old mobile pay SDK (com.alipay.android.app.pay.PayTask), which no registry serves.
 * Billing answers unpaid: with no Alipay behind it, every order is reported to the caller's listener as
 * failed (resultStatus 4000), on the activity's UI thread.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;

public class PayTask {

	public interface OnPayListener {
		void onPaySuccess(Context context, String resultStatus, String memo, String result);

		void onPayFailed(Context context, String resultStatus, String memo, String result);
	}

	private final Activity mActivity;
	private final OnPayListener mListener;

	public PayTask(Activity activity, OnPayListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void pay(final String orderInfo) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListener.onPayFailed(mActivity, "4000", "支付宝不可用", orderInfo);
			}
		});
	}
}
