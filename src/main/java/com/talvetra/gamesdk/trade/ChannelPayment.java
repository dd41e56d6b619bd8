package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;

import org.json.JSONException;

/**
 * MomoPay, UPPay, MMPay and UniBroadbandPay share this: the channel's fee (-1 = not offered), the
 * sign call whose failures become onPayFailed(String), and the results posted to the caller's
 * handler (what=2 with Intent{product_id, trade_number, trade_extendnumber}, what=3 with the
 * reason, which is also written to table_bug under the channel's bug code).
 */
abstract class ChannelPayment<T extends PayInfo> extends Payment {

	Log4Android log = new Log4Android(this);
	Product mProduct = null;
	T mPayInfo = null;
	Payer mPayer = null;
	Handler mSrcHandler = null;
	Context mContext = null;
	BugService bugService = null;
	private String mSource = null;
	private String mBugCode = null;

	ChannelPayment(Product product, Payer payer, Handler handler, Context context, T payInfo, int channel,
			String source, String bugCode) {
		mProduct = product;
		mPayInfo = payInfo;
		mPayInfo.fee = product.getCurrentFee(channel);
		mPayer = payer;
		mSrcHandler = handler;
		mContext = context;
		mSource = source;
		mBugCode = bugCode;
		bugService = new BugService("table_bug");
	}

	abstract void sign() throws MDKException, JSONException;

	@Override
	public void getSign() {
		try {
			sign();
		} catch (MDKException e) {
			onPayFailed("获取数据签名失败");
		} catch (JSONException e) {
			onPayFailed("服务器数据解析失败");
		}
	}

	@Override
	public boolean isAvailable() {
		log.d(getDisplayStr() + "金额 = " + mPayInfo.fee);
		return mPayInfo.fee != -1;
	}

	/**
	 * Recommended when the payer names this channel's key, or names "-" and the product's
	 * default_channel is the given one; both need isAvailable.
	 */
	boolean isRecommand(String key, int defaultChannel) {
		String recommand = mPayer.getRecommand();
		return isAvailable() && (key.equals(recommand) || "-".equals(recommand) && mProduct.default_channel == defaultChannel);
	}

	@Override
	public String getFeeStr() {
		return mPayInfo.fee + "元";
	}

	@Override
	public void onPaySuccess() {
		Intent data = new Intent();
		data.putExtra("product_id", mProduct.productId);
		data.putExtra("trade_number", mPayInfo.tradeNumber);
		if (!StringUtils.isEmpty(mPayInfo.ExtendTradeNumber)) {
			data.putExtra("trade_extendnumber", mPayInfo.ExtendTradeNumber);
		}
		Message msg = new Message();
		msg.what = 2;
		msg.obj = data;
		if (mSrcHandler != null) {
			mSrcHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPayFailed() {
		setErrOccured();
		if (mSrcHandler != null) {
			mSrcHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onPayFailed(String error_msg) {
		setErrOccured();
		DBManager.insertDBbugLog(bugService, DBOpenHandler.TYPE_BUG, mSource, mBugCode, error_msg);
		if (mSrcHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = error_msg;
			mSrcHandler.sendMessage(msg);
		}
	}
}
