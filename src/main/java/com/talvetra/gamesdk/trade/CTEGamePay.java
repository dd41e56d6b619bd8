/*
 * Carrier-billing payment option through the EgamePay SDK. The constructor reads the fee from the
 * product, getSign asks PayAPI to fill the order info, and pay sends the fee and trade number to
 * EgamePay. The EgamePay listener then reports success as message 2, and failure or cancellation
 * as message 3, to mSrcHandler, recording events with EgameAgent along the way. The option is
 * offered only when a fee exists and the SIM operator code is one of two accepted values.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 *
 * 爱游戏电信支付的
 *
 */
class CTEGamePay extends Payment {

	Log4Android log = new Log4Android("CETGamePay");
	Product mProduct = null;
	CTEGamePayInfo mPayInfo = null;
	Payer mPayer = null;
	Context mContext = null;
	Handler mHandler = null;
	Handler mSrcHandler = null;
	BugService bugService = null;

	public CTEGamePay(Product product, Payer payer, Handler handler, Context context) {
		mProduct = product;
		mPayInfo = new CTEGamePayInfo();
		mPayInfo.fee = product.getCurrentFee(50);
		mPayer = payer;
		mSrcHandler = handler;
		mContext = context;
		bugService = new BugService("table_bug");
		mHandler = new Handler(mContext.getMainLooper());
	}

	@Override
	public boolean isNeedAsync() {
		return this.mIsPayAsync;
	}

	@Override
	public void getSign() {
		try {
			PayAPI.getInstance().getCETGamePaySign(mProduct, mPayInfo);
		} catch (MDKException e) {
			onPayFailed("获取数据签名失败");
		} catch (JSONException e) {
			onPayFailed("服务器数据解析失败");
		}
	}

	@Override
	public void pay() {
		Map<String, String> payParams = new HashMap<String, String>();
		// The (int) cast drops any fractional part, so a fee of 9.9 is sent as "9".
		payParams.put("toolsPrice", ((int) mPayInfo.fee) + "");
		payParams.put("cpParams", mPayInfo.tradeNumber);
		payParams.put("toolsDesc", "");
		// mContext is cast, so this option must be built with an Activity; the outcome arrives
		// later on feeResultListener.
		EgamePay.pay((Activity) mContext, payParams, feeResultListener);
	}

	@Override
	public boolean isAvailable() {
		boolean isAvailable = false;
		log.d("爱游戏金额 = " + mPayInfo.fee);
		// A fee of -1 skips the SIM check and leaves the option unavailable.
		if (mPayInfo.fee != -1) {
			String opName = PayUtils.getSimOperatorNumber(mContext);
			// Only the operator codes "46003" and "46005" enable the option; an empty code logs a
			// message and leaves it unavailable.
			if (!StringUtils.isEmpty(opName)) {
				if ("46003".equals(opName) || "46005".equals(opName)) {
					log.i("爱游戏 为电信卡");
					isAvailable = true;
				}
			} else {
				log.i("爱游戏，不是电信卡");
			}
		}
		return isAvailable;
	}

	@Override
	public boolean isRecommand() {
		// Because && binds before ||, this is true for recommendation "igame" when available, or
		// for "-" when available and the product's default channel is 2.
		return !StringUtils.isEmpty(mPayer.getRecommand()) && mPayer.getRecommand().equals("igame") && isAvailable() || !StringUtils.isEmpty(mPayer.getRecommand())
				&& mPayer.getRecommand().equals("-") && isAvailable() && mProduct.default_channel == 2 ? true : false;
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
	public void onPayFailed(String error_msg) {
		// Sends message 3 with the text to the caller, then records the text in the bug table
		// under the ctegamepay source.
		setErrOccured();
		if (mSrcHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = error_msg;
			mSrcHandler.sendMessage(msg);
		}
		DBManager.insertDBbugLog(bugService, DBOpenHandler.TYPE_BUG, "ctegamepay", DBError.DB_CTEPAY_FAIL, error_msg);
	}

	@Override
	public void onPayFailed() {
		// Sends an empty message 3 without writing to the bug log; the failure callback records
		// its own row first.
		setErrOccured();
		if (mSrcHandler != null) {
			mSrcHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public String getFeeStr() {
		return new StringBuilder().append(mPayInfo.fee).append("元").toString();
	}

	@Override
	public String getDisplayStr() {
		return "电信话费";
	}

	class CTEGamePayInfo extends PayInfo {
		public String cteOrderid;
	}

	/**
	 * On success, the SDK callback records an EgameAgent event and reports success. On failure, it
	 * records the error number as an event and as a bug-log row. Cancellation is treated as a
	 * failure, and both failure paths send message 3 without text.
	 */
	private EgamePayListener feeResultListener = new EgamePayListener() {
		@Override
		public void paySuccess(Map<String, String> params) {
			EgameAgent.onEvent((Activity) mContext, "payment success");
			onPaySuccess();
		}

		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			log.i("errorInt = " + errorInt);
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("errorInt", errorInt + "");
			EgameAgent.onEvent((Activity) mContext, "errorInt", values);
			DBManager.insertDBbugLog(bugService, 0, "ctegamepay", "51008", errorInt + "");
			onPayFailed();
		}

		@Override
		public void payCancel(Map<String, String> params) {
			EgameAgent.onEvent((Activity) mContext, "payment cancelled");
			onPayFailed();
		}
	};
}
