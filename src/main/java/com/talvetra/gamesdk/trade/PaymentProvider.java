/*
 * Builds one instance of each payment channel for a product, all sharing the payer, handler and
 * context, in a fixed order that sets their priority.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 按优先级列出道具的各支付渠道，按 SIM 卡运营商计费的在不限运营商的联通宽带之前。推荐的渠道由
 * getRecommandPayment 单独给出，不在可用列表中。
 */
class PaymentProvider
{
	private List<Payment> mPayments = new ArrayList<Payment>();

	public PaymentProvider(Product product, Payer payer, Handler handler, Context context)
	{
		mPayments.add(new AliPay(product, payer, handler, context));
		mPayments.add(new MomoPay(product, payer, handler, context));
		mPayments.add(new UPPay(product, payer, handler, context));
		mPayments.add(new MMPay(product, payer, handler, context));
		mPayments.add(new UnipayPay(product, payer, handler, context));
		mPayments.add(new CTEPay(product, payer, handler, context));
		mPayments.add(new CTEGamePay(product, payer, handler, context));
		mPayments.add(new UniBroadbandPay(product, payer, handler, context));
	}

	public Payment getRecommandPayment()
	{
		// The first channel in list order that reports itself recommended wins, so list position
		// breaks ties; null when none does.
		for (Payment payment : mPayments) {
			if (payment.isRecommand()) {
				return payment;
			}
		}
		return null;
	}

	public List<Payment> getAvailablePayments()
	{
		Payment recommand = getRecommandPayment();
		List<Payment> list = new ArrayList<Payment>();
		for (Payment payment : mPayments) {
			// Compared by identity to exclude the recommended one; with no recommendation, null
			// matches nothing and every available channel is listed.
			if (payment != recommand && payment.isAvailable()) {
				list.add(payment);
			}
		}
		return list;
	}
}
