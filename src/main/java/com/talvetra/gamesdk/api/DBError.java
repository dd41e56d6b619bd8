/*
 * Numeric string codes, most paired with a short message, used to tag logged SDK events such as
 * auth, login, logout, share and heartbeat.
 */
package com.talvetra.gamesdk.api;

interface DBError {
	String DB_AUTH = "50102";
	String DBMSG_AUTH = "授权";

	String DB_REGIST = "50101";
	String DBMSG_REGIST = "调用注册接口";

	/**
	 * The only code here with no paired message constant.
	 */
	String DB_LOGIN_FAIL = "50031";
	// 服务器返回的json转换失败
	String DB_JSONFORMAT = "50030";
	String DBMSG_JSONFORMAT = "服务器数据解析失败";

	String DB_GAMESERVER = "50104";
	String DBMSG_GAMESERVER = "服务器信息";

	String DB_NO_LOGINLISTENER = "50132";
	String DBMSG_NO_LOGINLISTENER = "登录监听器为空";

	String DB_ACTIVE = "50106";
	String DBMSG_ACTIVE = "游戏进入前台";

	String DB_LOGOUT = "50105";
	String DBMSG_LOGOUT = "注销";

	String DB_SHARE = "50107";
	String DBMSG_SHARE = "分享";

	String DB_HEART_BEAT = "50111";
	String DBMSG_HEART_BEAT = "heartBeat Success";
}
