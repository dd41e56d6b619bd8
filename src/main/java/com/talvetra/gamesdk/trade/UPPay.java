/*
 * UnionPay channel 598: sign() has PayAPI fill a UPPayInfo that includes the trade number tn, and
 * pay() hands tn to the UnionPay plugin, so sign must come before pay.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talvetra.gamesdk.exception.MDKException;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;

/**
 * 银联支付: 用服务器给的交易流水号 tn 启动银联支付控件，结果以 pay_result 回到宿主的 onActivityResult。
 */
class UPPay extends ChannelPayment<UPPay.UPPayInfo> {

	static class UPPayInfo extends PayInfo {
		public String tn;
		public String merchant_id;
	}

	public UPPay(Product product, Payer payer, Handler handler, Context context) {
		super(product, payer, handler, context, new UPPayInfo(), 598, "uppay", DBError.DB_UPPAY_FAIL);
	}

	@Override
	void sign() throws MDKException, JSONException {
		PayAPI.getInstance().getUPPaySign(mProduct, mPayInfo);
	}

	@Override
	public void pay() {
		// mContext must be an Activity here, since the plugin launch below casts it.
		log.i("银联支付 tn = " + mPayInfo.tn);
		// "00": 银联正式环境
		UPPayAssistEx.startPayByJAR((Activity) mContext, PayActivity.class, null, null, mPayInfo.tn, "00");
	}

	@Override
	public boolean isRecommand() {
		return isRecommand("unionpay", 3);
	}

	@Override
	public String getDisplayStr() {
		return "银联支付";
	}
}
