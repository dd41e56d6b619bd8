/*
 * Pays for a product by phone bill through the Unicom dcLoader Utils library and reports the
 * outcome to the caller's Handler. The constructor takes the fee from the product, and isAvailable
 * and isRecommand decide whether the option is offered. getSign reads a channel id from an asset
 * file and passes mPayInfo to PayAPI.getUnipaySign. pay reads vacCode, cpCode, notifyUrl and other
 * mPayInfo fields that this class never assigns, so getSign must run first. PayResultListener
 * turns the library's result code into onPaySuccess or onPayFailed, which post message what 2 or 3
 * to mSrcHandler.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;
import com.unicom.dcLoader.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;

/*
 * 联通支付连接类
 */

class UnipayPay extends Payment{
	Product mProduct = null;
	UnipayPayInfo mPayInfo = null;
	Context mContext = null;
	Handler mHandler = null;
	Handler mSrcHandler = null;
	Payer mPayer = null;
	Log4Android log = new Log4Android(this);
	BugService bugService =  null;
	
	/**
	 * Billing fields passed to the Unicom library; channelid is set from the asset file, and the
	 * rest are read in pay without being assigned here.
	 */
	class UnipayPayInfo extends PayInfo {
		public String channelid;
		public String vacCode;
		public String cpCode;
		public String vacMode;
		public String cpId;
		public String notifyUrl;
		public String appid;
		public String company;
		public String phone;
		public String game;
	}
	
	public UnipayPay(Product product, Payer payer, Handler handler, Context context)
	{
		this.mProduct = product;		
		this.mPayInfo = new UnipayPayInfo();
		// A fee of -1 makes isAvailable return false, so this value alone can hide the payment
		// option.
		this.mPayInfo.fee = product.getCurrentFee(8);
		this.mPayer = payer;
		mSrcHandler = handler;
		mContext = context;
		bugService = new BugService("table_bug");
		
		mHandler = new Handler(mContext.getMainLooper());
	}
	
	@Override
	public boolean isNeedAsync() {
		return mIsPayAsync;
	}
	
	/**
	 * Reads the stream to its end in 1024-byte chunks, then closes both the input and the buffer
	 * stream.
	 */
	private byte[] readStream(InputStream inStream) throws Exception{  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        while( (len = inStream.read(buffer) ) != -1){  
            outStream.write(buffer, 0, len);  
        }  
        byte[] data = outStream.toByteArray();  
        outStream.close();  
        inStream.close();  
        return data;  
    }  
	
	/**
	 * Returns the asset text decoded with the platform default charset. If the asset cannot be
	 * opened or read, it reports the failure through onPayFailed and returns null.
	 */
	private String getUnipayConfig() {		
		try {
			InputStream is = mContext.getAssets().open("premessable.txt");
			byte[] data = readStream(is);
			return new String(data);
		} catch (Exception e) {
			this.onPayFailed("读取联通支付配置失败");
		}
		
		return null;
	}

	@Override
	public void getSign() {
		// On success the asset contents become channelid, which is set before PayAPI receives
		// mPayInfo.
		mPayInfo.channelid = getUnipayConfig();
		// A config that cannot be read is already reported as the failure; nothing is signed.
		if (mPayInfo.channelid == null) return;
		try {
			// An MDKException and a JSONException each become a failure with its own message,
			// which is logged to the bug table and sent to mSrcHandler.
			PayAPI.getInstance().getUnipaySign(mProduct, mPayInfo, mContext);
		} catch (MDKException e) {			
			onPayFailed("获取数据签名失败");						
		} catch (JSONException e) {
			onPayFailed("服务器数据解析失败");			
		}	
	}

