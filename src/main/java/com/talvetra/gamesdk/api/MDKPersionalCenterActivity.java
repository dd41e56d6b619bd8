/*
 * Shows the signed-in user's profile screen (avatar, nickname, age with a sex badge) with entries
 * for feedback, my questions, the forum, phone binding, profile editing and logout. onCreate
 * starts GetMineProfileTask, which fetches the profile into mPersion. On success it posts message
 * 123 to mHandler, which redraws the header and then starts GetMomoIdTask to fill momoid for the
 * profile-edit screen. Both tasks share the one progress dialog field, which is created only when
 * null and dismissed on task success or finish, onStop or onDestroy. A successful bind result
 * rewrites the header from the returned profile JSON and sets isBind, so onResume stops reloading
 * photo and age from mPersion.
 */
package com.talvetra.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKUserType;

import org.json.JSONException;
import org.json.JSONObject;

public class MDKPersionalCenterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static, so every instance of this screen shares it: onCreate clears it, onStop and onDestroy
	 * set it, and both tasks check it before creating, showing or dismissing the dialog.
	 */
	private static boolean isDestory=false;

	/**
	 * Shared by both tasks; it is reset to null after each dismissal so that a later task
	 * constructor can create a fresh one.
	 */
	private ProgressDialog dialog=null;

	//先去问题
	private LinearLayout question=null;
	//我的问题
	private LinearLayout myQuestion=null;
	//进去论坛
	private LinearLayout discuss=null;
	//绑定手机
	private LinearLayout bindPhone=null;
	//编辑框
	private RelativeLayout edit=null;

	//头像
	private ImageView photo=null;
	//昵称
	private TextView name=null;
	//年龄
	private TextView age=null;
	//注销
	private TextView logout=null;

	private Log4Android log=new Log4Android("MDKPersionalCenterActivity");

	/**
	 * Null until GetMineProfileTask assigns it in executeTask or bindSuccess builds one from the
	 * bind result.
	 */
	private MDKPersional mPersion=null;

	/**
	 * Null until GetMomoIdTask finishes; the edit click passes it as it stands, so an early click
	 * passes null.
	 */
	private String momoid=null;

	private GetMineProfileTask task=null;

	/**是否绑定后本地数据标志*/
	private boolean isBind=false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "mdk_activity_persional_center"));
		// The flag is static, so an earlier instance's onStop or onDestroy may have left it true,
		// which would stop the task constructor from creating the dialog.
		isDestory=false;
		isBind=false;
		// The task's results reach the views only through mHandler, whose messages run after
		// onCreate returns, so binding the views after starting the task is in time.
		if(task==null){
			task=new GetMineProfileTask(this);
			execAsyncTask(task);
		}else{
			task.cancel(true);
			task.execute();
		}
		initViewAndEvent();
	}

	@SuppressLint("NewApi")
	private void initViewAndEvent(){
		question=(LinearLayout)findViewById(MResource.getIdByName(this, "id", "mdk_persional_center_question"));
		question.setOnClickListener(this);
		myQuestion=(LinearLayout)findViewById(MResource.getIdByName(this, "id", "mdk_persional_center_my_question"));
		myQuestion.setOnClickListener(this);
		discuss=(LinearLayout)findViewById(MResource.getIdByName(this, "id", "mdk_persional_center_discuss"));
		discuss.setOnClickListener(this);
		bindPhone=(LinearLayout)findViewById(MResource.getIdByName(this, "id", "mdk_persional_bind_phone"));
		bindPhone.setOnClickListener(this);
		// Phone binding is offered only to quick-login accounts.
		if(MDKMomo.defaultMDKMomo().getUserType()==MDKUserType.MDKUserTypeQuickLogin){
			bindPhone.setVisibility(View.VISIBLE);
		}else{
			bindPhone.setVisibility(View.GONE);
		}
		edit=(RelativeLayout)findViewById(MResource.getIdByName(this, "id", "mdk_persional_center_linearLayout"));
		edit.setOnClickListener(this);
		photo=(ImageView)findViewById(MResource.getIdByName(this, "id", "mdk_persion_center_photo_imageView1"));
		log.i(photo.getId()+"   id======");
		// The first header comes from the SDK-wide cached profile, not this screen's mPersion, so
		// something is shown before the fetch completes; element 0 of the small photo URLs is used
		// as the avatar.
		if(MDKMomo.defaultMDKMomo().mPersion!=null&&MDKMomo.defaultMDKMomo().mPersion.getSmallPhotoUrls().length>0){
			ImageLoader.loadImage(new Image(MDKMomo.defaultMDKMomo().mPersion.getSmallPhotoUrls()[0], true), photo, null);
		}
		name=(TextView)findViewById(MResource.getIdByName(this, "id", "mdk_persional_center_name_textView1"));
		if(MDKMomo.defaultMDKMomo().mPersion!=null){
			name.setText(MDKMomo.defaultMDKMomo().mPersion.getName());
		}
		age=(TextView)findViewById(MResource.getIdByName(this, "id", "mdk_persional_center_age_textView1"));
		if(MDKMomo.defaultMDKMomo().mPersion!=null){
			age.setText(MDKMomo.defaultMDKMomo().mPersion.getAge()+"");
		}
		age.setPadding(10, 5, 10, 5);
		// Passing a null cached profile leaves the badge as laid out.
		setSex(MDKMomo.defaultMDKMomo().mPersion);
		logout=(TextView)findViewById(MResource.getIdByName(this, "id", "mdk_activity_persion_center_logout"));
		logout.setOnClickListener(this);
	}

	/**
	 *  控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in initViewAndEvent.
		if(v==question){
			Intent it=new MDKOperate().getFeedbackActivityIntent(this);
			startActivity(it);
		}else if(v==myQuestion){
			Intent it=new MDKLaunch().getMyQuestionsActivityIntet(this);
			startActivity(it);
		}else if(v==discuss){
			// Quick-login users get the tips screen with true, started for a result so that a bind
			// completed there reaches onActivityResult under REQUEST_TIPSACTIVITY.
			if(MDKMomo.defaultMDKMomo().getUserType()==MDKUserType.MDKUserTypeQuickLogin){
				Intent it=new MDKLaunch().getTipsActivity(this, true);
				startActivityForResult(it, Configs.REQUEST_TIPSACTIVITY);
			}else{
				if(MDKMomo.defaultMDKMomo().isSupportGameSDK()){
					try {
						Intent it = new MDKLaunch().getMomobaActivityIntent(this);
						startActivity(it);
					} catch (MDKException e) {
						// Only a guest-user error is shown to the user; any other MDKException is
						// just printed.
						if (e.getErrorCode()==MDKError.CLIENT_GUEST_USER) {
							Toast.makeText(this, e.getMessage(),Toast.LENGTH_SHORT).show();
						}
						e.printStackTrace();
					}
				}else{
					log.i("不支持=======");
					// With false, the tips screen is started without waiting for a result.
					Intent it=new MDKLaunch().getTipsActivity(this, false);
					startActivity(it);
				}	
			}
		}else if(v==bindPhone){
			Intent it=new Intent(this, MDKWebBindActivity.class);
			startActivityForResult(it, Configs.REQUEST_WEBBIND_ACTIVITY);
		}else if(v==edit){
			// Same routing as the forum entry, but the supported case opens the profile screen for
			// momoid.
			if(MDKMomo.defaultMDKMomo().getUserType()==MDKUserType.MDKUserTypeQuickLogin){
				Intent it=new MDKLaunch().getTipsActivity(this, true);
				startActivityForResult(it, Configs.REQUEST_TIPSACTIVITY);
			}else{
				if(MDKMomo.defaultMDKMomo().isSupportGameSDK()){
					try {
						Intent it = new MDKLaunch().getUserProfileActivityIntent(momoid, this);
						startActivity(it);
					} catch (MDKException e) {
						if (e.getErrorCode()==MDKError.CLIENT_GUEST_USER) {
							Toast.makeText(this, e.getMessage(),Toast.LENGTH_SHORT).show();
						}
						e.printStackTrace();
					}
				}else{
					Intent it=new MDKLaunch().getTipsActivity(this, false);
					startActivity(it);
				}	
			}
		}else if(v==logout){
			// The negative button carries the confirm label and performs the logout; the positive
			// button is the cancel label and only closes the dialog.
			new AlertDialog.Builder(this)
			.setTitle("提示").setMessage("是否注销当前帐号？").setNegativeButton("确定", new DialogInterface.OnClickListener() {

				/**
				 * 点击确定按钮 注销当前用户
				 */
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The SDK logout runs before the broadcast is sent, and the screen closes
					// last.
					MDKMomo.defaultMDKMomo().logout();
					// The action is the host package name plus ".com.talvetra.com.LOGOUT", e.g.
					// "com.example.game" gives "com.example.game.com.talvetra.com.LOGOUT".
					Intent it=new Intent(SDKKit.defaultkit().getPackageName()+"."+"com.talvetra.com.LOGOUT");
					SDKKit.defaultkit().getContext().sendBroadcast(it);
					finish();
				}
			}).setPositiveButton("取消", null).show();
		}
	}
	/**
	 *  Activity返回执行事件

	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes go through the same result handling.
		switch (requestCode) {
		case Configs.REQUEST_WEBBIND_ACTIVITY:
			fromWEBBindActivity(requestCode, resultCode, data);
			break;
		case Configs.REQUEST_TIPSACTIVITY:
			fromWEBBindActivity(requestCode, resultCode, data);
		default:
			break;
		}
	}
	/**
	 *  处理绑定或提示界面返回的结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void fromWEBBindActivity(int requestCode,int resultCode,Intent data){
		// Only RESULT_OK changes anything; a cancelled or other result leaves the screen as it
		// was.
		switch (resultCode) {
		case Activity.RESULT_OK:
			bindSuccess(data);
			break;

		default:
			break;
		}
	}
	/**
	 *  绑定成功更新头像等信息
	 * @param data
	 */
	private void bindSuccess(Intent data){
		Toast.makeText(this, "您已经绑定成功，请到陌陌客户端进行激活", Toast.LENGTH_SHORT).show();
		MDKAuthentication.defaultAuthentication().setUserType(MDKUserType.MDKUserTypeQuickLoginBind);
		if(data!=null){
			data.getStringExtra("token");
			// The same profile JSON is parsed into both the SDK-wide cached profile and this
			// screen's copy, so other screens see the bound data as well.
			String profileJson=data.getStringExtra("profile");
			try {
				JSONObject json=new JSONObject(profileJson);
				JsonParser.json2Persional(json, MDKMomo.defaultMDKMomo().mPersion);
				// This screen's profile is still missing before its profile task has set it, or after
				// that task failed.
				if(mPersion==null) mPersion=new MDKPersional();
				JsonParser.json2Persional(json, mPersion);	
				// The sex is read from the raw JSON: "F" gives the female badge and any other
				// non-empty value the male one; a missing key throws JSONException and skips the
				// age update.
				String sex=json.getString("sex");
				setSex(sex);
				age.setText(mPersion.getAge()+"");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MDKException e) {
				e.printStackTrace();
			}
			// Once set, onResume no longer reloads the photo and age from mPersion for the rest of
			// this instance's life.
			isBind=true;
			log.i("onActivityResult===");
			if(mPersion.getSmallPhotoUrls().length>0) ImageLoader.loadImage(new Image(mPersion.getSmallPhotoUrls()[0], true), photo, null);
		}
		// Hidden on every successful result, even when no data came back.
		bindPhone.setVisibility(View.GONE);
	}
	/**
	 *  是否横屏
	 * @param context
	 * @return
	 */
	private boolean isLandScape(Context context) {
		return Configuration.ORIENTATION_LANDSCAPE == context
				.getResources().getConfiguration().orientation;
	}
	/**
	 *  界面恢复时刷新头像、昵称和年龄
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example from the profile editor; the name is
		// always refreshed, while photo and age are refreshed only before a bind.
		if(mPersion!=null&&mPersion.getSmallPhotoUrls().length>0&&!isBind){
			log.i("onResume===");
			ImageLoader.loadImage(new Image(mPersion.getSmallPhotoUrls()[0], true), photo, null);
		}
		setName();
		if(mPersion!=null&&!isBind){
			age.setText(mPersion.getAge()+"");
		}
	}
	/**
	 *  昵称过长时截断显示，为空时显示用户id
	 */
	private void setName(){
		if(mPersion!=null){
			String nameStr=mPersion.getName();
			log.i("name="+nameStr+"   ======");
			// The name is normalized first and then capped at six characters: "PlayerOneX" (10
			// characters) shows "Player...", and an empty result falls back to the user id.
			String newName=StringUtils.getCommonString(nameStr);
			if(!StringUtils.isEmpty(newName)&&newName.length()>6){
				name.setText(newName.subSequence(0, 6)+"...");
			}else if(!StringUtils.isEmpty(newName)&&newName.length()<=6){
				name.setText(newName);
			}else{
				name.setText(mPersion.getUserId());
			}
		}
	}
	/**
	 *  根据APi版本 设置性别图片
	 * @param mPersion
	 */
	@SuppressLint("NewApi")
	private void setSex(MDKPersional mPersion){
		// A null profile leaves the badge unchanged. Female gets the women icon and background;
		// every other sex value gets the man icon and the supplement background. setBounds is
		// required because setCompoundDrawables draws with the bounds already set on the drawable.
		if(mPersion!=null){
			if(mPersion.getSexType()==MDKSexType.Female){
				int sdk = Build.VERSION.SDK_INT;
				Drawable d=getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_wemen"));
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					age.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_wemen")));
				} else {
					age.setBackground(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_wemen")));
				}
				age.setCompoundDrawables(d, null, null,	null);
			}else{
				int sdk = Build.VERSION.SDK_INT;
				Drawable d=getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_man"));
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					age.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_supplement")));
				} else {
					age.setBackground(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_supplement")));
				}
				age.setCompoundDrawables(d, null, null,	null);
			}
		}
	}
	/**
	 *  根据APi版本 设置性别图片
	 * @param sex
	 */
	@SuppressLint("NewApi")
	private void setSex(String sex){
		// Used for the bind result, where sex is a raw JSON string rather than an MDKSexType; an
		// empty string leaves the badge unchanged.
		if(!StringUtils.isEmpty(sex)){
			if(sex.equals("F")){
				log.i("设置性别为女=====");
				int sdk = Build.VERSION.SDK_INT;
				Drawable d=getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_wemen"));
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					age.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_wemen")));
				} else {
					age.setBackground(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_wemen")));
				}
				age.setCompoundDrawables(d, null, null,	null);
			}else{
				log.i("设置性别为男=====");
				int sdk = Build.VERSION.SDK_INT;
				Drawable d=getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_man"));
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					age.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_supplement")));
				} else {
					age.setBackground(getResources().getDrawable(MResource.getIdByName(this, "drawable", "mdk_round_supplement")));
				}
				age.setCompoundDrawables(d, null, null,	null);
			}
		}
	}

	@Override
	protected void onStop() {
		// Setting the flag here too means task callbacks after the screen is hidden leave the
		// dialog alone.
		isDestory=true;
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		isDestory=true;
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
		super.onDestroy();
	}
	/**
	 *  任务处理 获取用户信息
	 *
	 */
	private class GetMineProfileTask extends BaseTask<Object, Object, MDKPersional> {

		private Context context=null;

		public GetMineProfileTask(Context context) {
			super(context);
			this.context=context;
			// A dialog is created only when none exists and the activity is still live;
			// MProgressDialog is given the task itself.
			if (dialog==null&&!isFinishing() &&MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog = new MProgressDialog(context, this);
			}
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPreTask() {
			if (dialog!=null&&!dialog.isShowing()&&!isFinishing() &&MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog.show();
			}
		}

		@Override
		protected MDKPersional executeTask(Object... params) throws  MDKException {
			MDKPersional persional=new MDKInfo().getPersonalInfo();
			// The field is set as well as returned, because handleMessage reads mPersion rather
			// than the task's result.
			mPersion=persional;
			return persional;
		}
		@Override
		protected void onTaskSuccess(MDKPersional user) {
			// Queued before the dismissal below; if the dialog is dismissed here, the handler runs
			// with the field already null, so GetMomoIdTask's constructor builds a new dialog.
			mHandler.sendEmptyMessage(123);
			if (!isFinishing() &&dialog!=null&&dialog.isShowing()&& MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog.dismiss();
				dialog=null;
			}

		}
		@Override
		protected void onTaskFinish() {
			if (!isFinishing() &&dialog!=null&&dialog.isShowing()&& MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog.dismiss();
				dialog=null;
			}

		}
		@Override
		protected void onTaskError(Exception e) {
			super.onTaskError(e);
		}
	}
	/**
	 *  用户信息获取成功后刷新界面并获取用户id
	 *
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// 123 is the only message handled, and only GetMineProfileTask's success sends it.
			if(msg.what==123){
				if(mPersion!=null&&mPersion.getSmallPhotoUrls().length>0){
					ImageLoader.loadImage(new Image(mPersion.getSmallPhotoUrls()[0], true), photo, null);
				}
				setName();
				setSex(mPersion);
				if(mPersion!=null)
				{
					age.setText(mPersion.getAge()+"");
				}
				// The user id is fetched only after a successful profile fetch, so a failed
				// profile fetch leaves momoid null.
				execAsyncTask(new GetMomoIdTask(MDKPersionalCenterActivity.this));
			}
		}
	};
	/**
	 *  任务处理 获取用户id
	 *
	 */
	private class GetMomoIdTask extends BaseTask<Object, Object, String> {

		private Context context=null;

		public GetMomoIdTask(Context context) {
			super(context);
			this.context=context;
			if (dialog==null&&!isFinishing() &&MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog = new MProgressDialog(context, this);
			}
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPreTask() {
			if (dialog!=null&&!dialog.isShowing()&&!isFinishing() &&MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog.show();
			}
		}

		@Override
		protected String executeTask(Object... params) throws  MDKException {
			String mmid=new MDKInfo().getPersonalMomoId();
			// The edit click reads this field directly, not the task's result.
			momoid=mmid;
			return mmid;
		}
		@Override
		protected void onTaskSuccess(String mmid) {
			// Success and finish both try to dismiss; once the first has nulled the field, the
			// second does nothing.
			if (!isFinishing() &&dialog!=null&&dialog.isShowing()&& MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog.dismiss();
				dialog=null;
			}

		}
		@Override
		protected void onTaskFinish() {
			if (!isFinishing() &&dialog!=null&&dialog.isShowing()&& MDKPersionalCenterActivity.this.isDestory!=true) {
				dialog.dismiss();
				dialog=null;
			}

		}
		@Override
		protected void onTaskError(Exception e) {
			super.onTaskError(e);
		}
	}
}
