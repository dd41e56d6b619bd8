/*
 * Gathers the SDK's numeric error codes and user-facing error messages as interface constants,
 * which are implicitly public, static and final. Client-side codes are in the 40xxx range and
 * server-returned codes in the 30xxx range, and the message strings follow the codes.
 */
package com.talvetra.gamesdk.util;

public interface MDKError {

	/**
	 * Client codes mostly fall in the 401xx and 402xx bands, and codes within a band are not in
	 * declaration order.
	 */
	public final static int CLIENT_NET = 40200;// 网络

	public final static int CLIENT_LOGIN_FAIL = 40111;// 登录失败
	public final static int CLIENT_AUTH_REPEAT = 40101;// authtoken 并发
	public final static int CLIENT_AUTH_SSO_FAILED = 40103;// ssoauthtoken
															// 登录第二步失败
	public final static int CLIENT_AUTH_UNKNOWN = 40102;// 未登录，但调用了某个借口
	public final static int CLIENT_JSONFORMAT = 40104;// 网络json数据不解析
	public final static int CLIENT_PARAMETERS = 40105;// 参数不全 非法参数 Email账号密码为空
	public final static int CLIENT_NETWORK_UNFIND = 40106;// 无可用网路
	public final static int CLIENT_HTTP_STATUSERROR = 40107;// http状态错误
	public final static int CLIENT_INSTANLL_NOT = 40108;// 没有安装客户端
	public final static int CLIENT_BIND = 40110;// 正式账号登录不能调用绑定接口
	public final static int CLIENT_NORMAL_BIND = 40214;// 非一键登录未绑定账户不能调用绑定接口
	public final static int CLIENT_OTHER = 40201;// 其他不能map到服务器传来的状态码
	public final static int CLIENT_TIMEOUT = 40210;// 超时
	public final static int CLIENT_SSL = 40211;// SSL
	public final static int CLIENT_VERSION = 40212;// 客户端参数设置错误
	public final static int CLIENT_GUEST_USER = 40213;// 访问游客权限
	/**
	 * This code sits in its own 405xx band, apart from the other client codes.
	 */
	public final static int CLIENT_WEB_PAY_FAIL = 40500; // 获取订单失败

	// 客户端未知异常
	public final static int CLIENT_UNKNOWN = 40100;// 客户端未知异常
	
	/**
	 * This code sits in the 403xx band and has no message string of its own here.
	 */
	public final static int CLIENT_FRIEND_TRADE = 40323;

	// 服务器返回状态码
	public final static int SERVER_FAILED = 30500;// 服务器异常
	/**
	 * Server status codes from 30001 to 30006 cover tokens, SSO, sessions and API permission,
	 * while 30101, 30201, 30400 and 30500 are broader categories.
	 */
	public final static int SERVER_TOKEN_INVALIDATE = 30001;// authtoken非法或者已过期
	public final static int SERVER_TOKEN_EXPIRED = 30002;// ssoauthToken
															// 非法或者已过期（validate)
	public final static int SERVER_SSO_FAILED = 30003;// sso认证失败 未绑定
	public final static int SERVER_SSO_PARAME = 30004;// 绑定SSO认证参数错误
	public final static int SERVER_SESSION_INVALIDATE = 30005;// sessionToken非法或者已过期（3中两个在更新access_token时可能回返回）
	public final static int SERVER_API_AUTH = 30006;//接口无权限访问
	public final static int SERVER_OTHER = 30400;// 服务端其他异常（未知）

	public final static int SERVER_PARAME = 30101;// 服务器参数错误

	public static final int SERVER_BLOCK = 30201;// 封号

	/* 支付相关返回码 */
	public final static int SERVER_PAYING = 30210; // 有支付订单未完成
	/**
	 * Pay-related server codes run from 30210 to 30218 without gaps.
	 */
	public final static int SERVER_PAY_FAILED = 30211; // 支付支付失败
	public final static int SERVER_PAY_PRODUCT_NOTEXIST = 30212; // 支付的商品不存在
	public final static int SERVER_PAY_LOWBALANCE = 30213;// 当前余额不足以兑换该商品！
	public final static int SERVER_PAY_PARAME = 30214; // 支付参数错误
	public final static int SERVER_PAY_OTHER = 30215; // 支付其他未定义返回码
	public final static int SERVER_PAY_SIGN = 30216; // 支付sign签名错误
	public final static int SERVER_PAY_VERIFY = 30217; // 苹果支付验证错误
	public final static int SERVER_PAY_CHECK = 30218; // 校验苹果订单失败

	/* 分享相关返回码 */
	public final static int SHARE_RESULT_FAIL = 30600;

	// 请求结果字符串
	public final static String EMSG_NETWORK_UNAVAILABLE = "当前网络不可用，请检查";
	/**
	 * Several codes share wording. For example, EMSG_PARAME and EMSG_VERSION have identical text,
	 * so a shown message cannot tell those two causes apart.
	 */
	public final static String EMSG_HTTP_STATUSERROR = "网络请求失败，请稍后重试";
	public final static String EMSG_JSON = "服务器数据解析失败";
	public final static String EMSG_UNKNOWN = "请求失败，请重试";
	public final static String EMSG_PARAME = "客户端参数设置错误";
	public final static String EMSG_SSL = "网络认证失败，请确认手机时间正确";
	public final static String EMSG_VERSION = "客户端参数设置错误";
	public final static String EMSG_GUEST_MSG_MOMOBA = "您还是临时帐号，无法进入陌陌吧";
	public final static String EMSG_GUEST_MSG_PROFILE = "您还是临时帐号，无法访问个人资料";
	public final static String EMSG_GUEST_MSG_GROUP = "您还是临时帐号，无法访问群组资料";
	public final static String EMSG_AUTH = "权限验证失败";
	public final static String EMSG_LOGIN_FAIL="停服公告";
	public final static String EMSG_NORMAL_BIND="非一键登录未绑定账户不能调用绑定接口";
	public final static String EMSG_CLIENT_BINF="正式账号登录不能调用绑定接口";
	public final static String EMSG_CLIENT_INSTANLL_NOT="为安装陌陌客户端";
	public final static String EMSG_REQUEST_TIMEOUT = "网络请求超时";
	public final static String EMSG_SSL_SECURITY = "网络安全验证失败，请稍后重试";
}
