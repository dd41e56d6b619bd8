/*
 * Stand-in for the China Mobile MM billing SDK's result listener (vendor jar, served by no
 * registry): the callbacks and result keys trade/MMPay uses.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	String TRADEID = "TradeID";
	String ORDERID = "OrderID";

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);
}
