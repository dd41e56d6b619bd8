/*
 * Builds the Intents that open the SDK's payment screens for an item. getPayIntent and
 * getPayQuickIntent target the normal and quick payment activities. getIntent asks the server, in
 * a background GetPayIntentTask, which of the two applies to the product and hands the resulting
 * Intent, or a wrapped error, to the caller's IntentListener. getH5Intent builds an Intent for the
 * web payment activity that also carries the app id. Several empty inputs are recorded through
 * DBManager instead of being rejected.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.api.BaseAPI;
import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易
 * 
 */
public class MDKTrade extends BaseAPI {

	private Log4Android log = new Log4Android("MDKTrade");
	
	/**
	 * Set by getIntent; each task takes the listener of the call that started it.
	 */
	private IntentListener listener = null;//一站式支付 回调。
	
	/**
	 * 获取应用内支付的Intent
	 * 
	 * @param productId
	 *            道具id
	 * @param extendNumber
	 *            扩展数据
	 * @param context
	 * @return
	 */
	public Intent getPayIntent(String productId, String extendNumber,
			Context context) {

		Intent intent = new Intent(context, MDKTradeActivity.class);

		intent.putExtra("key_product_id", productId);
		// The trade number is added only when non-empty, so the payment activity sees it as absent
		// rather than as an empty string.
		if (!StringUtils.isEmpty(extendNumber)) {
			intent.putExtra("key_trade_no", extendNumber);
		}

		return intent;
	}

	/**
	 * 获取应用内快速支付交易的Intent
	 * 
	 * @param productId
	 *            道具id
	 * @param extendNumber
	 *            扩展数据
	 * @param context
	 * @return
	 */
	Intent getPayQuickIntent(String productId, String extendNumber,
			Context context) {

		Intent intent = new Intent(context, MDKTradeQuickActivity.class);

		intent.putExtra("key_product_id", productId);
		if (!StringUtils.isEmpty(extendNumber)) {
			intent.putExtra("key_trade_no", extendNumber);
		} else {
			// Unlike getPayIntent, an empty trade number is also written to the bug log table; the
			// Intent is still returned.
			DBManager.insertDBbugLog(DBOpenHandler.TABLE_NAME_BUG, DBOpenHandler.TYPE_BUG, "getPayIntent",
					DBError.DB_NO_DESC,
					"支付透传参数为空");
		}

		return intent;
	}
	
