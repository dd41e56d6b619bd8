/*
 * Constants for Alipay handler message kinds, numbered upward from BASE_ID, plus the result status
 * that means success.
 */
package com.talvetra.gamesdk.trade;

final class AlixId {
	public static final String RESULT_STATUS_OK = "9000";// resultStatus 为“9000”则代表支付成功
	public static final int BASE_ID = 0;
	public static final int RQF_PAY_FINISHED = BASE_ID + 1;
	public static final int RQF_PAY_FAILED = BASE_ID + 2;
	public static final int RQF_INSTALL_CHECK = BASE_ID + 3;
}
