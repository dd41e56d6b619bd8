/*
 * Collects feedback text plus one of four categories and submits it on a background task. The four
 * tab views and mType are kept in step: each tab click sets mType and then calls onTabChanged to
 * mark only that tab selected. A submit click checks the text length and passes the text and mType
 * to FeedBackTask. FeedBackTask shows a cancellable progress dialog, calls MDKOperate.feedback,
 * and on success either finishes the screen with a toast or, when MDKMomo reports its app is not
 * installed, calls showDialog. initView must run before initEvent, because the listeners are
 * attached to the fields that initView fills.
 */
package com.talvetra.gamesdk.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * @brief 意见反馈
 */
public class MDKFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * onClick only ever sets values 0 to 3, and the initial 0 makes the first tab start out
	 * selected.
	 */
	private int mType = 0; // 0:提交咨询 1:提交建议 2:提交故障 3:提交投诉
	private ImageView mSubmit = null;
	private EditText mEtContent = null;

	private LinearLayout zixun = null;
	private LinearLayout jianyi = null;
	private LinearLayout guzhang = null;
	private LinearLayout tousu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and ids are looked up by name through MResource.getIdByName, so these strings
		// must match the resource names exactly.
		setContentView(MResource.getIdByName(this, "layout",
				"mdk_feedback_tab"));
		initView();
		initEvent();
	}

	private void initView() {
		mEtContent = (EditText) findViewById(MResource.getIdByName(this, "id",
				"mdk_feedback_edit"));
		zixun = (LinearLayout) findViewById(MResource.getIdByName(this, "id",
				"contact_tab_zixun"));
		jianyi = (LinearLayout) findViewById(MResource.getIdByName(this, "id",
				"contact_tab_jianyi"));
		guzhang = (LinearLayout) findViewById(MResource.getIdByName(this, "id",
				"contact_tab_guzhang"));
		tousu = (LinearLayout) findViewById(MResource.getIdByName(this, "id",
				"contact_tab_tousu"));
		mSubmit = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"mdk_feedback_submit"));
		// This runs after all four tabs are looked up, because onTabChanged calls methods on each
		// of them and would fail on a null field.
		onTabChanged(mType);
	}

	private void initEvent() {
		mSubmit.setOnClickListener(this);
		zixun.setOnClickListener(this);
		jianyi.setOnClickListener(this);
		guzhang.setOnClickListener(this);
		tousu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. On submit, the text must have a trimmed length from 1 to
		// 300. For example, "   " gives 0 and a 301-character text gives over 300, and both only
		// show a toast. A text that passes is sent untrimmed, together with the current mType.
		if (v == mSubmit) {
			// 提交
			if (mEtContent.getText().toString().trim().length() == 0)
				Toast.makeText(this, "请输入有效内容", Toast.LENGTH_SHORT).show();
			else if (mEtContent.getText().toString().trim().length() > 300)
				Toast.makeText(this, "请输入少于300字的内容", Toast.LENGTH_SHORT)
						.show();
			else
				execAsyncTask(new FeedBackTask(this, mEtContent.getText()
						.toString(), mType));
		}
		else if (v == zixun) {
			mType = 0;
			this.onTabChanged(mType);
		}
		else if (v == jianyi) {
			mType = 1;
			this.onTabChanged(mType);
		}
		else if (v == guzhang) {
			mType = 2;
			this.onTabChanged(mType);
		}
		else if(v == tousu){
			mType = 3;
			this.onTabChanged(mType);
		}
	}

	/**
	 * Only called from onTaskSuccess. The positive button opens the URL from
	 * MDKMomo.getMomoAPKDownloadUrl() with ACTION_VIEW, and the negative button has a null
	 * listener, so it just closes the dialog.
	 */
	private void showDialog() {
		Dialog d = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("提交成功。您需要下载陌陌客户端才能够查看客服反馈。")
				.setNegativeButton("取消", null)
				.setPositiveButton("下载陌陌客户端",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse(MDKMomo
										.defaultMDKMomo().getMomoAPKDownloadUrl());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							}
						}).create();
		// getWindow() is called after create(), so the dialog's window already exists when the
		// soft input mode is set.
		d.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		d.show();
	}

	/**
	 * Leaves exactly one tab selected for positions 0 to 3; any other position changes nothing.
	 */
	private void onTabChanged(int position) {
		switch (position) {
		case 0:
			zixun.setSelected(true);
			jianyi.setSelected(false);
			guzhang.setSelected(false);
			tousu.setSelected(false);
			break;
		case 1:
			zixun.setSelected(false);
			jianyi.setSelected(true);
			guzhang.setSelected(false);
			tousu.setSelected(false);
			break;
		case 2:
			zixun.setSelected(false);
			jianyi.setSelected(false);
			guzhang.setSelected(true);
			tousu.setSelected(false);
			break;
		case 3:
			zixun.setSelected(false);
			jianyi.setSelected(false);
			guzhang.setSelected(false);
			tousu.setSelected(true);
			break;
		}
	}

	// 异步任务提交意见反馈
	private class FeedBackTask extends BaseTask<Object, Object, Boolean> {
		/**
		 * Created in onPreTask, so it stays null until then; onTaskFinish checks for that.
		 */
		private MProgressDialog dialog;
		private String desc;
		private int type;

		@Override
		protected void onPreTask() {
			dialog = new MProgressDialog(MDKFeedbackActivity.this);
			dialog.setTitle("请求提交中");
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog asks the task itself to stop with
					// cancel(true).
					FeedBackTask.this.cancel(true);
				}
			});
			dialog.show();
		}

		public FeedBackTask(Context context, String desc, int type) {
			super(context);
			this.desc = desc;
			this.type = type;
		}

		@Override
		protected void onTaskFinish() {
			// Skips the dismiss when the activity is already finishing or the dialog was never
			// created.
			if (!MDKFeedbackActivity.this.isFinishing() && dialog != null)
				dialog.dismiss();
		}

		@Override
		protected Boolean executeTask(Object... params)
				throws MDKException {
			// An MDKException from feedback propagates out of executeTask; when the call returns
			// normally, the result is always true.
			new MDKOperate().feedback(desc, type);
			return true;
		}

		@Override
		protected void onTaskSuccess(Boolean result) {
			if (!MDKMomo.defaultMDKMomo().isMomoInstalled())
				MDKFeedbackActivity.this.showDialog();
			else {
				Toast.makeText(MDKFeedbackActivity.this, "意见反馈成功",
						Toast.LENGTH_LONG).show();
				MDKFeedbackActivity.this.finish();
			}
		}

		@Override
		protected void onTaskError(Exception e) {
			super.onTaskError(e);
		}

	}
}
