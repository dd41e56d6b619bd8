/*
 * Builds Intents that open screens either in the separate package com.talvetra.momo or in this
 * SDK's own activities. The three external-screen methods follow one order: reject a quick-login
 * user type with MDKException code 40213, reject an installed version below a per-screen minimum
 * with MDKSupportException, then attach the caller's package name, app key, secret, auth token and
 * SDK version code read from the MDKAuthentication singleton. The user and group profile methods
 * also pass the given key. The remaining methods target local activity classes and add no
 * credentials.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.util.MDKUserType;

public class MDKLaunch {
	
	/**
	 * Logger bound to this instance; only the group-profile path writes to it.
	 */
	Log4Android log = new Log4Android(this);
	
	/**
	 * 获取进入陌陌吧Activity的intent
	 * @param context
	 * @return
	 * @throws MDKException 
	 */
	public Intent getMomobaActivityIntent(Context context) throws  MDKException {
		// The account check runs before the version check, so a temporary account gets code 40213
		// even when the installed version is also too old.
		if (MDKMomo.defaultMDKMomo().getUserType() == MDKUserType.MDKUserTypeQuickLogin) {
			throw  new MDKException(40213, "您还是临时帐号，无法进入陌陌吧");
		}
		// Minimum version for this screen is 98; a reported version of 97 throws
		// MDKSupportException.
		if (SDKKit.defaultkit().getMomoVersion() < 98) {
			throw  new MDKSupportException();
		}
		
		Intent intent = new Intent("com.talvetra.momo.action.TIEBA");
		// Setting the package makes the intent resolve only within that package, not in any other
		// app declaring the same action.
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		intent.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		intent.putExtra("token", MDKAuthentication.defaultAuthentication().getAuthToken());
		intent.putExtra("sdk_version", VersionInfo.MDKVersionCode);
		return intent;
	}
	
	/**
	 * 获取进入某人资料页面的intent
	 * @param key 用户id
	 * @param context
	 * @return
	 * @throws MDKException
	 */
	Intent getUserProfileActivityIntent(String key, Context context) throws  MDKException {
		if (MDKMomo.defaultMDKMomo().getUserType() == MDKUserType.MDKUserTypeQuickLogin) {
			throw  new MDKException(40213, "您还是临时帐号，无法访问个人资料");
		}
		// This screen needs version 203, the highest minimum of the three checks.
		if (SDKKit.defaultkit().getMomoVersion() < 203) {
			throw  new MDKSupportException();
		}
		Intent intent = new Intent("com.talvetra.momo.action.USERPROFILE");
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		intent.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		intent.putExtra("token", MDKAuthentication.defaultAuthentication().getAuthToken());
		intent.putExtra("sdk_version", VersionInfo.MDKVersionCode);
		intent.putExtra("user_id", key);
		return intent;
	}
	
	/**
	 * 获取进入群聊资料页面的intent
	 * @param key 群的key
	 * @param context
	 * @return
	 * @throws MDKException
	 */
	public Intent getGroupProfileActivityIntent(String key, Context context) throws  MDKException {
		if (MDKMomo.defaultMDKMomo().getUserType() == MDKUserType.MDKUserTypeQuickLogin) {
			throw  new MDKException(40213, "您还是临时帐号，无法访问群组资料");
		}
		if (SDKKit.defaultkit().getMomoVersion() < 113) {
			log.d("getGroupProfileActivityIntent MDKSupportException");
			throw  new MDKSupportException();
		}

		String data_prev = "momochat://talvetra.com?goto=";
		String data = data_prev + "[" + "GroupProfile" + "|" + "goto_group_profile" + "|" + key + "]";

		log.d("data====="+data);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage("com.talvetra.momo");
		intent.setData(Uri.parse(data));
		
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		intent.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		intent.putExtra("token", MDKAuthentication.defaultAuthentication().getAuthToken());
		intent.putExtra("sdk_version", VersionInfo.MDKVersionCode);
		intent.putExtra("group_id", key);
		return intent;
	}

	/**
	 * These builders skip the account and version checks and point at activity classes in the
	 * calling app.
	 */
	public Intent getPersionalCenterActivityIntet(Context context) {
		return new Intent(context, MDKPersionalCenterActivity.class);
	}
	
	Intent getMyQuestionsActivityIntet(Context context) {
		return new Intent(context, MDKMyQuestionsActivity.class);
	}
	
	Intent getTipsActivity(Context context, boolean isQuickLogin) {
		Intent intent = new Intent(context, MDKTipsActivity.class);
		// The flag is stored under the key isLoginQuick, so the receiving activity must read it by
		// that exact name.
		intent.putExtra("isLoginQuick", isQuickLogin);
		return intent;
	}
}
