/*
 * Pays for a product from the in-app coin balance on channel 2: sign() passes the product and
 * mPayInfo to PayAPI for signing, then pay() sends that signed info to the server and reports the
 * outcome through onPaySuccess or onPayFailed.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.os.Handler;

import com.talvetra.gamesdk.exception.MDKException;

import org.json.JSONException;

/**
 * 陌陌币支付: 签名后由服务器从陌陌币余额扣款。需用户确认，扣款请求在后台线程进行。
 */
class MomoPay extends ChannelPayment<PayInfo> {

	public MomoPay(Product product, Payer payer, Handler handler, Context context) {
		super(product, payer, handler, context, new PayInfo(), 2, "momopay", DBError.DB_MOMOPAY_FAIL);
		setNeedConfirm();
		setAsync();
	}

	@Override
	void sign() throws MDKException, JSONException {
		PayAPI.getInstance().getMomoPaySign(mProduct, mPayInfo);
	}

	@Override
	public void pay() {
		try {
			PayAPI.getInstance().payWithMomo(mPayInfo);
			onPaySuccess();
		} catch (Exception e) {
			log.i("陌陌币支付失败: " + e.getMessage());
			onPayFailed("陌陌币支付失败");
		}
	}

	@Override
	public boolean isRecommand() {
		return isRecommand("gold", 1);
	}

	@Override
	public String getFeeStr() {
		// The cast drops the fraction, so a fee of 6.9 is shown as 6 coins.
		return (int) mPayInfo.fee + "陌陌币";
	}

	@Override
	public String getDisplayStr() {
		return "陌陌币";
	}
}
