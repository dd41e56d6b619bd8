package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.util.MDKUserType;

public class MDKLaunch {
	
	Log4Android log = new Log4Android(this);
	
	/**
	 * 获取进入陌陌吧Activity的intent
	 * @param context
	 * @return
	 * @throws MDKException 
	 */
	public Intent getMomobaActivityIntent(Context context) throws  MDKException {
		// The temporary-account check runs before the version check, so a quick-login user gets
		// error 40213 even on an old client.
		if (MDKMomo.defaultMDKMomo().getUserType() == MDKUserType.MDKUserTypeQuickLogin) {
			throw  new MDKException(40213, "您还是临时帐号，无法进入陌陌吧");
		}
		// Momo client versions below 98 are rejected with MDKSupportException before any intent is
		// built.
		if (SDKKit.defaultkit().getMomoVersion() < 98) {
			throw  new MDKSupportException();
		}
		
		Intent toCome = new Intent("com.talvetra.momo.action.TIEBA");
		// Limits resolution to the Momo app, so no other package can receive the extras below.
		toCome.setPackage("com.talvetra.momo");
		toCome.putExtra("packagename", context.getPackageName());
		toCome.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		toCome.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		toCome.putExtra("token", MDKAuthentication.defaultAuthentication().getAuthToken());
		// The same SDK version number is sent by all three Momo intents.
		toCome.putExtra("sdk_version", VersionInfo.MDKVersionCode);
		return toCome;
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
		// This page requires client version 203 or later.
		if (SDKKit.defaultkit().getMomoVersion() < 203) {
			throw  new MDKSupportException();
		}
		Intent toCome = new Intent("com.talvetra.momo.action.USERPROFILE");
		toCome.setPackage("com.talvetra.momo");
		toCome.putExtra("packagename", context.getPackageName());
		toCome.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		toCome.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		toCome.putExtra("token", MDKAuthentication.defaultAuthentication().getAuthToken());
		toCome.putExtra("sdk_version", VersionInfo.MDKVersionCode);
		toCome.putExtra("user_id", key);
		return toCome;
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
		// Group profiles open through a view URI and require client version 113 or later.
		if (SDKKit.defaultkit().getMomoVersion() < 113) {
			log.d("getGroupProfileActivityIntent MDKSupportException");
			throw  new MDKSupportException();
		}

		String data_prev = "momochat://talvetra.com?goto=";
		String data = data_prev + "[" + "GroupProfile" + "|" + "goto_group_profile" + "|" + key + "]";

		log.d("data====="+data);
		Intent toCome = new Intent(Intent.ACTION_VIEW);
		toCome.setPackage("com.talvetra.momo");
		toCome.setData(Uri.parse(data));
		
		toCome.putExtra("packagename", context.getPackageName());
		toCome.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		toCome.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		toCome.putExtra("token", MDKAuthentication.defaultAuthentication().getAuthToken());
		toCome.putExtra("sdk_version", VersionInfo.MDKVersionCode);
		toCome.putExtra("group_id", key);
		return toCome;
	}

	public Intent getPersionalCenterActivityIntet(Context context) {
		Intent toCome = new Intent(context, MDKPersionalCenterActivity.class);
		return toCome;
	}
	
	Intent getMyQuestionsActivityIntet(Context context) {
		Intent toCome = new Intent(context, MDKMyQuestionsActivity.class);
		return toCome;
	}
	
	Intent getTipsActivity(Context context, boolean isQuickLogin) {
		Intent toCome = new Intent(context, MDKTipsActivity.class);
		// The extra key is "isLoginQuick", not the parameter name.
		toCome.putExtra("isLoginQuick", isQuickLogin);
		return toCome;
	}
}
