/*
 * Stand-in for China Unicom's VAC SMS billing SDK (com.unicom.dcLoader), which no registry serves.
 * Billing answers unpaid: with no carrier billing behind it, every payment is reported to the caller's
 * listener with flag 2 (failed), on the activity's UI thread.
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Utils {

	private static final String TAG = "dcLoader";
	private static final int PAY_FAILED = 2;
	private static Utils sInstance = null;

	public enum VacMode {
		single, sub, unsub
	}

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String desc);
	}

	public static synchronized Utils getInstances() {
		if (sInstance == null) {
			sInstance = new Utils();
		}
		return sInstance;
	}

	public void init(Context context, String appid, String cpCode, String cpId, String company, String phone, String game,
			UnipayPayResultListener listener) {
		Log.i(TAG, "init appid=" + appid + ", cpCode=" + cpCode + ", cpId=" + cpId + ", game=" + game);
	}

	public void setBaseInfo(Context context, boolean useVac, boolean useOtherPay, String notifyUrl) {
		Log.i(TAG, "setBaseInfo vac=" + useVac + ", other=" + useOtherPay + ", notify=" + notifyUrl);
	}

	public void pay(Activity activity, final String vacCode, String customCode, String props, String money, String orderId,
			String uid, VacMode mode, final UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + vacCode + " " + money + " order " + orderId + ": no carrier billing, unpaid");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.PayResult(vacCode, PAY_FAILED, 0, "联通计费不可用");
			}
		});
	}
}
