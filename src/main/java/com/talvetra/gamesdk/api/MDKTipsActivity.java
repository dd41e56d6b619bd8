/*
 * Shows one of two tip screens from a layout resource, chosen by the boolean isLoginQuick extra.
 * The quick-login case opens MDKWebBindActivity for a result so the user can bind a phone; the
 * other case opens the client download URL through an ACTION_VIEW intent. A successful bind result
 * marks the user as MDKUserTypeQuickLoginBind and, when the result carries data, passes that data
 * back to this activity's caller and finishes.
 */
package com.talvetra.gamesdk.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.gamesdk.util.MDKUserType;

public class MDKTipsActivity extends BaseActivity {

	private TextView mTvTitle = null;
	private TextView mTvContent = null;
	private Button mButton = null;
	public static final int REQUEST_AUHT = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "mdk_activity_tips"));

		// The starting intent must carry extras; a missing isLoginQuick key reads as false and
		// selects the download branch.
		boolean isQuick = getIntent().getExtras().getBoolean("isLoginQuick");

		mTvTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "textView1"));
		mTvContent = (TextView) findViewById(MResource.getIdByName(this, "id", "textView2"));
		mButton = (Button) findViewById(MResource.getIdByName(this, "id", "mdk_tips_button"));

		if (isQuick) {
			mTvTitle.setText("修改资料和访问讨论区需要:");
			mTvContent.setText("1.绑定手机                                      \n2.下载陌陌客户端                          \n3.使用手机号登录陌陌                  ");
			mButton.setText("绑定手机");
			mButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent it = new Intent(MDKTipsActivity.this, MDKWebBindActivity.class);
					startActivityForResult(it, REQUEST_AUHT);
				}
			});

		} else {
			mTvTitle.setText("安装陌陌客户端即可:");
			mTvContent.setText("1.提高账号安全                  \n2.修改昵称和头像              \n3.访问陌陌吧                      ");
			mButton.setText("下载陌陌客户端");
			mButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(MDKMomo.defaultMDKMomo().getMomoAPKDownloadUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_AUHT:
			switch (resultCode) {
			case RESULT_OK:
				// The user type changes on any RESULT_OK, but the screen closes only when the
				// result carries data.
				MDKAuthentication.defaultAuthentication().setUserType(MDKUserType.MDKUserTypeQuickLoginBind);
				if (data != null) {
					setResult(RESULT_OK, data);
					finish();
				}

				break;
			}
			break;
		}
	}
}
