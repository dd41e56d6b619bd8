/*
 * Fragment that lists the user's friends and shares content from the host activity's intent with
 * the friend who is tapped. initView reads the share parameters from that intent and binds an
 * adapter to the list. setUserVisibleHint starts GetPlayersTask when the list is empty, and that
 * task fills the adapter through MDKInfo.getFriendList. A tap stores the friend's id in remoteId
 * and starts PublishTask, which calls MDKOperate. The host activity then finishes with RESULT_OK
 * on success, or with SHARE_RESULT_FAIL and the error code under "share_fail" when an MDKException
 * occurs.
 */
package com.talvetra.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.trade.HandyListView;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentFriend extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Only KEY_AUTH_TYPE is read here, by GetPlayersTask.
	 */
	public static final String KEY_AUTH_TYPE = "key_auth_type";
	public static final String KEY_TIME_TYPE = "key_time_type";
	public static final String KEY_SEX_TYPE = "key_sex_type";
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_PARAM = "key_param";
	public static final String KEY_GUANKA = "key_guanka";
	public static final String KEY_COUNT = "key_count";
	/**
	 * Sets the initial capacity of the adapter's list.
	 */
	public static final int PAGECOUNT = 20;

	private ProgressBar mProgressBar = null;
	private HandyListView listViewFriend = null;
	private LinearLayout layout = null;
	private MDKUserListAdapter adapter = null;
	private MDKInfo mdkInfo = null;
	private GetPlayersTask mGetTask = null;
	private final static int TYPE_FRIEND = 0;
	/**
	 * TYPE_FRIEND is the only type, so each switch on mType has just this one case.
	 */
	private int mType = TYPE_FRIEND;
	private String remoteId = null;
	private String imageUrl = null;
	private String content = null;
	/**
	 * These defaults are replaced in initView by intent extras, which are null when the intent
	 * lacks them.
	 */
	private String scheme = "sdkdemo";
	private String callBackId = "U123";
	private String summ="";
	@Override
	protected void onCreated(Bundle savedInstanceState) {
		// initView must run first because initEvent sets the listener on the list view it creates.
		initView();
		initEvent();
	}

	@Override
	protected int getLayout() {
		return MResource.getIdByName(getActivity(), "layout", "mdk_fragment");
	}

	private void initView() {
		layout = (LinearLayout) findViewById(MResource.getIdByName(getActivity(), "id", "mdk_fgarment_linearlayout"));
		// The progress bar is added in code, centered in the layout, and stays visible until
		// GetPlayersTask finishes.
		mProgressBar = new ProgressBar(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mProgressBar.setLayoutParams(params);
		layout.addView(mProgressBar);
		mProgressBar.setVisibility(View.VISIBLE);
		listViewFriend = (HandyListView) findViewById(MResource.getIdByName(getActivity(), "id", "fragment_share_listview"));
		adapter = new MDKUserListAdapter(getActivity(), listViewFriend, mType);
		listViewFriend.setAdapter(adapter);
		Intent it = getActivity().getIntent();
		imageUrl = it.getStringExtra("imageUrl");
		content = it.getStringExtra("content");
		scheme = it.getStringExtra("scheme");
		callBackId = it.getStringExtra("callback_id");
		summ= it.getStringExtra("summ");
	}

	private void initEvent() {
		listViewFriend.setOnItemClickListener(this);
	}

	/**
	 * executeTask sends message 0 here to show the guest-login refusal toast; other message codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				if (getActivity() != null)
					Toast.makeText(getActivity(), "游客登陆，禁止访问", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loading is skipped once the list has rows, so showing an already filled page again does
		// not fetch again.
		if (isVisibleToUser) {
			if (listViewFriend == null || listViewFriend.getAdapter() == null
					|| listViewFriend.getAdapter().getCount() <= 0) {
				// executeTask reads this field, so it must be set before the task starts.
				mdkInfo = new MDKInfo();
				mGetTask = new GetPlayersTask(getActivity(), mType);
				mGetTask.execute();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped user is kept in a field that PublishTask reads. A second tap before the first
		// share completes replaces it.
		remoteId = adapter.getItem(position).getUserId();
		new PublishTask(getActivity()).execute();
	}

	/**
	 * Control flow: onPreTask sets a loading title and shows the progress bar; executeTask fetches
	 * the friends; onTaskSuccess fills the adapter; onTaskFinish hides the bar, restores the title
	 * and clears mGetTask.
	 */
	private class GetPlayersTask extends BaseTask<Object, Object, List<MDKUser>> {
		/**
		 * Shadows the fragment's mType and takes the value passed by the constructor.
		 */
		private int mType = -1;

		public GetPlayersTask(Context context, int type) {
			super(context);
			mType = type;
		}

		@Override
		protected void onPreTask() {
			if (getActivity() != null) {
				getActivity().setTitle("正在下载中........");
			}
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<MDKUser> executeTask(Object... params) throws MDKException {
			List<MDKUser> users = null;
			switch (mType) {
			case TYPE_FRIEND:
				// The auth type comes from the host intent and defaults to 0 when absent;
				// MDKAuthType.getAuthType converts it.
				int authType = getIntent().getIntExtra(KEY_AUTH_TYPE, 0);
				try {
					users = mdkInfo.getFriendList(MDKAuthType.getAuthType(authType));
				} catch (MDKException e) {
					// Code 30404 raises the guest refusal toast through the handler, and the task
					// completes with null, an empty list. Any other error reaches onTaskError.
					if (e.getErrorCode() == 30404) {
						handler.sendEmptyMessage(0);
					} else {
						throw e;
					}
					e.printStackTrace();
				}
				break;
			}
			return users;
		}

		@Override
		protected void onTaskSuccess(List<MDKUser> result) {
			// Clearing first makes a reload replace the rows instead of appending; a null or empty
			// result leaves the list empty, and the change is still announced.
			adapter.clear();
			log.d(result + "   获取浩宇列表====");
			if (result != null && result.size() > 0) {

				for (MDKUser user : result) {
					adapter.add(user);
				}
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onTaskFinish() {
			log.d("   获取好友列表结束==" + String.valueOf(mProgressBar));
			mGetTask = null;
			// View updates are skipped once the fragment is detached or the activity is finishing.
			if (getActivity() == null || getActivity().isFinishing())
				return;
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);
			switch (mType) {
			case TYPE_FRIEND:
				getActivity().setTitle("好友列表");
				break;
			}
		}

		@Override
		protected void onTaskError(Exception e) {
			// Error code 30404 shows the guest toast here; every other error goes to BaseTask's
			// default handling.
			if (e instanceof MDKException) {
				if (((MDKException) e).getErrorCode() == 30404) {
					Toast.makeText(getActivity(), "游客登陆，禁止访问", Toast.LENGTH_SHORT).show();
				} else {
					super.onTaskError(e);
				}
			} else {
				super.onTaskError(e);
			}
		}
	}

	private class MDKUserListAdapter extends BaseAdapter {
		private List<MDKUser> users = null;
		LayoutInflater inflater = null;
		HandyListView handyListView = null;
		int type;

		public MDKUserListAdapter(Context context, HandyListView handyListView, int type) {
			users = new ArrayList<MDKUser>(PAGECOUNT);
			this.handyListView = handyListView;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.type = type;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public MDKUser getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the user's hashCode, so it does not depend on the row position.
			return users.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row skips inflation, and its name and photo are overwritten below.
			if (convertView == null) {
				convertView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "mdk_fragment_friend"), null);
			}
			MDKUser user = getItem(position);
			TextView nameView = (TextView) convertView.findViewById(MResource.getIdByName(getActivity(), "id",
					"mdk_textview"));
			nameView.setText(user.getDisplayName());
			ImageView photoView = (ImageView) convertView.findViewById(MResource.getIdByName(getActivity(), "id",
					"mdk_imageView"));

			if (user.getSmallPhotoUrls().length > 0) {
				// Only the first small photo URL is used; the list view is passed to ImageLoader
				// with the image.
				ImageLoader.loadImage(new Image(user.getSmallPhotoUrls()[0], true), photoView, handyListView);
			} else {
				// A reused row drops the previous user's photo and any load still coming for it.
				photoView.setTag(null);
				photoView.setImageBitmap(null);
			}
			return convertView;
		}

		public void clear() {
			users.clear();
		}

		public void add(MDKUser u) {
			users.add(u);
		}
	}

	/**
	 * MProgressDialog receives this task and stays open until onTaskFinish. Success finishes the
	 * activity with RESULT_OK.
	 */
	private class PublishTask extends BaseTask<Object, Object, Object> {

		MProgressDialog dialog = null;

		public PublishTask(Context context) {
			super(context);

		}

		@Override
		protected void onPreTask() {
			dialog = new MProgressDialog(getContext(), this);
			dialog.show();
		}

		@Override
		protected Object executeTask(Object... params) throws MDKException {
			log.d(remoteId);
			log.d(content);
			log.d(imageUrl);
			log.d(scheme);
			log.d(callBackId);
			// There are three paths. A URL uses shareToFriendWithUrl. A null or empty path shares
			// without an image. A local path shares only if the file exists; otherwise the task
			// fails with 40105. imageUrl itself is passed to neither call.
			if (StringUtils.isURL(imageUrl)) {
				log.d("网络路径");
				new MDKOperate().shareToFriendWithUrl(remoteId, content, scheme, callBackId,summ);
			} else {
				if (imageUrl == null || StringUtils.isEmpty(imageUrl)) {
					log.d("分享好友无图片");
					new MDKOperate().shareToFriend(remoteId, content, scheme, callBackId,summ);
				} else {
					File imageFile = new File(imageUrl);
					if (imageFile != null && imageFile.exists()) {
						new MDKOperate().shareToFriend(remoteId, content, scheme, callBackId,summ);
					} else {
						throw new MDKException(MDKError.CLIENT_PARAMETERS, "客户端参数错误(image file not exist)");
					}
				}
			}
			return null;
		}

		@Override
		protected void onTaskFinish() {
			// The dialog is not dismissed when the activity is already finishing.
			if (!getActivity().isFinishing() && dialog != null)
				dialog.dismiss();
		}

		@Override
		protected void onTaskSuccess(Object result) {
			finishTask();
		}

		@Override
		protected void onTaskError(Exception e) {
			// Only an MDKException sets a failure result and finishes the activity; other
			// exceptions go straight to BaseTask's handling.
			if (e instanceof MDKException) {
				int errorCode = ((MDKException) e).getErrorCode();
				log.d("((MDKException) e).getErrorCode()" + ((MDKException) e).getErrorCode());
				log.d("e.getMessage=" + e.getMessage());
				Intent it = new Intent();
				it.putExtra("share_fail", errorCode);
				getActivity().setResult(MDKError.SHARE_RESULT_FAIL, it);
				finish();
			}
			super.onTaskError(e);
		}
	}

	/**
	 * Sets RESULT_OK without extras, then closes the host activity through finish().
	 */
	private void finishTask() {
		getActivity().setResult(Activity.RESULT_OK);
		finish();
	}

}
