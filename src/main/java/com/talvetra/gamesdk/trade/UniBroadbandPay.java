/*
 * Unicom broadband channel 296: sign() passes the product, info and context to PayAPI, which fills
 * the UniBroadbandPayInfo, and pay() copies those fields with the trade number and signature into
 * an Intent for UniGamePayActivity. The outcome arrives in the host activity's onActivityResult
 * under request code 113, not in this class.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvetra.gamesdk.exception.MDKException;
import com.unicom.unigame.UniGamePayActivity;

import org.json.JSONException;

/**
 * 联通宽带支付: 用服务器给的计费点与密钥启动联通支付页 (请求码 113)，
 * 结果 result (0 成功) / errorstr 回到宿主的 onActivityResult。
 */
class UniBroadbandPay extends ChannelPayment<UniBroadbandPay.UniBroadbandPayInfo> {

	static class UniBroadbandPayInfo extends PayInfo {
		public String softcode;
		public String keys;
		public String company;
		public String softgood;
		public int money;
		public String gamename;
	}

	public UniBroadbandPay(Product product, Payer payer, Handler handler, Context context) {
		super(product, payer, handler, context, new UniBroadbandPayInfo(), 296, "unibroadbandpay", DBError.DB_UNI_BROAD_BAN_PAY_FAIL);
	}

	@Override
	void sign() throws MDKException, JSONException {
		PayAPI.getInstance().getUniBroadbandPaySign(mProduct, mPayInfo, mContext);
	}

	@Override
	public void pay() {
		// mContext must be an Activity, because the launch below casts it to start for a result.
		Intent intent = new Intent(mContext, UniGamePayActivity.class);
		intent.putExtra("out_trade_no", mPayInfo.tradeNumber);
		intent.putExtra("sign", mPayInfo.sign);
		intent.putExtra("softcode", mPayInfo.softcode);
		intent.putExtra("keys", mPayInfo.keys);
		intent.putExtra("company", mPayInfo.company);
		intent.putExtra("softgood", mPayInfo.softgood);
		// money travels as an int extra, while the other fields are strings.
		intent.putExtra("money", mPayInfo.money);
		intent.putExtra("gamename", mPayInfo.gamename);
		((Activity) mContext).startActivityForResult(intent, 113);
	}

	@Override
	public boolean isRecommand() {
		return isRecommand("unigame", 2);
	}

	@Override
	public String getDisplayStr() {
		return "联通宽带";
	}
}
