/*
 * Holds one channel's fee, signature data, and server and app trade numbers.
 */
package com.talvetra.gamesdk.trade;

class PayInfo
{
	public double fee;
	public boolean signed;
	public String signUrl;
	public String sign;
	public String tradeNumber;
	public String ExtendTradeNumber;
}
