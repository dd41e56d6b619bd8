/*
 * Alipay payment option. The constructor reads the fee from the product. getSign asks PayAPI to
 * fill mPayInfo, and pay hands mPayInfo.signUrl to the Alipay PayTask, so getSign must run before
 * pay. Outcomes reach the caller's mSrcHandler as message 2 (an Intent with the product and trade
 * numbers) on success or message 3 on failure, and failures that carry text are also written to
 * the bug table.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.pay.PayTask;
import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;

import org.json.JSONException;

/**
 *
 * 支付宝支付
 *
 */
class AliPay extends Payment {

	private Log4Android log = new Log4Android(this);

	Product mProduct = null;
	PayInfo mPayInfo = null;
	Context mContext = null;
	Handler mHandler = null;
	Handler mSrcHandler = null;
	Payer mPayer = null;
	BugService bugService = null;

	public AliPay(Product product, Payer payer, Handler handler, Context context) {
		mProduct = product;
		mPayInfo = new PayInfo();
		mPayInfo.fee = product.getCurrentFee(1);
		mPayer = payer;
		mSrcHandler = handler;
		mContext = context;
		bugService = new BugService("table_bug");
		// This main-thread handler parses a raw Alipay result string. RQF_PAY_FINISHED reports
		// success only when the extracted status equals RESULT_STATUS_OK; any other status sends
		// nothing.
		mHandler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AlixId.RQF_PAY_FINISHED:
					{
						String result = (String) msg.obj;
						try {
							// 截取 resultStatus={...};memo= 之间的状态码
							String resultStatus = "resultStatus={";
							// Example: for "resultStatus={9000};memo={}", indexOf gives 0, adding
							// the 14-character prefix gives 14, and "};memo=" starts at 18, so
							// substring yields "9000".
							int imemoStart = result.indexOf("resultStatus=");
							String status = resultStatus;
							imemoStart += status.length();

							int imemoEnd = result.indexOf("};memo=");
							status = result.substring(imemoStart, imemoEnd);

							if (AlixId.RESULT_STATUS_OK.equals(status)) {
								onPaySuccess();
							}
						} catch (Exception e) {
							onPayFailed();
						}
					}
					break;
				case AlixId.RQF_PAY_FAILED:
					onPayFailed();
					DBManager.insertDBbugLog(bugService, 0, "alipay", "51003", "阿里返回支付失败");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void getSign() {
		try {
			PayAPI.getInstance().getAlipaySignV2(mProduct, mPayInfo);
		} catch (MDKException e) {
			onPayFailed("获取数据签名失败");
		} catch (JSONException e) {
			onPayFailed("服务器数据解析失败");
		}
	}

	@Override
	public void pay() {
		log.i("支付宝支付===========");
		// The context is cast, so this option needs an Activity. Both listener outcomes are
		// forwarded to this class's own success and failure paths.
		PayTask payTask = new PayTask((Activity) mContext, new PayTask.OnPayListener() {
			@Override
			public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
				AliPay.this.onPaySuccess();
			}

			@Override
			public void onPayFailed(Context context, String resultStatus, String memo, String result) {
				log.i("支付失败，失败状态码" + resultStatus);
				AliPay.this.onPayFailed("支付失败，失败状态码" + resultStatus);
			}
		});
		log.i("支付===" + mPayInfo.signUrl);
		payTask.pay(mPayInfo.signUrl);
	}

	@Override
	public boolean isAvailable() {
		log.d("支付宝金额=" + mPayInfo.fee);
		// A fee of -1 makes this option unavailable.
		return mPayInfo.fee == -1 ? false : true;
	}

	@Override
	public boolean isRecommand() {
		// Because && binds tighter than ||, this is true when the recommendation is "alipay" and
		// the option is available, or when it is "-", the option is available and the product's
		// default channel is 0.
		return !StringUtils.isEmpty(mPayer.getRecommand()) && mPayer.getRecommand().equals("alipay") && isAvailable() || !StringUtils.isEmpty(mPayer.getRecommand())
				&& mPayer.getRecommand().equals("-") && isAvailable() && mProduct.default_channel == 0 ? true : false;
	}

	@Override
	public String getFeeStr() {
		return new StringBuilder().append(mPayInfo.fee).append("元").toString();
	}

	@Override
	public String getDisplayStr() {
		return "支付宝快捷";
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
		// This overload flags the error and sends message 3 without text or a bug-log row.
		setErrOccured();
		if (mSrcHandler != null) {
			mSrcHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onPayFailed(String error_msg) {
		setErrOccured();
		DBManager.insertDBbugLog(bugService, DBOpenHandler.TYPE_BUG, "alipay", DBError.DB_ALIPAY_FAIL, error_msg);
		if (mSrcHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = error_msg;
			mSrcHandler.sendMessage(msg);
		}
	}

}
