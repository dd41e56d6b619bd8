/*
 * Stand-in for the China Mobile MM billing SDK's mm.purchasesdk.Purchase (vendor jar, served by no
 * registry). Only what trade/MMPay calls. init always succeeds; order answers unpaid: the listener
 * gets BILL_CANCEL_FAIL (the user did not pay) and no TradeID/OrderID.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	private static final Purchase instance = new Purchase();

	public static Purchase getInstance() {
		return instance;
	}

	public void setAppInfo(String appid, String appkey) {
		System.err.println("MM purchase: app " + appid);
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(PurchaseCode.INIT_OK);
	}

	public String order(Context context, String paycode, int orderCount, OnPurchaseListener listener) {
		listener.onBillingFinish(PurchaseCode.BILL_CANCEL_FAIL, null);
		return null;
	}
}
