/*
 * Stand-in for the China Telecom egame (爱游戏) SDK jar, which no registry serves:
 * the carrier billing entry. Billing answers unpaid: with no carrier billing behind it, every payment
 * is reported to the caller's listener as failed, on the activity's UI thread.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	private static final String TAG = "EgamePay";
	private static final int PAY_FAILED_NO_BILLING = -1;

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getPackageName());
	}

	public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
		Log.i(TAG, "pay " + params + ": no carrier billing, unpaid");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.payFailed(params, PAY_FAILED_NO_BILLING);
			}
		});
	}
}
