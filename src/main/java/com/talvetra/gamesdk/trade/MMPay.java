/*
 * Pays through the MM purchase SDK. sign hands the product and MMPayInfo to PayAPI.getMMSign. pay
 * then sets the app id and key, initializes the SDK, and orders the pay code only after a
 * successful init. A successful bill is reported to the caller's handler, and the trade and order
 * ids are then uploaded on a background thread.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.os.Handler;

import com.talvetra.gamesdk.exception.MDKException;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.PurchaseCode;

import org.json.JSONException;

/**
 * 移动 MM 话费支付: 用服务器给的计费代码向 MM 计费 SDK 下单，成功后把 MM 的 TradeID/OrderID 上报服务器。
 */
class MMPay extends ChannelPayment<MMPay.MMPayInfo> {

	static class MMPayInfo extends PayInfo {
		public String payCode;
		public int orderCount;
		public String appid;
		public String appkey;
		public String tradeid;
		public String orderid;
	}

	public MMPay(Product product, Payer payer, Handler handler, Context context) {
		super(product, payer, handler, context, new MMPayInfo(), 4, "mmpay", DBError.DB_MMPAY_FAIL);
	}

	@Override
	void sign() throws MDKException, JSONException {
		PayAPI.getInstance().getMMSign(mProduct, mPayInfo);
	}

	@Override
	public void pay() {
		Purchase.getInstance().setAppInfo(mPayInfo.appid, mPayInfo.appkey);
		Purchase.getInstance().init(mContext, new OnPurchaseListener() {
			@Override
			public void onInitFinish(int code) {
				if (code == PurchaseCode.INIT_OK) {
					// Passing this same listener sends the order's result to onBillingFinish
					// below.
					Purchase.getInstance().order(mContext, mPayInfo.payCode, mPayInfo.orderCount, this);
				} else {
					onPayFailed("移动支付初始化失败，错误码" + code);
				}
			}

			@Override
			public void onBillingFinish(int code, HashMap result) {
				// Both ORDER_OK and AUTH_OK count as success; any other code reports a failure
				// with the code in the message.
				if (code != PurchaseCode.ORDER_OK && code != PurchaseCode.AUTH_OK) {
					onPayFailed("移动支付失败，错误码" + code);
					return;
				}
				mPayInfo.tradeid = (String) result.get(OnPurchaseListener.TRADEID);
				mPayInfo.orderid = (String) result.get(OnPurchaseListener.ORDERID);
				// Success is reported before the upload, and an upload failure is only printed, so
				// it never changes the payment result.
				onPaySuccess();
				new Thread() {
					@Override
					public void run() {
						try {
							PayAPI.getInstance().uploadMMTradeInfo(mProduct, mPayInfo);
						} catch (MDKException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	@Override
	public boolean isAvailable() {
		String op = PayUtils.getSimOperatorNumber(mContext);
		// Needs a fee for channel 4 and a SIM operator code from this list of three.
		return super.isAvailable() && ("46000".equals(op) || "46002".equals(op) || "46007".equals(op));
	}

	@Override
	public boolean isRecommand() {
		// Recommended when the payer names "mmpay", or names "-" and the product's default_channel
		// is 2.
		return isRecommand("mmpay", 2);
	}

	@Override
	public String getDisplayStr() {
		return "移动话费";
	}
}
