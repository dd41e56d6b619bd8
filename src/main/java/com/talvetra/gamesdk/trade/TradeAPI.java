/*
 * Wraps the game SDK's trade HTTP endpoints. Each public method builds a string-keyed form map,
 * posts it through the inherited doPostWithToken, and for most calls parses the reply's "data"
 * object into the caller's product, payer or order holder, changing it in place instead of
 * returning a value. The query methods fill a Product with its name, id and per-channel fees, and
 * the sign methods get a signature and trade number for one payment channel. The charge and submit
 * methods send back trade numbers that an earlier sign call stored. Missing required JSON keys
 * surface as JSONException, and request errors as MDKException, both thrown to the caller.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;

import com.talvetra.gamesdk.api.BaseAPI;
import com.talvetra.gamesdk.api.SDKKit;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TradeAPI extends BaseAPI {

    Log4Android logger = new Log4Android();
    /**
     * Created lazily by getInstance; the private constructor below makes getInstance the only way
     * to obtain an instance.
     */
    private static TradeAPI instance = null;

    private TradeAPI() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TradeAPI getInstance() {
        if (null == instance) {
            instance = new TradeAPI();
        }
        return instance;
    }

    /**
     * Fills product and ploy, and payer when the reply has an account object, sending the current
     * game version with the product id. It throws JSONException when data, product or payment is
     * absent, because those use getJSONObject; other keys are optional.
     */
    public void queryProductInfo(Product product, Payer payer,
                                 PayPloy ploy) throws MDKException, JSONException {
        String url = "https://game-api.sdkhost.example/game/2/trade/product/info";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);
        data.put("game_version", SDKKit.defaultkit().getGameVersionName());

        // The String reply must be a JSON object with a data member; text that is not JSON throws
        // JSONException here.
        String result = doPostWithToken(url, data);

        JSONObject allinfo = new JSONObject(result);
        JSONObject info = allinfo.getJSONObject("data");

        // optString returns an empty string when mask is absent, so the isEmpty test skips setMask
        // and the ploy keeps its earlier mask.
        String mask = info.optString("mask");
        if (!TextUtil.isEmpty((CharSequence) mask)) {
            // Parses mask as base 2: "101" gives 5 and "0110" gives 6. A string with other
            // characters throws NumberFormatException, which is unchecked and leaves this method.
            ploy.setMask(Integer.valueOf(mask, 2));
        }
        // recpay_id is stored only when the ploy reports flag 1; the sign, charge and share calls
        // send it back under the same condition.
        if (ploy.hasFlag(1)) {
            ploy.setRecpayId(info.optString("recpay_id"));
        }
        JSONObject jProduct = info.getJSONObject("product");
        product.productName = jProduct.optString("name");
        // Overwrites the id that was sent with the server's value; if the reply lacks productid,
        // optString leaves it as an empty string.
        product.productId = jProduct.optString("productid");
        // optInt gives 0 when default_channel is missing or not numeric.
        product.default_channel = jProduct.optInt("default_channel");
        // appid, phone and phone_msg are assigned only when present, so a Product reused across
        // calls keeps earlier values for keys the new reply omits.
        if (jProduct.has("appid")) {
            product.app_id = jProduct.optString("appid");
        }

        if (jProduct.has("phone")) {
            product.phone = jProduct.optString("phone");
        }

        if (jProduct.has("phone_msg")) {
            product.phoneMsg = jProduct.optString("phone_msg");
        }

        JSONObject jPayment = jProduct.getJSONObject("payment");
        // The more URL likewise keeps its previous value when the key is absent.
        if (jPayment.has("more")) {
            product.morePayUrl = jPayment.optString("more");
        }

        // Each payment key that is present is stored with a fixed integer code as setFee's second
        // argument; absent keys leave that code's fee untouched. Because has() guards each call,
        // the -1 default is reached only for a non-numeric value such as "abc", while a numeric
        // string such as "6.5" becomes 6.5.
        if (jPayment.has("alipay")) {
            product.setFee(jPayment.optDouble("alipay", -1),
                    1);
        }

        if (jPayment.has("gold")) {
            product.setFee(jPayment.optDouble("gold", -1),
                    2);
        }

        if (jPayment.has("mmpay")) {
            product.setFee(jPayment.optDouble("mmpay", -1),
                    4);
        }

        if (jPayment.has("unipay")) {
            product.setFee(jPayment.optDouble("unipay", -1),
                    8);
        }

        if (jPayment.has("ct_sms")) {
            product.setFee(jPayment.optDouble("ct_sms", -1),
                    22);
        }

        if (jPayment.has("igame")) {
            product.setFee(jPayment.optDouble("igame", -1),
                    50);
        }
        if (jPayment.has("unionpay")) {
            product.setFee(jPayment.optDouble("unionpay", -1),
                    598);
        }
        if (jPayment.has("gamebase")) {
            // The log line prints true followed by the same fee that is passed to setFee.
            logger.info((Object) new StringBuilder(String.valueOf(jPayment.has("gamebase"))).append(" paymentJson.has(JSONGameBase)===").append(jPayment.optDouble("gamebase", -1)).toString());
            product.setFee(jPayment.optDouble("gamebase", -1),
                    100);
        }
        if (jPayment.has("unigame")) {
            logger.info((Object) new StringBuilder(String.valueOf(jPayment.has("unigame"))).append(" paymentJson.has(JSONUnibroad)===").append(jPayment.optDouble("unigame", -1)).toString());
            product.setFee(jPayment.optDouble("unigame", -1),
                    296);
        }
        if (jPayment.has("h5")) {
            logger.info((Object) new StringBuilder(String.valueOf(jPayment.has("h5"))).append(" paymentJson.has(JSONH5)===").append(jPayment.optDouble("h5", -1)).toString());
            product.setFee(jPayment.optDouble("h5", -1),
                    1298);
        }


        // Any exception in this block is swallowed. An avatar that is missing or shorter than 4
        // characters gives no photo; the fields after it are still read.
        JSONObject userjson = info.optJSONObject("account");

        // optJSONObject returns null when account is missing or is not an object, and payer is
        // then left untouched.
        if (userjson != null) {
            try {
                payer.setName(userjson.optString("name"));
                payer.setUserId(userjson.optString("userid"));
                // balance falls back to -1 when missing or non-numeric.
                payer.setBalance(userjson.optInt("balance", -1));

                String bigPhotoUrl = userjson.optString("avatar");
                String[] photos;
                try {
                    String photoUrl = buildImageUrl(bigPhotoUrl, false, 0);
                    photos = new String[]{photoUrl};
                } catch (MDKException e) {
                    photos = new String[0];
                }
                // The same one-element or empty array goes to both the large and small photo
                // lists, so the small list also holds the _L URL.
                payer.setLargePhotoUrls(photos);
                payer.setSmallPhotoUrls(photos);
                payer.setRecommend(userjson.optString("recommend"));

                // These two account values go into product, not payer; iep_switch is 0 when
                // missing.
                product.moreInfo = userjson.optString("more");
                product.iep_switch = userjson.optInt("iep_switch");
            } catch (Exception e) {
            }
        }
    }

    /**
     * A lighter form of the product query: it reads the product name, id, appid and a subset of
     * the payment keys. It leaves ploy, payer and the other Product fields as they were, and
     * throws JSONException when data, product or payment is missing.
     */
    public void queryQuickPayInfo(Product product)
            throws MDKException, JSONException {

        String strUrl = "https://game-api.sdkhost.example/game/2/trade/product/quickpay";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);

        String result = doPostWithToken(strUrl, data);

        JSONObject allinfo = new JSONObject(result);
        JSONObject info = allinfo.getJSONObject("data");

        info.optString("mask");

        JSONObject jProduct = info.getJSONObject("product");
        product.productName = jProduct.optString("name");
        product.productId = jProduct.optString("productid");
        if (jProduct.has("appid")) {
            product.app_id = jProduct.optString("appid");
        }

        JSONObject jPayment = jProduct.getJSONObject("payment");
        if (jPayment.has("mmpay")) {
            product.setFee(jPayment.optDouble("mmpay", -1),
                    4);
        }

        if (jPayment.has("unipay")) {
            product.setFee(jPayment.optDouble("unipay", -1),
                    8);
        }

        if (jPayment.has("ct_sms")) {
            product.setFee(jPayment.optDouble("ct_sms", -1),
                    22);
            // Logs the fee read back through getCurrentFee(22) right after it is stored.
            logger.debug((Object) new StringBuilder(String.valueOf(product.getCurrentFee(22))).append("  快捷支付天机空间").toString());
        }
        if (jPayment.has("igame")) {
            product.setFee(jPayment.optDouble("igame", -1),
                    50);
        }
        if (jPayment.has("gamebase")) {
            logger.info((Object) new StringBuilder(String.valueOf(jPayment.has("gamebase"))).append(" paymentJson.has(JSONGameBase)===").append(jPayment.optDouble("gamebase", -1)).toString());
            product.setFee(jPayment.optDouble("gamebase", -1),
                    100);
        }
        if (jPayment.has("unigame")) {
            logger.info((Object) new StringBuilder(String.valueOf(jPayment.has("unigame"))).append(" paymentJson.has(JSONUnibroad)===").append(jPayment.optDouble("unigame", -1)).toString());
            product.setFee(jPayment.optDouble("unigame", -1),
                    296);
        }
    }

    /**
     * Sends the product name, description and the order's fee, then stores the returned sign URL,
     * sign and trade number in alipay. total_fee uses Double's text form, so a fee of 6 is sent as
     * "6.0". sign_url, sign and trade_no are required; if a later one is missing, the
     * JSONException leaves the fields already written in place.
     */
    public void signAlipay(Product product, PayOrder alipay,
                           PayPloy ploy) throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/alipay/signv2";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);
        data.put("subject", product.productName);
        data.put("body", product.productDesc);
        data.put("total_fee", new StringBuilder(String.valueOf(alipay.fee)).toString());

        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result).getJSONObject("data");

        alipay.signUrl = info.getString("sign_url");
        alipay.sign = info.getString("sign");
        alipay.tradeNumber = info.getString("trade_no");
        // app_trade_no is optional in the reply; without it ExtendTradeNumber keeps its previous
        // value.
        if (info.has("app_trade_no"))
            alipay.ExtendTradeNumber = info.getString("app_trade_no");
    }

    /**
     * Sends back the sign and trade_no that signMomoPay stored on the same PayOrder, so
     * signMomoPay must run first. The reply is discarded, and it declares the broad Exception
     * rather than the specific types the other methods use.
     */
    public void chargeMomoPay(PayOrder momoPay, PayPloy ploy) throws Exception {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/momo/charge";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("sign", momoPay.sign);
        data.put("trade_no", momoPay.tradeNumber);
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        doPostWithToken(strUrl, data);
    }

    /**
     * Like signAlipay but sends no subject or body and reads no sign URL; the sign and trade
     * number it stores are what chargeMomoPay later posts.
     */
    public void signMomoPay(Product product, PayOrder momoPay,
                            PayPloy ploy) throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/momo/sign";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);
        data.put("total_fee", new StringBuilder(String.valueOf(momoPay.fee)).toString());
        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result)
                .getJSONObject("data");

        momoPay.sign = info.getString("sign");
        momoPay.tradeNumber = info.getString("trade_no");
        if (info.has("app_trade_no"))
            momoPay.ExtendTradeNumber = info.getString("app_trade_no");
    }

    /**
     * Besides sign and trade number, the reply must carry pay_code, order_count, appid and appkey.
     * getInt accepts a numeric string such as "3" but throws JSONException for non-numeric text.
     */
    public void signMmPay(Product product, MMPay.MMPayInfo mmPay,
                          PayPloy ploy) throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/mmpay/sign";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);
        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }

        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result)
                .getJSONObject("data");

        mmPay.sign = info.getString("sign");
        mmPay.tradeNumber = info.getString("trade_no");
        mmPay.payCode = info.getString("pay_code");
        mmPay.orderCount = info.getInt("order_count");
        mmPay.appId = info.getString("appid");
        mmPay.appKey = info.getString("appkey");
        if (info.has("app_trade_no"))
            mmPay.ExtendTradeNumber = info.getString("app_trade_no");
    }

    /**
     * The trade number is read from out_trade_no here, not from trade_no as in the Alipay, Momo
     * and MM calls.
     */
    public void signCmGamePay(Product product, MMBasePay.MMGamePayInfo mmPay,
                              PayPloy ploy) throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/sign/cmgame";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);
        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result)
                .getJSONObject("data");

        mmPay.sign = info.getString("sign");
        mmPay.tradeNumber = info.getString("out_trade_no");
        mmPay.payCode = info.getString("pay_code");
        logger.debug((Object) new StringBuilder("移动基地payCode=====").append(mmPay.payCode).toString());
        if (info.has("app_trade_no"))
            mmPay.ExtendTradeNumber = info.getString("app_trade_no");
    }

    /**
     * Adds device details to the request: mac only when TradeUtils returns a non-empty value, plus
     * imei, ip, app version and a secure sign. Eight reply fields are read with getString and are
     * required; company, game and phone fall back to empty strings.
     */
    public void signUniPay(Product product, UniPay.UniPayInfo uniPay, PayPloy ploy,
                           Context context) throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/unipay/sign";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);
        data.put("channel", uniPay.channel);
        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String mac = TradeUtils.getMacAddress(context);
        if (!TextUtil.isEmpty((CharSequence) mac)) {
            data.put("mac", mac);
        }
        data.put("imei", TradeUtils.getImei(context));
        data.put("ip", TradeUtils.getIpAddress());
        data.put("channel", uniPay.channel);
        data.put("appversion", TradeUtils.getAppVersion(context));
        data.put("secure_sign", TradeUtils.getSecureSign());

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result)
                .getJSONObject("data");

        uniPay.sign = info.getString("sign");
        uniPay.tradeNumber = info.getString("trade_no");
        uniPay.cpCode = info.getString("cp_code");
        uniPay.vacCode = info.getString("vac_code");
        uniPay.vacMode = info.getString("vac_mode");
        uniPay.cpId = info.getString("cpid");
        uniPay.company = info.optString("company");
        uniPay.game = info.optString("game");
        uniPay.phone = info.optString("phone");
        uniPay.notifyUrl = info.getString("notify_url");
        uniPay.appId = info.getString("appid");
        if (info.has("app_trade_no")) {
            uniPay.ExtendTradeNumber = info.getString("app_trade_no");
        }
    }

    /**
     * Posts the signature, product id, optional app_trade_no and recpay_id, and secure_sign. sign,
     * out_trade_no, softcode, keys, company and gamename must be present, while softgood falls
     * back to an empty string and money to 0.
     */
    public void signUniGamePay(Product product,
                               UniGamePay.UniGamePayInfo uniPay,
                               PayPloy ploy,
                               Context context) throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/sign/unigame";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);

        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        TradeUtils.getMacAddress(context);
        data.put("secure_sign", TradeUtils.getSecureSign());

        String result = doPostWithToken(strUrl, data);
        JSONObject info = new JSONObject(result)
                .getJSONObject("data");

        uniPay.sign = info.getString("sign");
        uniPay.tradeNumber = info.getString("out_trade_no");
        uniPay.softCode = info.getString("softcode");
        uniPay.keys = info.getString("keys");
        uniPay.company = info.getString("company");
        uniPay.softGood = info.optString("softgood");
        uniPay.money = info.optInt("money");
        uniPay.gameName = info.getString("gamename");

        if (info.has("app_trade_no")) {
            uniPay.ExtendTradeNumber = info.getString("app_trade_no");

        }
        logger.debug((Object) new StringBuilder("uniPay.tradeNumber=").append(uniPay.tradeNumber).append(
                "  uniPay.softcode").append(uniPay.softCode).append(
                "uniPay.company ").append(uniPay.company).append(
                "uniPay.softgood").append(uniPay.softGood).append(
                "uniPay.money=").append(uniPay.money).append(
                "uniPay.gamename").append(uniPay.gameName).toString());
    }


    /**
     * Stores sign, trade number and pay_code; submitCtePay later sends this trade number back with
     * the order id.
     */
    public void signCtePay(Product product, CtePay.CtePayInfo ctePay,
                           PayPloy ploy) throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/ctepay/sign";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);

        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result).getJSONObject("data");

        ctePay.sign = info.getString("sign");
        ctePay.tradeNumber = info.getString("trade_no");
        ctePay.payCode = info.getString("pay_code");
        if (info.has("app_trade_no"))
            ctePay.ExtendTradeNumber = info.getString("app_trade_no");
    }

    /**
     * total_fee is read as a string and parsed with Double.valueOf, so "6.00" or a JSON number 6
     * becomes 6.0; non-numeric text throws NumberFormatException.
     */
    public void signIgame(Product product, IGamePay.IGamePayInfo ctePay, PayPloy ploy)
            throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/sign/igame";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);

        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result).getJSONObject("data");

        ctePay.sign = info.getString("sign");
        ctePay.tradeNumber = info.getString("trade_no");
        ctePay.fee = Double.valueOf(info.getString("total_fee"));
        if (info.has("app_trade_no"))
            ctePay.ExtendTradeNumber = info.getString("app_trade_no");
    }

    /**
     * Reads tn and merchant_id along with sign and trade number; the debug line prints the order's
     * fee, which this method does not set.
     */
    public void signUnionPay(Product product, UPPay.UPPayInfo uppay, PayPloy ploy)
            throws MDKException, JSONException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/sign/unionpay";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("productid", product.productId);

        if (!TextUtil.isEmpty((CharSequence) product.extendNumber)) {
            data.put("app_trade_no", product.extendNumber);
        }
        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        String result = doPostWithToken(strUrl, data);

        JSONObject info = new JSONObject(result).getJSONObject("data");
        uppay.sign = info.getString("sign");
        uppay.tradeNumber = info.getString("trade_no");
        uppay.tn = info.getString("tn");
        uppay.merchantId = info.getString("merchant_id");
        if (info.has("app_trade_no"))
            uppay.ExtendTradeNumber = info.getString("app_trade_no");
        logger.debug((Object) new StringBuilder("银联支付=========sign=").append(uppay.sign).append(
                ",tradeNumber=").append(uppay.tradeNumber).append(
                ",fee=").append(uppay.fee).toString());
    }

    /**
     * Unlike the trade calls it sends no signature field. It posts the user id, external number
     * and product id, plus recpay_id under the usual flag, and ignores the reply.
     */
    public void shareIep(String userId, String productid,
                         String externalno, PayPloy ploy)
            throws MDKException {
        String strUrl = "https://game-api.sdkhost.example/game/2/share/iep";
        Map<String, String> data = new HashMap<String, String>();
        data.put("userid", userId);
        data.put("app_trade_no", externalno);
        data.put("productid", productid);

        if (ploy.hasFlag(1)) {
            data.put("recpay_id", ploy.getRecpayId());
        }

        doPostWithToken(strUrl, data);
    }

    /**
     * trade_no is the value signMmPay stored on the same info object, sent together with that
     * object's trade_id and order_id.
     */
    public void submitMmPay(Product product, MMPay.MMPayInfo mmPay)
            throws MDKException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/mmpay/submit";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("trade_no", mmPay.tradeNumber);
        data.put("trade_id", mmPay.tradeId);
        data.put("order_id", mmPay.orderId);

        doPostWithToken(strUrl, data);
    }

    /**
     * Sends the trade number stored by signCtePay with the order id held on the same info object.
     */
    public void submitCtePay(Product product, CtePay.CtePayInfo ctePay)
            throws MDKException {
        String strUrl = "https://game-api.sdkhost.example/game/2/trade/ctepay/submit";

        Map<String, String> data = new HashMap<String, String>();
        data.put("signature", TradeUtils.getSignature());
        data.put("trade_no", ctePay.tradeNumber);
        data.put("order_id", ctePay.orderId);

        doPostWithToken(strUrl, data);
    }

    /**
     * Posts with no form data to a different host and discards the reply, so the caller sees only
     * whether doPostWithToken throws.
     */
    public void querySmsCount() throws MDKException {
        String strUrl = "https://game.sdkhost.example/charge/sms/cm/count";
        doPostWithToken(strUrl, null);
    }

    /**
     * Builds an image URL that nests the file under its first two and next two characters as
     * directories. type picks the folder, and smallImage picks the _S or _L suffix before .jpg.
     */
    private static String buildImageUrl(String filename, boolean smallImage,
                                        int type) throws MDKException {
        // Rejects null and names shorter than 4 characters, which the substring calls below need;
        // queryProductInfo turns this MDKException into an empty photo list.
        if (filename == null || filename.length() < 4) {
            throw new MDKException(MDKError.CLIENT_PARAMETERS, "图片地址不合法");
        }
        String subdir;
        switch (type) {
            // default shares the branch with case 0, so any type other than 1, 2 or 3 uses the
            // /album/ folder.
            default:
            case 0:
                //头像
                subdir = "/album/";
                break;
            case 1:
                //实况图
                subdir = "/feedimage/";
                break;
            case 2:
                //聊天图
                subdir = "/chatimage/";
                break;
            // This is the last case, so no break is needed before the switch ends.
            case 3:
                //群聊天图
                subdir = "/gchatimage/";

        }
        StringBuilder sb = new StringBuilder();
        sb.append("http://img.sdkhost.example").append(subdir)
                .append(filename.substring(0, 2)).append("/")
                .append(filename.substring(2, 4));
        sb.append("/").append(filename);

        if (smallImage)
            sb.append("_S");
        else
            sb.append("_L");
        sb.append(".jpg");
        return sb.toString();
    }
}
