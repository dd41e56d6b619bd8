/*
 * Holds a product's identity and display fields as public mutable values, plus a per-channel fee
 * map.
 */
package com.talvetra.gamesdk.trade;

import java.util.HashMap;
import java.util.Map;

/**
 * 道具及其各支付渠道的价格。渠道代码: 1 alipay, 2 gold, 4 mmpay, 8 unipay, 22 ct_sms, 50 igame,
 * 100 gamebase, 296 unigame, 598 unionpay, 1298 h5; 未提供的渠道价格为 -1。
 */
class Product
{
	public String productId;
	public String productName;
	public String productDesc = "";
	public String extendNumber;
	public String app_id;
	public String phone;
	public String phoneMsg;
	public String morePayUrl = "-1";
	public String moreInfo;
	public int default_channel;
	public int iep_switch;
	private Map<Integer, Double> fees = new HashMap<Integer, Double>();

	public Product(String productId)
	{
		this.productId = productId;
	}

	public void setFee(double fee, int channel)
	{
		fees.put(channel, fee);
	}

	public double getCurrentFee(int channel)
	{
		Double fee = fees.get(channel);
		// A channel never set reads as -1, e.g. getCurrentFee(4) before any setFee(x, 4); setting
		// a channel again overwrites its fee.
		return fee == null ? -1 : fee;
	}
}
