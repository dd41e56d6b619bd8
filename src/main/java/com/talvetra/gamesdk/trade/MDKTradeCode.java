/*
 * Holds the payment result codes 1 to 4, counted from BASE_ID, and the error message texts used by
 * the trade code.
 */
package com.talvetra.gamesdk.trade;

final class MDKTradeCode {

	/**
	 * Changing BASE_ID shifts all four result codes together.
	 */
	public static final int BASE_ID = 0;

	// 支付成功
	public static final int MDK_PAY_SUCCESS = BASE_ID + 1;

	// 支付中
	public static final int MDK_PAY_PAYING = BASE_ID + 2;

	// 支付异常
	public static final int MDK_PAY_FAILED = BASE_ID + 3;
	
	//H5支付异常
	public static final int MDK_PAY_FAILED_WEB = BASE_ID + 4;
	
	public static final String EMSG_JSON = "服务器数据解析失败";
	public static final String EMSG_SIGN = "获取数据签名失败";
	public static final String EMSG_SMS = "支付短信未发送成功,请检查手机是否欠费,如果设置了短信拦截的功能,请关闭后再尝试支付。";
}
