package com.talvetra.gamesdk.api;

/**
 * Holds intent actions, extra keys and request constants. The abstract modifier together with the
 * private constructor prevents instances.
 */
public abstract class MDKIntentKey {

	/**
	 * 调取陌陌SSO授权的Action
	 */
	static final String SSO_ACTION = "com.talvetra.momo.action.AUTHORIZE";
	/**
	 * 调取陌陌支付的Action
	 */
	static final String PAY_ACTION = "com.talvetra.momo.action.MDK_PAY";
	/**
	 * 调取陌陌意见反馈的Action
	 */
	static final String FEEDBACK_ACTION = "com.talvetra.momo.action.FEEDBACK";
	/**
	 * 跳转到一个用户的信息页面
	 */
	static final String USERPROFILE_ACTION = "com.talvetra.momo.action.USERPROFILE";
	/**
	 * 跳转到一个群的信息页面
	 */
	static final String GROUPPROFILE_ACTION = "com.talvetra.momo.action.GROUPPROFILE";
	/**
	 * 跳转到贴吧页面
	 */
	static final String TIEBA_ACTION = "com.talvetra.momo.action.TIEBA";
	/**
	 * 调起陌陌分享的Action
	 */
	static final String SHARE_ACTION = "com.talvetra.momo.action.SHARE";

	/**
	 * 回调路径 和 code
	 */
	public static final String BACKIDENTIFIER = "backIdentifier";
	/**
	 * 授权登录返回字段
	 */
	static final String MOMOID = "momoid";
	/**
	 * Fields without public are visible only within com.talvetra.gamesdk.api.
	 */
	static final String SEX = "sex";
	static final String KEY_SHARE_IMAGE_URL = "imageUrl";
	static final String PROFILE = "profile";
	/**
	 * USERID ("user_id") and USER_ID ("key_userid") are different keys, so swapping them changes
	 * which extra is read or written.
	 */
	public static final String USERID = "user_id";
	public static final String GROUPID = "group_id";
	/**
	 * CALLBACK ("callback") and KEY_SHARE_CALLBACK ("callback_id") are distinct keys and not
	 * interchangeable.
	 */
	static final String CALLBACK = "callback";
	public static final String LAUNCHTYPE = "launchType";
	static final String KEY_SHARE_CALLBACK = "callback_id";

	/**
	 * key-value 应用包名
	 */
	static final String PACKAGENAME = "packagename";
	/**
	 * key-value 陌陌重定向URL
	 */
	static final String REDIRECTURL = "redirecturl";

	/**
	 * tokenKEY
	 */
	public static final String TOKEN = "token";

	/**
	 * key-value 应用名字
	 */
	static final String ACTION = "tuyooDdz";

	/**
	 * key-value 应用appid
	 */
	static final String APPID = "appid";
	/**
	 * key-value 应用appsecret
	 */
	static final String APPSECRET = "appsecret";

	/**
	 * 陌陌分享时候内容标示key
	 */
	static final String KEY_SHARE_TYPE = "share_type";

	/**
	 * 陌陌分享时候透传参数cpparam标志符
	 */
	static final String CPPARAM = "cpparam";
	/**
	 * 陌陌分享时候 支持scheme的标示符
	 */
	static final String KEY_SHARE_SCHEME = "scheme";
	/**
	 * 陌陌分享时候 summ标识符
	 */
	static final String KEY_SHARE_SUMM = "summ";
	/**
	 * 陌陌分享时候 内容标识符 text_share 传递简单文本时候 text/plain
	 * img_share分享图片或者照片的时候 传递本地图片href img_onlinelink_share
	 * 分享在线图片的时候 传递在线图片href或者网络链接
	 */
	static final String KEY_SHARE_CONTENT = "content";

	/**
	 * 捷豹(trade_sign) <br>
	 * 易支付（everypay）
	 */
	public static final String TRADE_SIGN = "trade_sign";
	/**
	 * 捷豹(trade_number) <br>
	 * 易支付（everpay-number）
	 */
	public static final String TRADE_NUMBER = "trade_number";

	/**
	 * key-value 商品名称, 10字以内的汉字
	 */
	static final String PRODUCT_SUBJECT = "product_subject";

	/**
	 * key-value 商品描述, 20字以内的汉字
	 */
	static final String PRODUCT_BODY = "product_body";

	/**
	 * key-value 商品总金额, 单位为元
	 */
	static final String PRODUCT_TOTALFEE = "product_totalfee";

	/**
	 * 游咗: (gold) RMB：(cost)
	 */
	public static final String TRADE_EXTENDNUMBER = "trade_extendnumber";

	/**
	 * 返回易支付是否支持 是否支持IEP支付 true：支持 false：不支持
	 */
	public static final String IEP_PAY = "iep";

	/**
	 * 映射字段
	 */
	static final String USER_ID = "key_userid";
	static final String REMOTE_ID = "remoteId";
	public static final String SDKVERSION = "sdk_version";

	/**
	 * 支付类型 -->1为游咗 2为人民币
	 */
	static final int TRADETYPE_GOLD = 1;
	static final int TRADETYPE_RMB = 2;

	/**
	 * 错误信息
	 */
	public static final String ErrorMessage = "emsg";

	public static final String PRODUCT_ID = "product_id";
	public static final String SHARE_FAIL = "share_fail";

	/**
	 * 基礎版本
	 */
	public static final int NEWSDKBASEVERSION = 100;

	/**
	 * Same value as KEY_SHARE_CONTENT, so both constants name the same extra on one Intent.
	 */
	static final String CONTENT = "content";
	static final String ICON = "icon";

	private MDKIntentKey() {

	}

}