	//查询道具的支付方式，返回普通支付或快捷支付的Intent
		Intent getPayIntentForOne(String productId, String extendNumber, IntentListener listener,
				Context context) throws MDKException {

			// The request body is the signature, the product id, the SDK token and the app id of
			// the default MDKMomo instance.
			Product product = new Product(productId);
			Map<String, String> map = new HashMap<String, String>();
			map.put("signature", PayUtils.getSignature());
			map.put("productid", product.productId);
			map.put("token", MDKMomo.defaultMDKMomo().getToken());
			map.put("appid", MDKMomo.defaultMDKMomo().getAppid());
			String resultString = doPostWithToken(
					"https://game-api.example/game/2/trade/product/quickpay", map);
			Intent intent = null;
			try {
				// Expected shape is {"data":{"product":{...}}}. If either object is missing, a
				// JSONException is raised and rethrown, so the task reports it through onFial alone.
				JSONObject productJson = new JSONObject(resultString)
						.getJSONObject("data").getJSONObject("product");
				product.productName = productJson.optString("name");
				product.productId = productJson.optString("productid");
				// optInt yields 0 when quickpay is missing or not numeric, so such a product falls
				// back to normal payment; any non-zero value, e.g. 1, picks the quick payment
				// Intent.
				int quickpay = productJson.optInt("quickpay");// 是否应用内快捷支付，0-否
				if (quickpay == 0) {// 普通支付
					log.i("普通支付=============");
					 // Both branches build the Intent from the caller's productId, not from the id
					 // read back from the response.
					 intent = getPayIntent(productId, extendNumber, context);
				} else {// 快捷支付
					log.i("快捷支付=============");
					intent = getPayQuickIntent(productId, extendNumber, context);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new MDKException(e);
			}

			return intent;
		}
		
		/**
		 * 异步获取支付Intent，结果通过listener回调
		 * @param productId
		 * @param extendNumber
		 * @param listener
		 * @param context
		 */
		public void getIntent(String productId, String extendNumber, IntentListener listener,
				Context context) {
			// A null listener is logged and no task is started, as nothing would take its result.
			if(listener == null){
				DBManager.insertDBbugLog(DBOpenHandler.TABLE_NAME_BUG, DBOpenHandler.TYPE_BUG, "getPayIntent",
						DBError.DB_TRADE_LISTENER_NULL,
						"没有传支付的listener");
				return;
			}
			this.listener = listener;
			// productId and extendNumber reach executeTask as params[0] and params[1].
			new GetPayIntentTask(context).execute(productId,extendNumber);
		}
		
		private class GetPayIntentTask extends BaseTask<String, Object, Intent>{

			/**
			 * If getIntent is called twice before the first task ends, each task still answers its
			 * own caller, because this copy is taken when the task is constructed.
			 */
			private IntentListener listener = MDKTrade.this.listener;
			private Context context = null;
			public GetPayIntentTask(Context context) {
				super(context);
				this.context = context;
			}

			@Override
			protected void onPreTask() {
				super.onPreTask();
			}

			@Override
			protected Intent executeTask(String... params) throws MDKException {
				return getPayIntentForOne(params[0], params[1], listener, context);
			}

			@Override
			protected void onTaskSuccess(Intent result) {
				super.onTaskSuccess(result);
				// The chosen Intent goes to the caller's listener; MDKTrade itself starts no
				// activity.
				listener.onSuccess(result);
			}

			@Override
			protected void onTaskError(Exception e) {
				// Every error reaches the listener wrapped in a new MDKException; only errors that
				// were already MDKException have their code and message written to the bug log.
				listener.onFial(new MDKException(e));
				if (e instanceof MDKException) {
					MDKException mdkException = (MDKException) e;
					DBManager.insertDBbugLog(DBOpenHandler.TABLE_NAME_BUG, DBOpenHandler.TYPE_BUG, "getPayIntent",
							mdkException.getErrorCode()+"",
							mdkException.getMessage());
				}
			}

			@Override
			protected void onTaskFinish() {
				super.onTaskFinish();
			}
		}
	

    /**
     * 获取H5 Web支付
     * @param productId
     * @param extendNumber
     * @param context
     * @return
     */
    public Intent getH5Intent(String productId, String extendNumber,
                              Context context) {
        log.i("productId = " + productId + " , extendNumber = " + extendNumber);
        Intent intent = new Intent(context, MDKWebH5PayActivity.class);

        // A missing product id is logged, and the Intent is still built without key_product_id.
        if (!StringUtils.isEmpty(productId)) {
            intent.putExtra("key_product_id", productId);
        } else {
            DBManager.insertDBbugLog(DBOpenHandler.TABLE_NAME_BUG, DBOpenHandler.TYPE_BUG, "getPayIntent",
                    DBError.DB_TRADE_PRODUCT_ID, "道具id为null");
        }

        // The app id is taken from the default MDKMomo instance and is added unconditionally,
        // unlike the other two extras.
        intent.putExtra("key_app_id", MDKMomo.defaultMDKMomo().getAppid());
        if (!StringUtils.isEmpty(extendNumber)) {
            intent.putExtra("key_trade_no", extendNumber);
        } else {
            DBManager.insertDBbugLog(DBOpenHandler.TABLE_NAME_BUG, DBOpenHandler.TYPE_BUG, "getPayIntent",
                    DBError.DB_NO_DESC,
                    "支付透传参数为空");
        }

        return intent;
    }
	
}
