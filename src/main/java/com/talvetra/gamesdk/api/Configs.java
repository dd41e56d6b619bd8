/*
 * SDK-wide constants: activity request codes, service host names, the certificate file location,
 * storage path parts, error log file naming, and a table of substitute hosts.
 */
package com.talvetra.gamesdk.api;

import android.os.Environment;

import java.util.HashMap;

@SuppressWarnings("serial")
class Configs {
	static final int REQUEST_WEBBIND_ACTIVITY = 120;
	static final int REQUEST_TIPSACTIVITY = 121;
	static final int REQUEST_AUHT = 122;
	static final int POST_VIEW = 123;
	// 证书配置
	static final String APHost = "ap.vendor.example";
	static final String GAMEAPIHost = "game-api.vendor.example";
	static final String APIHost = "api.vendor.example";
	static final String CaFileName = "MomoRootCA.der";
	static final String CaFileUrl = "http://img.vendor.example/cache/900/cacerts/" + CaFileName;
	static final int IMJPort = 443;
	/**
	 * In seconds: 60 * 60 * 24 = 86400, one day.
	 */
	public static final long CHECK_VERSION_TIME = 60 * 60 * 24; // 版本更新检查频率
	/**
	 * Mutable at runtime, unlike the other settings here.
	 */
	public static boolean IS_IGNORE_CERTIFICATE = false;

	/**
	 * Read once, when the class is loaded.
	 */
	static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	static final String DIR_APPHOME = "immomosdk";
	/**
	 * Adds a separator only if the storage path lacks a trailing slash, e.g. "/sdcard" gives
	 * "/sdcard/immomosdk".
	 */
	static final String PATH_APP_HOME = PATH_SDCARD + (PATH_SDCARD.endsWith("/") ? "" : "/") + DIR_APPHOME;
	static final String DIR_APPCACHE = "cache";
	static final String DIR_APPCLOCK = "time";
	static final String DIR_KID = "momo_xxxa";

	static final String FILE_NAME_FAST_NAME = "ooon";
	static final String FILE_NAME_FAST_TOKEN = "oooa";
	static final String IS_LOGINQUICK = "isLoginQuick";

	static final String LOG_ERROR_PREFIX_OLD = "error_";
	static final String LOG_ERROR_PREFIX = "e";
	static final String LOG_ERROR_FILEEX = "_";
	static final String LocalPath = "immomosdk"; // 本地存储路径
	static final String RefereeHost = "referee.vendor.example";

	@SuppressWarnings("serial")
	static final HashMap<String, String> Hosts = new HashMap<String, String>() {
		{
			put(APIHost, "203.0.113.10");// 主接口
			put("img.cdn-vendor.example", "img.alt-vendor.example");// 图片
			put("m.vendor.example", "203.0.113.10");
			put("www.vendor.example", "203.0.113.10");
			put("cdnst.cdn-vendor.example", "cdnst.alt-vendor.example");
			put(RefereeHost, "203.0.113.20");
		}
	};
}
