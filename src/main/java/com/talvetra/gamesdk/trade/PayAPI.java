/*
 * Wraps the SDK's trade HTTP calls. Each method builds a string map of form parameters, posts it
 * through the inherited doPostWithToken, parses the reply as JSON and copies fields from its
 * "data" object into the Product, Payer or per-channel info object it was given. The sign methods
 * read product.productId and product.extendNumber. getPayinfo and getQuickPayinfo refresh the
 * product id and fees from the server. Required reply fields are read with getString, getInt or
 * getJSONObject, so a missing one surfaces as JSONException; optional ones are guarded by has or
 * read with opt calls. One shared instance is handed out by getInstance.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;

import com.talvetra.gamesdk.api.BaseAPI;
import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.SDKKit;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PayAPI extends BaseAPI
{
	/**
	 * These keys serve both as request parameter names and as reply field names; JSONName and
	 * JSONProductName hold the same value "name".
	 */
	public static final String JSONSign_url = "sign_url";
    public static final String JSONSign = "sign";
	public static final String JSONTradeNumber = "trade_no";
	public static final String JSONAppExtendNumber = "app_trade_no";
    public static final String JSONOutTradeTn = "tn";
    public static final String JSONOutTradeMerchantId = "merchant_id";
    public static final String JSONOutTradeNumber = "out_trade_no";
	public static final String JSONCode = "code";
	public static final String JSONData = "data";
	public static final String JSONProduct = "product";
	public static final String JSONProductId = "productid";
	public static final String JSONProductName = "name";
	public static final String JSONAppName = "appname";
	public static final String JSONPayment = "payment";
	public static final String JSONDefaultChannel = "default_channel";
	public static final String JSONAlipay = "alipay";
	public static final String JSONMMPay = "mmpay";
	public static final String JSONUnipay = "unipay";
	public static final String JSONGold = "gold";
	public static final String JSONName = "name";
	public static final String JSONUserId = "userid";
	public static final String JSONToken = "token";
	public static final String JSONNumber = "number";
	public static final String JSONSignature = "signature";
    public static final String JSONMore = "more";
    public static final String JSONTotalFee = "total_fee";
    public static final String JSONPayinfo = "payinfo";
    public static final String JSONSubject = "subject";
    public static final String JSONBody = "body";
    public static final String JSONQuickpay = "quickpay";
    public static final String JSONCard = "card";
    public static final String JSONBalance = "balance";
    public static final String JSONAvator = "avatar";
    public static final String JSONAppid = "appid";
    public static final String JSONRecommand = "recommend";
    public static final String JSONAccount = "account";
    public static final String JSONPhone = "phone";
    public static final String JSONUnionpay = "unionpay";
    public static final String JSONSMS = "sms";
    public static final String JSONCTEPay = "ct_sms";
    public static final String JSONCreditCardPay = "credit_card";
    public static final String JSONDebitCardPay = "debit_card";
    public static final String JSONUnibroad = "unigame";
    public static final String JSONGameBase = "gamebase";
    public static final String JSONIgame = "igame";
    public static final String JSONGameVersion = "game_version";
    public static final String JSONIep_Switch = "iep_switch";
    public static final String JSONCashier = "cashier";
    public static final String JSONUPP = "upp";
    public static final String JSONPhoneMsg = "phone_msg";
    public static final String JSONH5 = "h5";
	

	/**
	 * Prefix of every avatar URL built by getPhotoImageUrl.
	 */
	private static final String ImageHost = "http://img.paysdk.example";
	/**
	 * Selector values for getPhotoImageUrl's switch; ICON and any unknown value both map to the
	 * album folder.
	 */
	private static final int PHOTO_TYPE_ICON = 0;
	private static final int PHOTO_TYPE_FEED = 1;
	private static final int PHOTO_TYPE_CHAT = 2;
	private static final int PHOTO_TYPE_GROUPCHAT = 3;

	/**
	 * Set on the first getInstance call; the private constructor leaves getInstance as the only
	 * way to obtain an object.
	 */
	private static PayAPI instance = null;

	Log4Android log = new Log4Android();

	private PayAPI()
	{

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PayAPI getInstance()
	{
		if(instance == null)
		{
			instance = new PayAPI();
		}

		return instance;
	}


	/**
	 * Fetches product and account data in one request. It overwrites the product's name, id and
	 * default channel, stores one fee per payment channel through setFee with a fixed integer code
	 * per JSON key, and fills payer from the optional account object.
	 */
	public void getPayinfo(Product product, Payer payer) throws MDKException, JSONException
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put(JSONSignature, PayUtils.getSignature());
        params.put(JSONProductId, product.productId);
        params.put(JSONGameVersion, SDKKit.defaultkit().getGameVersionName());
		String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/product/info", params);

		// data and data.product are read before any product field is assigned, so a reply without
		// them throws JSONException and leaves product unchanged.
		JSONObject jobj = new JSONObject(response);
		JSONObject data = jobj.getJSONObject(JSONData);
		JSONObject productjson = data.getJSONObject(JSONProduct);
		// optString yields "" for a missing key, so name and id are overwritten with empty strings
		// rather than kept; default_channel becomes 0 when absent.
		product.productName = productjson.optString(JSONProductName);
		product.productId = productjson.optString(JSONProductId);		
		product.default_channel  = productjson.optInt(JSONDefaultChannel);
		// appid, phone and phone_msg keep their previous values when the reply lacks them.
		if(productjson.has(JSONAppid)){
			product.app_id = productjson.optString(JSONAppid);
		}
		if (productjson.has(JSONPhone)) {
			product.phone = productjson.optString(JSONPhone);
		}
		if (productjson.has(JSONPhoneMsg)) {
			product.phoneMsg = productjson.optString(JSONPhoneMsg);
		}

		
		// payment is required; if it is missing, JSONException is thrown after name, id and
		// channel have already been updated.
		JSONObject paymentjson = productjson.getJSONObject(JSONPayment);
		if(paymentjson.has(JSONMore))
			product.morePayUrl = paymentjson.optString(JSONMore);
		
		// Each channel present under payment sets its fee under its own code, and a value that is
		// present but not numeric is passed as -1; absent channels leave the product's earlier fee
		// alone. For example, {"alipay":6,"gold":600} calls setFee(6.0,1) then setFee(600.0,2).
		if(paymentjson.has(JSONAlipay))
			product.setFee(paymentjson.optDouble(JSONAlipay, -1), 1);
		if(paymentjson.has(JSONGold))
			product.setFee(paymentjson.optDouble(JSONGold, -1), 2);
        if(paymentjson.has(JSONMMPay))
            product.setFee(paymentjson.optDouble(JSONMMPay, -1), 4);
        if(paymentjson.has(JSONUnipay))
            product.setFee(paymentjson.optDouble(JSONUnipay, -1), 8);      
        if(paymentjson.has(JSONCTEPay))
            product.setFee(paymentjson.optDouble(JSONCTEPay, -1), 22);

          if(paymentjson.has(JSONIgame))
          product.setFee(paymentjson.optDouble(JSONIgame, -1), 50);
          
          if(paymentjson.has(JSONUnionpay))
          product.setFee(paymentjson.optDouble(JSONUnionpay, -1), 598);

          // Logs the presence flag and the parsed value before storing the fee.
          if(paymentjson.has(JSONGameBase)){
        	  log.d(paymentjson.has(JSONGameBase)+" paymentJson.has(JSONGameBase)==="+paymentjson.optDouble(JSONGameBase, -1));
              product.setFee(paymentjson.optDouble(JSONGameBase, -1), 100);
          }
          if(paymentjson.has(JSONUnibroad)){
        	  log.d(paymentjson.has(JSONUnibroad)+" paymentJson.has(JSONUnibroad)==="+paymentjson.optDouble(JSONUnibroad, -1));
              product.setFee(paymentjson.optDouble(JSONUnibroad, -1), 296);
          }
          if(paymentjson.has(JSONH5)){
             	  log.d(paymentjson.has(JSONH5)+" paymentJson.has(JSONH5)==="+paymentjson.optDouble(JSONH5, -1));
                   product.setFee(paymentjson.optDouble(JSONH5, -1), 1298);
               }

         // account is optional; without it payer, moreInfo and iep_switch stay as they were.
         JSONObject userjson = data.optJSONObject(JSONAccount);
		 if(userjson != null)
		 {
		 // Fields are set in order and any exception is swallowed. An avatar guid that is missing
		 // or shorter than 4 characters gives no photo; the fields after it are still read.
		 try
		 {

			 payer.setName(userjson.optString(JSONName));
			 payer.setUserId(userjson.optString(JSONUserId));
			 // Balance becomes -1 when the reply has no balance field.
			 payer.setBalance(userjson.optInt(JSONBalance, -1));
			 // A single large-size album URL is built, and the same one-element array is given as
			 // both the large and the small photo list.
			 String [] imgs = new String[1];
			 try {
				 imgs[0] = getPhotoImageUrl(userjson.optString(JSONAvator), false, PHOTO_TYPE_ICON);
			 } catch (MDKException e) {
				 // An invalid guid turns both photo lists into empty arrays instead of aborting
				 // the account read.
				 imgs = new String[0];
			 }
			 payer.setLargePhotoUrls(imgs);
			 payer.setSmallPhotoUrls(imgs);
			 payer.setRecommand(userjson.optString(JSONRecommand));
			 // more and iep_switch are read from the account object, not from product.
			 product.moreInfo = userjson.optString(JSONMore);
			 product.iep_switch = userjson.optInt(JSONIep_Switch);
		 }catch(Exception e){};
		 }
	}

	/**
	 * Lighter refresh for quick pay. It updates name, id, appid and the fees of the carrier
	 * channels only. Unlike getPayinfo, it sends no game version and leaves default_channel, phone
	 * fields, payer and the more-pay URL untouched.
	 */
	public void getQuickPayinfo(Product product) throws MDKException, JSONException
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put(JSONSignature, PayUtils.getSignature());
        params.put(JSONProductId, product.productId);

		String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/product/quickpay", params);

		JSONObject jobj = new JSONObject(response);
		JSONObject data = jobj.getJSONObject(JSONData);
		JSONObject productjson = data.getJSONObject(JSONProduct);
		product.productName = productjson.optString(JSONProductName);
		product.productId = productjson.optString(JSONProductId);
		if(productjson.has(JSONAppid)){
			product.app_id = productjson.optString(JSONAppid);
		}
		
		JSONObject paymentjson = productjson.getJSONObject(JSONPayment);
		if(paymentjson.has(JSONMMPay))
			product.setFee(paymentjson.optDouble(JSONMMPay, -1), 4);
		if(paymentjson.has(JSONUnipay))
			product.setFee(paymentjson.optDouble(JSONUnipay, -1), 8);
        if(paymentjson.has(JSONCTEPay)){
        	product.setFee(paymentjson.optDouble(JSONCTEPay, -1), 22);
        	// Logs the fee just stored under code 22, read back through getCurrentFee.
        	log.i(product.getCurrentFee(22)+"  快捷支付天机空间");
        }
        if(paymentjson.has(JSONIgame))
        	product.setFee(paymentjson.optDouble(JSONIgame, -1), 50);

	      if(paymentjson.has(JSONGameBase)){
	    	  log.d(paymentjson.has(JSONGameBase)+" paymentJson.has(JSONGameBase)==="+paymentjson.optDouble(JSONGameBase, -1));
	          product.setFee(paymentjson.optDouble(JSONGameBase, -1), 100);
	      }
	      if(paymentjson.has(JSONUnibroad)){
	    	  log.d(paymentjson.has(JSONUnibroad)+" paymentJson.has(JSONUnibroad)==="+paymentjson.optDouble(JSONUnibroad, -1));
	          product.setFee(paymentjson.optDouble(JSONUnibroad, -1), 296);
	      }
	      
	}

	/**
	 * Requests an Alipay order signature for the product at alipay.fee; sign_url, sign and
	 * trade_no must all be in the reply or JSONException is thrown.
	 */
	public void getAlipaySign(Product product, PayInfo alipay) throws MDKException, JSONException {
		Map<String, String> params = new HashMap<String, String>();
        params.put(JSONSignature, PayUtils.getSignature());
		params.put(JSONProductId, product.productId);
        params.put(JSONSubject, product.productName);
        params.put(JSONBody, product.productDesc);
		// The fee is sent as Java's double-to-string form, so a fee of 6 is sent as "6.0".
		params.put(JSONTotalFee+"", alipay.fee+"");
		// The app's own trade number is sent only when non-empty, and ExtendTradeNumber is set
		// only when the reply echoes app_trade_no.
		if(!StringUtils.isEmpty(product.extendNumber)){
			params.put(JSONAppExtendNumber, product.extendNumber);
		}

		String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/alipay/sign", params);

		JSONObject jobj = new JSONObject(response);
		JSONObject data = jobj.getJSONObject(JSONData);
		alipay.signUrl = data.getString(JSONSign_url);
		alipay.sign = data.getString(JSONSign);
		alipay.tradeNumber = data.getString(JSONTradeNumber);
		if(data.has(JSONAppExtendNumber)){
			alipay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
		}
	}

	/**
	 * Same parameters and parsing as getAlipaySign, posted to the signv2 endpoint.
	 */
	public void getAlipaySignV2(Product product, PayInfo alipay) throws MDKException, JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put(JSONSignature, PayUtils.getSignature());
		params.put(JSONProductId, product.productId);
		params.put(JSONSubject, product.productName);
		params.put(JSONBody, product.productDesc);
		params.put(JSONTotalFee+"", alipay.fee+"");
		if(!StringUtils.isEmpty(product.extendNumber)){
			params.put(JSONAppExtendNumber, product.extendNumber);
		}

		String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/alipay/signv2", params);

		JSONObject jobj = new JSONObject(response);
		JSONObject data = jobj.getJSONObject(JSONData);
		alipay.signUrl = data.getString(JSONSign_url);
		alipay.sign = data.getString(JSONSign);
		alipay.tradeNumber = data.getString(JSONTradeNumber);
		if(data.has(JSONAppExtendNumber)){
			alipay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
		}
	}

	/**
	 * Sends the sign and trade number obtained by getMomoPaySign to the charge endpoint; the reply
	 * is not read, so failure shows only as an exception.
	 */
	public void payWithMomo(PayInfo momoPay) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put(JSONSignature, PayUtils.getSignature());
		params.put(JSONSign, momoPay.sign);
		params.put(JSONTradeNumber, momoPay.tradeNumber);
        doPostWithToken("https://game-api.paysdk.example/game/2/trade/momo/charge", params);
	}

    /**
     * Needs momoPay.fee set beforehand; fills sign and tradeNumber, the two values payWithMomo
     * later sends.
     */
    public void getMomoPaySign(Product product, PayInfo momoPay) throws MDKException, JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put(JSONSignature, PayUtils.getSignature());
        params.put(JSONProductId, product.productId);
        params.put(JSONTotalFee+"", momoPay.fee+"");
        if(!StringUtils.isEmpty(product.extendNumber)){
            params.put(JSONAppExtendNumber, product.extendNumber);
        }

        String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/momo/sign", params);

        JSONObject jobj = new JSONObject(response);
        JSONObject data = jobj.getJSONObject(JSONData);
        momoPay.sign = data.getString(JSONSign);
        momoPay.tradeNumber = data.getString(JSONTradeNumber);
        if(data.has(JSONAppExtendNumber)){
        	momoPay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
        }
    }

    /**
     * No fee is sent. The reply must supply pay_code, order_count, appid and appkey besides sign
     * and trade_no, and each is read with a throwing getter.
     */
    public void getMMSign(Product product, MMPay.MMPayInfo mmPay) throws MDKException, JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put(JSONSignature, PayUtils.getSignature());
        params.put(JSONProductId, product.productId);
        if(!StringUtils.isEmpty(product.extendNumber)){
        	params.put(JSONAppExtendNumber, product.extendNumber);
        }
        String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/mmpay/sign", params);

        JSONObject jobj = new JSONObject(response);
        JSONObject data = jobj.getJSONObject(JSONData);
        mmPay.sign = data.getString(JSONSign);
        mmPay.tradeNumber = data.getString(JSONTradeNumber);
        mmPay.payCode = data.getString("pay_code");
        mmPay.orderCount = data.getInt("order_count");
        mmPay.appid = data.getString("appid");
        mmPay.appkey = data.getString("appkey");
        if(data.has(JSONAppExtendNumber)){
        	mmPay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
        }
    }

    /**
     * Sends device details along with the product: the MAC only when non-empty, the IMEI, the
     * local IP, the app version name and PayUtils.getSecureStr.
     */
    public void getUnipaySign(Product product, UnipayPay.UnipayPayInfo uniPay, Context context) throws MDKException,
                                                                                             JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put(JSONSignature, PayUtils.getSignature());
        params.put(JSONProductId, product.productId);
        params.put("channel",uniPay.channelid);
        if(!StringUtils.isEmpty(product.extendNumber)){
        	params.put(JSONAppExtendNumber, product.extendNumber);
        }
        
 
			String mac = PayUtils.getMAC(context);
			if(!StringUtils.isEmpty(mac)){
				params.put("mac", mac);				
			}
			params.put("imei", PayUtils.getIMEI(context));
			params.put("ip", PayUtils.getLocalIPAddress());


        params.put("channel", uniPay.channelid);
        params.put("appversion",PayUtils.getVersionName(context));
        params.put("secure_sign",PayUtils.getSecureStr());//mdk接口个签名
        
       
        String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/unipay/sign", params);

        JSONObject jobj = new JSONObject(response);
        JSONObject data = jobj.getJSONObject(JSONData);
        // Required reply fields are sign, trade_no, cp_code, vac_code, vac_mode, cpid, notify_url
        // and appid; company, game and phone fall back to "".
        uniPay.sign = data.getString(JSONSign);
        uniPay.tradeNumber = data.getString(JSONTradeNumber);
        uniPay.cpCode = data.getString("cp_code");
        uniPay.vacCode = data.getString("vac_code");
        uniPay.vacMode = data.getString("vac_mode");
        uniPay.cpId = data.getString("cpid");
        uniPay.company = data.optString("company");
        uniPay.game = data.optString("game");
        uniPay.phone = data.optString("phone");
        uniPay.notifyUrl = data.getString("notify_url");
        uniPay.appid = data.getString("appid");

        if(data.has(JSONAppExtendNumber)){
        	uniPay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
        }
    }
    
    /**
     * The trade number comes from out_trade_no rather than trade_no; money becomes 0 and softgood
     * becomes "" when absent.
     */
    public void getUniBroadbandPaySign(Product product, UniBroadbandPay.UniBroadbandPayInfo uniPay, Context context) throws MDKException,
    JSONException {
			    Map<String, String> params = new HashMap<String, String>();
			    params.put(JSONSignature, PayUtils.getSignature());
			    params.put(JSONProductId, product.productId);
			    if(!StringUtils.isEmpty(product.extendNumber)){
			    	params.put(JSONAppExtendNumber, product.extendNumber);
			    }
			    	PayUtils.getMAC(context);
			    params.put("secure_sign",PayUtils.getSecureStr());//mdk接口个签名
			    
			    String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/sign/unigame", params);             
			    
			    JSONObject jobj = new JSONObject(response);
			    JSONObject data = jobj.getJSONObject(JSONData);
//获取出来需要的值
			    uniPay.sign = data.getString(JSONSign);
			    uniPay.tradeNumber = data.getString(JSONOutTradeNumber);
			    // softcode, keys, company and gamename are required; the whole info is logged
			    // after parsing.
			    uniPay.softcode = data.getString("softcode");//计费点
			    uniPay.keys = data.getString("keys");//密钥
			    uniPay.company = data.getString("company");
			    uniPay.softgood = data.optString("softgood");
			    uniPay.money = data.optInt("money");
			    uniPay.gamename = data.getString("gamename");

			    if(data.has(JSONAppExtendNumber)){
			    	uniPay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
			    }
			    
			    log.i("uniPay.tradeNumber="+uniPay.tradeNumber+"  uniPay.softcode"+uniPay.softcode+
			     	 "uniPay.company "+uniPay.company+"uniPay.softgood"+uniPay.softgood+"uniPay.money="+ uniPay.money+"uniPay.gamename"+uniPay.gamename);
			}
    
    /**
     * The reply's pay_code is stored in cpCode.
     */
    public void getCETPaySign(Product product, CTEPay.CTEPayInfo ctePay) throws MDKException,
    JSONException {
			    Map<String, String> params = new HashMap<String, String>();
			    params.put(JSONSignature, PayUtils.getSignature());
			    params.put(JSONProductId, product.productId);
			    if(!StringUtils.isEmpty(product.extendNumber)){
			    	params.put(JSONAppExtendNumber, product.extendNumber);
			    }
			       
			    String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/ctepay/sign", params);             
			    
			    JSONObject jobj = new JSONObject(response);
			    JSONObject data = jobj.getJSONObject(JSONData);
			    ctePay.sign = data.getString(JSONSign);
			    ctePay.tradeNumber = data.getString(JSONTradeNumber);
			    ctePay.cpCode = data.getString("pay_code");;
			    if(data.has(JSONAppExtendNumber)){
			    	ctePay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
			    }
			    
			}
    
    /**
     * The reply's total_fee overrides ctePay.fee; it is parsed from a string, so a non-numeric
     * value throws NumberFormatException.
     */
    public void getCETGamePaySign(Product product, CTEGamePay.CTEGamePayInfo ctePay) throws MDKException,
    JSONException {
			    Map<String, String> params = new HashMap<String, String>();
			    params.put(JSONSignature, PayUtils.getSignature());
			    params.put(JSONProductId, product.productId);
			    if(!StringUtils.isEmpty(product.extendNumber)){
			    	params.put(JSONAppExtendNumber, product.extendNumber);
			    }
			       
			    String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/sign/igame", params);             
			    
			    JSONObject jobj = new JSONObject(response);
			    JSONObject data = jobj.getJSONObject(JSONData);
			    ctePay.sign = data.getString(JSONSign);
			    ctePay.tradeNumber = data.getString(JSONTradeNumber);
			    ctePay.fee = Double.valueOf(data.getString(JSONTotalFee));
			    if(data.has(JSONAppExtendNumber)){
			    	ctePay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
			    }
			    
			}
    
    /**
     * Besides sign and trade_no, the reply must carry tn and merchant_id for the UnionPay client.
     */
    public void getUPPaySign(Product product, UPPay.UPPayInfo upPay) throws MDKException,
    JSONException {
			    Map<String, String> params = new HashMap<String, String>();
			    params.put(JSONSignature, PayUtils.getSignature());
			    params.put(JSONProductId, product.productId);
			    if(!StringUtils.isEmpty(product.extendNumber)){
			    	params.put(JSONAppExtendNumber, product.extendNumber);
			    }
			       
			    String response = doPostWithToken("https://game-api.paysdk.example/game/2/trade/sign/unionpay", params);             
			    
			    JSONObject jobj = new JSONObject(response);
			    JSONObject data = jobj.getJSONObject(JSONData);
			    upPay.sign = data.getString(JSONSign);
			    upPay.tradeNumber = data.getString(JSONTradeNumber);
			    upPay.tn = data.getString(JSONOutTradeTn);
			    upPay.merchant_id = data.getString(JSONOutTradeMerchantId);
			    if(data.has(JSONAppExtendNumber)){
			    	upPay.ExtendTradeNumber = data.getString(JSONAppExtendNumber);
			    }
			    log.i("银联支付========="+"sign="+upPay.sign+",tradeNumber="+upPay.tradeNumber+",fee="+upPay.fee);
			}
    
    /**
     * Posts user id, external trade number and product id without the signature parameter used by
     * the other calls; the reply is ignored.
     */
    public void sendType6Msg(String userId,String productid,String externalno) throws MDKException{
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(JSONUserId, userId);
        params.put("app_trade_no", externalno);
        params.put(JSONProductId, productid);
        doPostWithToken("https://game-api.paysdk.example/game/2/share/iep", params);
    }

    /**
     * Reports mmPay.tradeid and orderid against the server trade number; the product argument is
     * not read.
     */
    public void uploadMMTradeInfo(Product product, MMPay.MMPayInfo mmPay) throws MDKException {
       Map<String, String> params = new HashMap<String, String>();
       params.put(JSONSignature, PayUtils.getSignature());
       params.put(JSONTradeNumber, mmPay.tradeNumber);
       params.put("trade_id", mmPay.tradeid);
       params.put("order_id", mmPay.orderid);
       doPostWithToken("https://game-api.paysdk.example/game/2/trade/mmpay/submit", params);
    }
    
    /**
     * Reports cteOrderid as order_id against the server trade number; product is not read.
     */
    public void uploadCTEPayInfo(Product product, CTEPay.CTEPayInfo ctePay) throws MDKException {
       Map<String, String> params = new HashMap<String, String>();
       params.put(JSONSignature, PayUtils.getSignature());
       params.put(JSONTradeNumber, ctePay.tradeNumber);
       params.put("order_id", ctePay.cteOrderid);
       doPostWithToken("https://game-api.paysdk.example/game/2/trade/ctepay/submit", params);
    }

    /**
     * Posts with a null parameter map and ignores the reply.
     */
    public void uploadSmsStatisticsInfo() throws MDKException {
          doPostWithToken("https://game.paysdk.example/charge/sms/cm/count", null);
    }

	/**
	 * Builds an avatar URL from the host, a folder chosen by type, the guid's first two
	 * characters, its next two, the full guid, an _S or _L suffix and .jpg. For example, guid
	 * "abcd1234" with small false and type ICON gives ImageHost + "/album/ab/cd/abcd1234_L.jpg". A
	 * null guid or one shorter than 4 characters throws MDKException with CLIENT_PARAMETERS, since
	 * substring(2,4) needs 4 characters.
	 */
	private static String getPhotoImageUrl(String guid, boolean small, int type) throws MDKException
	{
		if (guid == null || guid.length() < 4)
			throw new MDKException(MDKError.CLIENT_PARAMETERS,"图片地址不合法");

		String urlHead = "/album/";

		switch (type) {
		case PHOTO_TYPE_FEED:
			urlHead = "/feedimage/";
			break;
		case PHOTO_TYPE_CHAT:
			urlHead = "/chatimage/";
			break;
		case PHOTO_TYPE_GROUPCHAT:
			urlHead = "/gchatimage/";
			break;
		case PHOTO_TYPE_ICON:
			urlHead = "/album/";
			break;
		default:
			urlHead = "/album/";
			break;
		}
		StringBuilder url = new StringBuilder();
		url.append(ImageHost).append(urlHead);
		url.append(guid.substring(0, 2));
		url.append("/");
		url.append(guid.substring(2, 4));
		url.append("/");
		url.append(guid);
		if (small) {
			url.append("_S");
		} else {
			url.append("_L");
		}
		url.append(".jpg");
		return url.toString();
	}

}