	@Override
	public void pay() {
		// init and setBaseInfo must run before pay because they pass the app and merchant fields
		// and the notify URL to the library. mContext must be an Activity, or the cast in the pay
		// call throws ClassCastException.
		Utils.getInstances().init(mContext, mPayInfo.appid, mPayInfo.cpCode, mPayInfo.cpId, mPayInfo.company,  mPayInfo.phone, mPayInfo.game, new PayResultListener());
		Utils.getInstances().setBaseInfo(mContext, true, false, mPayInfo.notifyUrl);
		Utils.getInstances().pay((Activity)mContext,//是
				mPayInfo.vacCode,//是 商品/计费点计费代码
				mPayInfo.phone,//是 支付号码
				mProduct.productName,//是 商品名称(显示在提示框中，如超过显示空间则可能被截取或隐藏)
				"" + mPayInfo.fee,//是 商品金额，单位 RMB-元
				mPayInfo.tradeNumber,//是 计费ID
				PayUtils.getIMEI(mContext),//否
				getUnipayVacMode(mPayInfo.vacMode),
				new PayResultListener()//是 硬短支付结果回调监听器
		);
	}
	
	/**
	 * Maps the mode string to the library enum. Null or any unknown value, including one that
	 * differs only in case such as "SUB", falls back to single.
	 */
	private Utils.VacMode getUnipayVacMode(String vacmode) {
		if (UniPayBean.VacMode_Single.equals(vacmode)) {
			return Utils.VacMode.single;
		} else if (UniPayBean.VacMode_Sub.equals(vacmode)) {
			return Utils.VacMode.sub;
		} else if (UniPayBean.VacMode_UnSub.equals(vacmode)) {
			return Utils.VacMode.unsub;
		} else {
			return Utils.VacMode.single;
		}
	}

	@Override
	public boolean isAvailable() {
		log.d("联通金额 = " +mPayInfo.fee);
		// Returns true only when a fee exists and the SIM operator number is one of the two listed
		// codes; an empty or missing operator number returns false.
		if (mPayInfo.fee == -1) {
			return false;
		} else {
			String op = PayUtils.getSimOperatorNumber(mContext);
			if (StringUtils.isEmpty(op)) {
				return false;
			}
			if ("46001".equals(op) || "46006".equals(op)) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean isRecommand() {
		// Recommended when the payer names "unipay" and this option is available, or when the
		// payer gives "-" and the option is available and the product's default_channel is 2.
		return (!StringUtils.isEmpty(mPayer.getRecommand()) && mPayer.getRecommand().equals("unipay") && isAvailable())  ||
				(!StringUtils.isEmpty(mPayer.getRecommand()) && mPayer.getRecommand().equals("-") && isAvailable() && mProduct.default_channel == 2); // 支持自动识别某个-
	}
	
	@Override
	public String getFeeStr() {
		return "" + mPayInfo.fee + "元";
	}
	
	@Override
	public String getDisplayStr() {
		return "联通话费";
	}
	
	@Override
	public void onPaySuccess() {		
		// The result Intent always carries product_id and trade_number, and carries
		// trade_extendnumber only when it is non-empty. The message is dropped when no source
		// handler was given.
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
		// Marks the error and then sends a bare what-3 message with no text and no bug-table
		// entry.
		setErrOccured();		
		if (this.mSrcHandler != null) {
			this.mSrcHandler.sendEmptyMessage(3);
		}
	}
	
	@Override
	public void onPayFailed(final String error_msg) {
		// Records the failure in the bug table before notifying, so the log entry is written even
		// when mSrcHandler is null.
		setErrOccured();
		DBManager.insertDBbugLog(bugService, DBOpenHandler.TYPE_BUG, "unipay", DBError.DB_UNIPAY_FAIL, error_msg);
		if (this.mSrcHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = error_msg;
			this.mSrcHandler.sendMessage(msg);
		}
	}

	class PayResultListener implements Utils.UnipayPayResultListener {

		@Override
		public void PayResult(String paycode, int resultCode, int type, String result) {
			// Code 1 means success, and codes 2 and 3 both report the same SMS-send failure text.
			// Any other code sends nothing to the handler.
			switch (resultCode) {
				case 3:
					onPayFailed("支付短信未发送成功,请检查手机是否欠费,如果设置了短信拦截的功能,请关闭后再尝试支付。");
					break;
				case 2:
					onPayFailed("支付短信未发送成功,请检查手机是否欠费,如果设置了短信拦截的功能,请关闭后再尝试支付。");
					break;
				case 1:
					onPaySuccess();
					break;
			}
		}

	}
}
