package com.talvetra.gamesdk.api;

/**
 * 我的问题: the server's page of the feedback the signed-in user has sent.
 */
public class MDKMyQuestionsActivity extends MDKQuickWebLoginActivity {

	@Override
	String getPageUrl() {
		return "https://game.sdk-host.example/feedback/?action=myIssuePage";
	}
}
