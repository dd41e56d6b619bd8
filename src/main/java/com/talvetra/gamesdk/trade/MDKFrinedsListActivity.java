/*
 * Shows the player's friend list and, when a row is tapped, sends a trade message about an item to
 * that friend. onCreate sets the layout, then wires the list, its click handler and the data, in
 * that order. initData reads the product id and trade number from the launching Intent and starts
 * GetPlayersTask, which refills UserListAdapter with the friends fetched through MDKInfo. A click
 * starts SendType6MsgTask with the tapped friend's user id plus the stored product id and trade
 * number. That task shows a shared progress dialog, reports the outcome by toast, sets the
 * activity result and closes the activity.
 */
package com.talvetra.gamesdk.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MProgressDialog;
import com.talvetra.gamesdk.api.MResource;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKSexType;

import java.util.ArrayList;
import java.util.List;

public class MDKFrinedsListActivity extends BaseActivity {

	private HandyListView mListView = null;
	private UserListAdapter mAdapter = null;
	private MDKInfo mdkInfo = null;
	/**
	 * Created by the first SendType6MsgTask and reused by later ones, which only replace its
	 * message; each task dismisses it in onTaskFinish.
	 */
	private MProgressDialog mpProgressDialog = null;
	/**
	 * Copied from the launching Intent's extras in initData; stays null when there is no Intent,
	 * and is passed as is to each send task a click starts.
	 */
	private String mProductId = null;
	private String mExternalNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"mdk_activity_trade_friend"));
		// initView must run first, because initEvent attaches the click listener to mListView and
		// reads from the adapter it creates, and the load started in initData fills that adapter.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		mListView = (HandyListView) findViewById(MResource.getIdByName(this,
				"id", "fragment_share_listview"));

		// The adapter gets the application context, so its inflater and resource lookups do not
		// hold a reference to this activity.
		mAdapter = new UserListAdapter(getApplicationContext(), mListView);
		mListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the adapter's backing list directly, so it picks the same
				// friend the adapter rendered in that row.
				String userId = mAdapter.getItem(position).getUserId();// 好友ID
				execAsyncTask(new SendType6MsgTask(MDKFrinedsListActivity.this,
						userId, mProductId, mExternalNo));
			}

		});

	}

	private void initData() {
		Intent it = getIntent();
		if (it != null) {
			Bundle data = it.getExtras();
			// Bundle.getString returns null for a missing key, so a launch without app_trade_no or
			// productid leaves that field null.
			mExternalNo = data.getString("app_trade_no");// 扩展编码
			mProductId = data.getString("productid");// 道具ID
		}

		// mdkInfo must exist before GetPlayersTask starts, because that task's executeTask reads
		// it.
		mdkInfo = new MDKInfo();
		execAsyncTask(new GetPlayersTask(this));
	}
	

	private class GetPlayersTask extends BaseTask<Object, Object, List<MDKUser>> {
		public GetPlayersTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
		}

		@Override
		protected List<MDKUser> executeTask(Object... params) throws MDKException {
			return mdkInfo.getFriendList(MDKAuthType.All);
		}

		@Override
		protected void onTaskSuccess(List<MDKUser> result) {
			// Clearing first makes each load replace the rows instead of appending to them; a null
			// result leaves an empty list, and notifyDataSetChanged redraws the list in both
			// cases.
			mAdapter.clear();
			if (result != null) {
				for (MDKUser user : result) {
					mAdapter.add(user);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onTaskFinish() {
		}
	}

	/**
	 * Keeps the shown friends in an ArrayList changed only through clear and add, and binds each
	 * one to a mdk_listitem_user row; whoever changes the list must then call
	 * notifyDataSetChanged.
	 */
	private static class UserListAdapter extends BaseAdapter {

		private List<MDKUser> users = null;
		LayoutInflater inflater = null;
		HandyListView handyListView = null;
		Context context = null;

		public UserListAdapter(Context context, HandyListView handyListView) {
			super();
			this.users = new ArrayList<MDKUser>();
			this.handyListView = handyListView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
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
			// The id is the user object's hashCode, not its position in the list.
			return users.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; each text view below is rewritten on every call, so
			// a reused row does not keep the previous friend's text.
			if (convertView == null) {
				convertView = inflater.inflate(MResource.getIdByName(context,
						"layout", "mdk_listitem_user"), null);
			}
			final MDKUser user = getItem(position);
			final TextView name = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"userlist_tv_name"));
			final TextView age = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"userlist_tv_age"));
			final TextView sign = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"userlist_tv_sign"));
			final TextView distance = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"userlist_tv_distance"));
			final TextView distanceTime = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"userlist_tv_distancetime"));

			name.setText(user.getDisplayName());
			setSex(user, age);
			age.setText(user.getAge() + "");
			sign.setText(user.getSign());
			// Distance arrives as text: "-1" is shown as unknown and "-2" as hidden; any other
			// value is read as metres, so "2500" becomes 2500 / 1000 = 2.5, formatted by
			// FormatUtil.formatDouble, with a km suffix.
			if (user.getDistance().equalsIgnoreCase("-1")) {
				distance.setText("未知");
			} else if (user.getDistance().equalsIgnoreCase("-2")) {
				distance.setText("隐身");
			} else {
				double dis = Double.valueOf(user.getDistance());
				distance.setText(FormatUtil.formatDouble(dis / 1000) + "km");
			}

			distanceTime.setText(user.getDistanceTimeString());

			final ImageView imageView = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"userlist_iv_photo"));
			// Only the first small photo URL is loaded, and the list view is handed to the loader
			// along with the image.
			if (user.getSmallPhotoUrls() != null) {
				ImageLoader.loadImage(new Image(user.getSmallPhotoUrls()[0],
						true, context), imageView, handyListView);
			}
			return convertView;
		}

		public void clear() {
			users.clear();
		}

		public void add(MDKUser u) {
			users.add(u);
		}

		/**
		 * Styles the age label by sex: Female gets the mdk_wemen icon on a mdk_round_wemen
		 * background, and every other sex type gets mdk_man on mdk_round_supplement.
		 */
		@SuppressLint("NewApi")
		private void setSex(MDKUser user, TextView age) {
			if (user != null) {
				if (user.getSexType() == MDKSexType.Female) {
					int sdk = Build.VERSION.SDK_INT;
					Drawable d = context.getResources().getDrawable(
							MResource.getIdByName(context, "drawable",
									"mdk_wemen"));
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first; without this the icon would have empty bounds and
					// not show.
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
					// setBackgroundDrawable; the NewApi suppression covers the newer call.
					if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
						age.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										MResource.getIdByName(context,
												"drawable",
												"mdk_round_wemen")));
					} else {
						age.setBackground(context
								.getResources()
								.getDrawable(
										MResource.getIdByName(context,
												"drawable",
												"mdk_round_wemen")));
					}
					age.setCompoundDrawables(d, null, null, null);
				} else {
					int sdk = Build.VERSION.SDK_INT;
					Drawable d = context.getResources().getDrawable(
							MResource.getIdByName(context, "drawable",
									"mdk_man"));
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
						age.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										MResource.getIdByName(
												context, "drawable",
												"mdk_round_supplement")));
					} else {
						age.setBackground(context
								.getResources()
								.getDrawable(
										MResource.getIdByName(
												context, "drawable",
												"mdk_round_supplement")));
					}
					age.setCompoundDrawables(d, null, null, null);
				}
			}
		}
	}

	/**
	 * Dismisses only a dialog that is showing, so a null dialog or one that was never shown is
	 * left alone.
	 */
	private void dismissDialog(MProgressDialog dialog) {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class SendType6MsgTask extends BaseTask<Object, Object, Object> {

		String userid = null;
		String productid = null;
		String externalno = null;

		public SendType6MsgTask(Context context, String userid,
				String productid, String externalno) {
			super(context);
			this.userid = userid;
			this.productid = productid;
			this.externalno = externalno;

			// The task is built inside the click handler, so the dialog is created at the first
			// send and only gets its message reset on later ones.
			if (mpProgressDialog == null) {
				mpProgressDialog = new MProgressDialog(context, "正在发送信息...",
						this);
			} else {
				mpProgressDialog.setMessage("正在发送信息...");
			}
		}

		@Override
		protected void onPreTask() {
			super.onPreTask();

			// The dialog is shown only while the activity is not finishing, so no dialog is
			// attached to a window that is being closed.
			if (mpProgressDialog != null && !isFinishing()
					&& mpProgressDialog.getContext() != null) {
				mpProgressDialog.show();
			}

		}

		@Override
		protected Object executeTask(Object... params) throws Exception {
			PayAPI.getInstance().sendType6Msg(userid, productid, externalno);
			return null;
		}

		@Override
		protected void onTaskSuccess(Object result) {
			super.onTaskSuccess(result);
			Toaster.doEnable(MDKFrinedsListActivity.this);
			toastInvalidate("消息发送成功");
			// RESULT_OK tells the caller the message was sent before finish closes the list.
			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		protected void onTaskError(Exception e) {
			toastInvalidate("消息发送失败");
			if (e instanceof MDKException) {
				// An MDKException's error code becomes the result code; any other exception leaves
				// the activity's default result, RESULT_CANCELED unless set earlier.
				setResult(((MDKException) e).getErrorCode());
			}
			finish();
		}

		@Override
		protected void onTaskFinish() {
			super.onTaskFinish();
			// Closes the shared progress dialog that onPreTask showed.
			dismissDialog(mpProgressDialog);

		}
	}

	@Override
	protected void onDestroy() {
		ImageLoader.releaseAll();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
