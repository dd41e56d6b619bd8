package com.talvetra.gamesdk.api;

/**
 * 提交反馈: the feedback page of the SDK's server; its close redirect (or back) ends the screen.
 */
public class MDKWebFeedbackActivity extends MDKQuickWebLoginActivity {

	@Override
	String getPageUrl() {
		return "https://game.sdk-host.example/feedback/?action=feedbackPage";
	}
}
