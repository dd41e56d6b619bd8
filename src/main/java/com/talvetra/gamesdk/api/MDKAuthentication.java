/*
 * Process-wide singleton. initWithAppinfo must run first: it stores the app id, redirect URL and
 * scheme, reads the manifest secret and loads the saved values. Until then mPreferences is null
 * and the setters change memory only. Each setter writes every saved field back at once through
 * save. The quick token falls back to a file copy while the saved one is empty.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvetra.gamesdk.util.MDKUserType;

/**
 * 应用信息和授权信息。token、类型、用户类型等保存在 SharedPreferences 里，重启后仍在；
 * 一键登录的 token 另存一份在外部存储的文件中。
 */
class MDKAuthentication {

	private static final String PREFERENCE_NAME = "mdk_auth";
	private static MDKAuthentication mInstance = null;

	private SharedPreferences mPreferences = null;
	private String appKey = null;
	/**
	 * Starts as empty rather than null, and initWithAppinfo keeps it non-null.
	 */
	private String appSecret = "";
	private String redirectUrl = null;
	private String scheme = null;
	private String authToken = "";
	private String type = MDKMomo.COMMOM;
	private String authTokenQuick = "";
	private String time = "";
	private String name = "";
	private MDKUserType userType = MDKUserType.MDKUserTypeUnkown;

	private MDKAuthentication() {
	}

	public static synchronized MDKAuthentication defaultAuthentication() {
		if (mInstance == null) {
			mInstance = new MDKAuthentication();
		}
		return mInstance;
	}

	/**
	 * appsecret 取自 AndroidManifest.xml 中 application 下的 meta-data "appsecret"
	 */
	void initWithAppinfo(String appid, String redirectUrl, String scheme, Context context) {
		this.appKey = appid;
		this.redirectUrl = redirectUrl;
		this.scheme = scheme;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object secret = metaData == null ? null : metaData.get("appsecret");
			// The meta-data value is turned into text whatever its type, so a numeric secret
			// becomes its decimal string.
			appSecret = secret == null ? "" : secret.toString();
		} catch (PackageManager.NameNotFoundException e) {
			appSecret = "";
		}
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		authToken = mPreferences.getString("token", "");
		type = mPreferences.getString("type", MDKMomo.COMMOM);
		authTokenQuick = mPreferences.getString("token_quick", "");
		time = mPreferences.getString("time", "");
		name = mPreferences.getString("name", "");
		userType = MDKUserType.getUserType(mPreferences.getInt("user_type", 0));
	}

	private void save() {
		if (mPreferences != null) {
			// All six keys are rewritten on every change, and commit writes at once on the calling
			// thread.
			mPreferences.edit().putString("token", authToken).putString("type", type).putString("token_quick", authTokenQuick)
					.putString("time", time).putString("name", name).putInt("user_type", userType.getFlag()).commit();
		}
	}

	public boolean isAuthorized() {
		// Authorization depends on authToken alone; the quick token is not checked.
		return !StringUtils.isEmpty(authToken);
	}

	/** "quick" 或 "commom"，不为 null */
	public String getType() {
		return type;
	}

	public String getAuthToken() {
		return authToken;
	}

	void setAuthToken(String token, String type) {
		this.authToken = token;
		this.type = type;
		save();
	}

	/** 没有保存时读外部存储中的一键登录 token 文件 */
	public String getAuthTokenQuick() {
		// The file is read on every call while the saved value is empty; a null from the file
		// comes back as an empty string.
		if (StringUtils.isEmpty(authTokenQuick)) {
			String token = QuickSaveAndGetFromFileUtil.getTokenQuick();
			return token == null ? "" : token;
		}
		return authTokenQuick;
	}

	void setAuthTokenQuick(String token) {
		this.authTokenQuick = token;
		save();
		// The file copy is written after the preferences, and clearAuth leaves it alone, so a
		// quick token survives a logout.
		QuickSaveAndGetFromFileUtil.saveTokenQuick(token);
	}

	public String getTime() {
		return time;
	}

	void setTime(String time) {
		this.time = time;
		save();
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
		save();
	}

	public MDKUserType getUserType() {
		return userType;
	}

	void setUserType(MDKUserType userType) {
		this.userType = userType;
		save();
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getScheme() {
		return scheme;
	}

	/** 清除授权：token、一键登录 token（文件除外）、类型、用户类型、时间和昵称 */
	void clearAuth() {
		// The app id, secret, redirect URL and scheme are kept; only the login state is reset and
		// saved.
		authToken = "";
		type = MDKMomo.COMMOM;
		authTokenQuick = "";
		time = "";
		name = "";
		userType = MDKUserType.MDKUserTypeUnkown;
		save();
	}
}
