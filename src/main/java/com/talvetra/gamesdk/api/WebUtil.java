package com.talvetra.gamesdk.api;

import android.content.Intent;

class WebUtil {

	/**
	 * Result of a bind finished on the SDK's web page: the sex and icon the page sent, the new
	 * profile (a JSON string) and the current token.
	 */
	static Intent getBindSuccess(String gender, String icon, String profile) {
		Intent intent = new Intent();
		intent.putExtra(MDKIntentKey.SEX, gender);
		intent.putExtra(MDKIntentKey.ICON, icon);
		intent.putExtra(MDKIntentKey.PROFILE, profile);
		intent.putExtra(MDKIntentKey.TOKEN, MDKAuthentication.defaultAuthentication().getAuthToken());
		return intent;
	}
}
