/*
 * Paired constants for failure records: a readable message and a numeric string code for each
 * payment or trade failure kind. The code is passed as the errorCode argument of
 * DBManager.insertDBbugLog, as CTEPay does with DB_CTEPAY_FAIL.
 */
package com.talvetra.gamesdk.trade;

/**
 * 数据库错误日志
 *
 */
interface DBError {
	
	//说明
	public static final String DBMSG_ALIPAY_FAI = "阿里返回支付失败";
	public static final String DBMSG_TRADE_LISTENER_NULL = "没有传支付的listener";
	public static final String DBMSG_UNIPAY_FAIL = "沃商店支付失败";
	public static final String DBMSG_JSONFORMAT = "服务器数据解析失败";
	public static final String DBMSG_MMPAY_FAIL = "MM返回支付失败";
	public static final String DBMSG_MOMOPAY_FAIL = "陌陌币支付失败";
	public static final String DBMSG_NO_DESC = "支付透传参数为空";
	public static final String DBMSG_UPPAY_FAIL = "银联返回支付失败";
	public static final String DBMSG_CTEPAY_FAIL = "天翼空间返回支付失败";
	public static final String DBMSG_MMBASEPAY_FAIL = "移动基地返回支付失败";
	public static final String DBMSG_UNI_BROAD_BAN_PAY_FAIL = "联通宽带返回支付失败";
	public static final String DBMSG_SIGN_FAIL = "获取签名失败";
	public static final String DBMSG_TRADE_FAIL = "支付失败";
	public static final String DBMSG_TRADE_PRODUCT_ID = "道具id为null";
	
	//code
	public static final String DB_ALIPAY_FAIL = "51003";
	/**
	 * Codes pair with the messages above by name; they are strings so they fit the errorCode
	 * parameter and its VARCHAR column directly.
	 */
	public static final String DB_TRADE_LISTENER_NULL = "51002";
	public static final String DB_UNIPAY_FAIL = "51007";
	public static final String DB_JSONFORMAT = "51001";
	public static final String DB_MMPAY_FAIL = "51006";
	public static final String DB_MOMOPAY_FAIL = "51005";
	public static final String DB_NO_DESC = "51002";
	public static final String DB_UPPAY_FAIL = "51004";
	public static final String DB_CTEPAY_FAIL = "51008";
	public static final String DB_MMBASEPAY_FAIL = "51009";
	public static final String DB_UNI_BROAD_BAN_PAY_FAIL = "51010";
	public static final String DB_SIGN_FAIL = "51011";
	public static final String DB_TRADE_FAIL = "51012";
	public static final String DB_TRADE_PRODUCT_ID = "51013";
}
