package com.talvetra.gamesdk.api;

/**
 * 绑定手机: the bind page of the SDK's server. Its bind_success redirect returns RESULT_OK with
 * WebUtil.getBindSuccess's extras ("token", "profile"), and close returns RESULT_CANCELED.
 */
public class MDKWebBindActivity extends MDKQuickWebLoginActivity {

	@Override
	String getPageUrl() {
		return "https://game.sdk-host.example/register/?action=bindPage";
	}
}
