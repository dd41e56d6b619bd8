package com.talvetra.gamesdk.api;

import android.net.Uri;

/**
 * 问题详情: the server's page of the question whose id comes in the extra "id".
 */
public class MDKQuestionDetailActivity extends MDKQuickWebLoginActivity {

	@Override
	String getPageUrl() {
		return "https://game.sdk-host.example/feedback/?action=issuePage&id=" + Uri.encode(getIntent().getStringExtra("id"));
	}
}
