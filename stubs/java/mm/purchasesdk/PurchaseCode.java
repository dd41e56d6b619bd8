/*
 * Stand-in for the China Mobile MM billing SDK's result codes (vendor jar, served by no registry).
 */
package mm.purchasesdk;

public class PurchaseCode {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int AUTH_OK = 104;
	public static final int BILL_CANCEL_FAIL = 401;
}
