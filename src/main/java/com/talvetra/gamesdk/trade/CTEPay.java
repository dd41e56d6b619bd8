/*
 * A carrier-billed payment option that hands the purchase to TypaySdkActivity. The constructor
 * reads the product's fee. getSign passes mProduct and mPayInfo to PayAPI, and pay() then starts
 * the activity with cpCode and tradeNumber read from mPayInfo, so getSign is expected to run
 * first. isAvailable and isRecommand decide whether the option is offered. Results reach the
 * caller's handler as message 2 carrying an Intent, or message 3 carrying the error text.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.estore.sms.iap.TypaySdkActivity;
import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;

import org.json.JSONException;

/**
 * 天翼支付
 *
 */
class CTEPay extends Payment {
	 
	Product mProduct = null;
	CTEPayInfo mPayInfo = null;
	Payer mPayer = null;
	Context mContext = null;
	Handler mHandler = null;
	//回调handler
	Handler mSrcHandler = null;
	BugService bugService = null;
	Log4Android log = new Log4Android(this);
	
	public CTEPay(Product product, Payer payer, Handler handler, Context context) {
		super();
		this.mProduct = product;
		// mPayInfo has to exist before the fee is stored in it; a fee of -1 later makes
		// isAvailable return false.
		this.mPayInfo = new CTEPayInfo();
		mPayInfo.fee = product.getCurrentFee(22);
		this.mPayer = payer;
		this.mSrcHandler = handler;
		mContext = context;
		// Bound to table_bug, which is the table onPayFailed(String) writes its failure records
		// to.
		bugService = new BugService(DBOpenHandler.TABLE_NAME_BUG);
		this.mHandler = new Handler(mContext.getMainLooper());
	
	}



	@Override
	public boolean isNeedAsync() {
		//支持异步获取数据签名
		return mIsPayAsync;
	}

	@Override
	public void getSign() {
		try {
			// Each of the two exception types maps to its own failure text, which goes through
			// onPayFailed(String) and so reaches the caller as message 3.
			PayAPI.getInstance().getCETPaySign(mProduct,mPayInfo);
		} catch (MDKException e) {
			onPayFailed("获取数据签名失败");
			
		} catch (JSONException e) {
			onPayFailed("服务器数据解析失败");
		}
		
	}

	@Override
	public void pay() {
		Bundle bundle = new Bundle();
		bundle.putString("appcode",mPayInfo.cpCode);
		bundle.putString("requestId",mPayInfo.tradeNumber);
		// A fixed channel id sent on every request, next to the app code and trade number taken
		// from mPayInfo.
		bundle.putString("channelId","1111");

		// mContext must be an Activity; the cast throws ClassCastException otherwise. The result
		// returns to that activity with REQUESTCODE_PAY.
		Intent intent = new Intent((Activity)mContext, TypaySdkActivity.class);
		intent.putExtras(bundle);
		
		log.i("cpCode = " + mPayInfo.cpCode + ",tradeNumber = " + mPayInfo.tradeNumber);
		((Activity)mContext).startActivityForResult(intent, REQUESTCODE_PAY);
	}
	
	public static final int REQUESTCODE_PAY = 112;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}



	public void setOrderId(String orderId) {
		
		mPayInfo.cteOrderid = orderId;
	}
	
	public void uploadCTEPayInfo() throws Exception {
		PayAPI.getInstance().uploadCTEPayInfo(mProduct,mPayInfo);
	}

	@Override
	public boolean isAvailable() {
		//通话费≠-1&&是电信卡
		boolean isAvailable = false;
		log.i("天翼金额 = " + mPayInfo.fee);
		// Returns true only when a fee exists and the SIM operator is one of the two codes. An
		// empty operator logs "not telecom", while any other operator returns false without a log
		// line.
		if (mPayInfo.fee != -1) {
			String opName = PayUtils.getSimOperatorNumber(mContext);
			if (!StringUtils.isEmpty(opName)) {
				if ("46003".equals(opName) || "46005".equals(opName)) {
					isAvailable = true;
					log.i("为电信卡，返回true");
				}
			}else {
				log.i("不是电信卡");
			}
		}
		return isAvailable;
	}

	@Override
	public boolean isRecommand() {
		
		// && binds tighter than ||, so this is true when the recommendation is "ct_sms" and the
		// option is available, or when it is "-", the option is available and default_channel is
		// 2. For example, "-" with default_channel 1 gives false.
		return !StringUtils.isEmpty(mPayer.getRecommand())
				&&mPayer.getRecommand().equals("ct_sms")
			&&isAvailable()
			||(!StringUtils.isEmpty(mPayer.getRecommand())
			&&mPayer.getRecommand().equals("-")
			&&isAvailable()
			&&mProduct.default_channel== 2);

	}

	@Override
	public String getFeeStr() {
		return mPayInfo.fee+"元";
	}

	@Override
	public String getDisplayStr() {
		return "电信话费";//天翼支付
	}

	@Override
	public void onPayFailed() {
		// The no-argument variant only flags the error; it neither writes a bug record nor
		// messages the handler.
		setErrOccured();
		
	}

	/**
	 * Payment details for this option; setOrderId fills cteOrderid, and uploadCTEPayInfo sends the
	 * whole object together with the product.
	 */
	class CTEPayInfo extends PayInfo{
		public String cteOrderid;
		public String appid;
		public String appSecret; 			//密钥
		public String cpCode; 				//计费代码
		public String cpName; 				//计费名称
		public int cpType; 					//计费类型
		public String phone; 				//用户手机号码
		
		
	}

	@Override
	public void onPaySuccess() {
		Intent intent = new Intent();
		//扩展商的产品编号
		intent.putExtra("product_id",mProduct.productId);
		//交易单编号
		intent.putExtra("trade_number",mPayInfo.tradeNumber);	
		// The extend number is added only when it is non-empty, so receivers must treat that extra
		// as optional.
		if (!StringUtils.isEmpty(mPayInfo.ExtendTradeNumber)) {
			//扩展商的订单编号
			intent.putExtra("trade_extendnumber",mPayInfo.ExtendTradeNumber);
		}
		//向Handler发送消息
		Message msg = new Message();
		msg.what = 2;
		msg.obj = intent;
		// With no caller handler the success message is simply dropped.
		if (mSrcHandler!=null) {
			mSrcHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPayFailed(String errmsg) {
		setErrOccured();
		// The failure is saved first, with source "ctepay", code DB_CTEPAY_FAIL and errmsg as its
		// text, and then reported to the handler if there is one.
		DBManager.insertDBbugLog(bugService
				, DBOpenHandler.TYPE_BUG
				, "ctepay"
				, DBError.DB_CTEPAY_FAIL, errmsg);
		if (mSrcHandler!=null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = errmsg;
			mSrcHandler.sendMessage(msg);
		}
	}
}
