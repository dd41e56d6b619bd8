/*
 * Stand-in for the China Mobile MM billing SDK's mm.purchasesdk.Purchase (vendor jar, served by no
 * registry). Only what trade/MMPay calls. init always succeeds; order answers unpaid: the listener
 * gets BILL_CANCEL_FAIL (the user did not pay) and no TradeID/OrderID.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

public class Purchase {

	private static final Purchase instance = new Purchase();

	public static Purchase getInstance() {
		return instance;
	}

	public void setAppInfo(String appid, String appkey) {
		Log.i("MMPurchase", "app " + appid);
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(PurchaseCode.INIT_OK);
	}

	public String order(Context context, String paycode, int orderCount, OnPurchaseListener listener) {
		Log.i("MMPurchase", "order " + paycode + ": no carrier billing, unpaid");
		listener.onBillingFinish(PurchaseCode.BILL_CANCEL_FAIL, null);
		return null;
	}
}
