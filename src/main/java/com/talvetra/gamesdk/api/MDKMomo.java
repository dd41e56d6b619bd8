/*
 * Entry point of the game SDK: one shared instance registers the app, runs authorization and
 * login, and ends the session. registerWithAppinfo sets the context and the location and heartbeat
 * managers that the login, logout and intent-building methods use. login either starts an
 * authorization activity under REQUEST_AUHT or starts LoginWithTokenTask directly. The game hands
 * that activity's result to loginWithAuth, which stores the returned token and starts the same
 * task. The task calls the private login, which posts device details to the verify endpoint, fills
 * the user object and shows notices, then starts location and heartbeat under the instance lock
 * that logout also takes, so the two never interleave.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.util.MDKLogoPlaceType;
import com.talvetra.gamesdk.util.MDKUserType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示一个游戏SDK.
 * 提供游戏所需的接口方法
 */
public class MDKMomo extends BaseAPI{
	/**
	 * Set only by registerWithAppinfo; device ids, SharedPreferences, intents and message display
	 * all go through it, so those paths need registration to have happened first.
	 */
	private Context mContext = null;
	private Log4Android log = new Log4Android("MDKMomo");
	/**
	 * Static and assigned in registerWithAppinfo; the verify path starts both managers and logout
	 * stops them.
	 */
	private static LocationManager mLocationManager = null;
	private static HeartBeatManager mHeartBeatManager = null;
	/**
	 * Shared request code for the SSO and web authorization activities; loginWithAuth ignores any
	 * result carrying another code.
	 */
	public static final int REQUEST_AUHT = 122;
	/**
	 * Auth type strings, compared with MDKAuthentication.getType() and passed to setAuthToken to
	 * record how the token was obtained.
	 */
	static final String COMMOM = "commom";
	static final String QUICK = "quick";
	private String TAG = "MOMOSDK";
	/**
	 * preStr and lastStr frame each check-log line written under TAG; caseNo is set just before
	 * each line to the step number (1 and 9 register, 2 authorization, 4 server choice, 5 logout,
	 * 6 foreground).
	 */
	private String preStr = "\n=================MDKCheckLog==================\n";
	private String lastStr = "\n=============================================";
	private int caseNo=1;
	
	static {
		// Runs once, when the class is first initialized, so the native library is loaded before
		// any instance exists.
		System.loadLibrary("tradelib");
	}

	/**
	 * Last listener given to the public login; the token task keeps its own copy and does not read
	 * this field.
	 */
	LoginListener loginListener = null;
	/**
	 * Set only after a verify response passes its notice checks, to the object the task filled.
	 */
	MDKPersional mPersion = null;

	/**
	 * 获取实例
	 * 
	 * @return MDKMomo  实例
	 */
	public static MDKMomo defaultMDKMomo() {
		// The instance is built when HolderClass is first touched, so creation is lazy and the
		// JVM's class-initialization lock makes it happen once.
		return HolderClass.sInstance;
	}

	private static class HolderClass {
		private static final MDKMomo sInstance = new MDKMomo();
	}
	/**
	 * 返回客户端版本是否支持登陆
	 * @return boolean 是否支持游戏内登陆
	 */
	public boolean isSupportGameSDK() {
		// Compares the installed client's version code with the minimum that supports in-game
		// login.
		int versionCode = SDKKit.defaultkit().getMomoVersion();
		return versionCode >= VersionInfo.MomoMinVersion;
	}
	
	private MDKMomo() {
	}
	
	public void login(LoginListener loginListener, Activity activity){
		// The listener is stored on the instance before the null check, null included. The verify
		// path reports to the listener that its task was started with, not to this field.
		this.loginListener = loginListener;
		if (loginListener == null) {
			log.iDebug("loginListener 为null");
			DBManager.insertDBbugLog("table_bug", DBOpenHandler.TYPE_BUG, "public_login", "50132", "登录监听器为空");
		}
		// With an authorization stored, a quick-type session reopens the web authorization
		// activity, and every other type verifies the stored token straight away.
		if (MDKAuthentication.defaultAuthentication().isAuthorized()) {
			log.i("已经授权，直接进行登录");
			log.i("登录====type"+MDKAuthentication.defaultAuthentication().getType());
			if (MDKAuthentication.defaultAuthentication().getType().equals(QUICK)) {
				log.i("进行一键登录调用====");
				Intent it = getWebAuthIntent();
				activity.startActivityForResult(it, REQUEST_AUHT);
			}else {
				log.i("进行verify接口的调用====");
				new LoginWithTokenTask(activity, loginListener).execute();
			}
		} else {
			log.i("进行授权====");
			// The client's SSO activity is used only when the client is new enough and no quick
			// token is stored; otherwise the web authorization activity handles it.
			if (defaultMDKMomo().isSupportGameSDK() && StringUtils.isEmpty(MDKAuthentication.defaultAuthentication().getAuthTokenQuick())) { 
				// SUPPORT GAME SDK, ENTER THE AUTHORIZATION
				try {
					// getSSOAuthIntent throws MDKSupportException when the client is too old,
					// which is reported through onFail and the bug log.
					Intent intent = defaultMDKMomo().getSSOAuthIntent();
					activity.startActivityForResult(intent, REQUEST_AUHT);
				} catch (MDKSupportException e) {
					loginListener.onFail(e);
					DBManager.insertDBbugLog("table_bug", DBOpenHandler.TYPE_BUG, "public_login", "50132", e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					loginListener.onFail(e);
					DBManager.insertDBbugLog("table_bug", DBOpenHandler.TYPE_BUG, "public_login", "50132", DBManager.getStringFromException(e));
					e.printStackTrace();
				}
			} else {
				// DEFAULT WEB AUTHORIZATION
				Intent intent = defaultMDKMomo().getWebAuthIntent();
				activity.startActivityForResult(intent, REQUEST_AUHT);
			}
		}
	}
	
	/**
	 * Runs inside LoginWithTokenTask.executeTask and fails with 40102 when nothing is authorized;
	 * any MDKException from the post passes through unchanged.
	 */
	private String login(MDKPersional persion) throws MDKException {
		if (!MDKAuthentication.defaultAuthentication().isAuthorized()) {
			throw new MDKException(40102, "权限验证失败");
		}
		log.i("login...");
		DeviceIdUtils deviceIdUtils = new DeviceIdUtils(mContext);
		String model = android.os.Build.MODEL;
		int osversion = android.os.Build.VERSION.SDK_INT;
		Map<String, String> params = new HashMap<String, String>();
		// Two device identifiers from DeviceIdUtils, plus model, SDK level and market source, go
		// with the verify request.
		params.put("uid", deviceIdUtils.getDeviceIdSP());
		params.put("kid", deviceIdUtils.getDeviceIdFile());
		params.put("model", model);
		params.put("rom", osversion+"");
		params.put("market", SDKKit.defaultkit().getMarketSource());
		log.i("统计信息"+params);
		String result = doPostWithToken("https://game-api.sdk.example/game/2/auth/verify", params);
		try {
			// The response needs a data object with notice_content and an int notice_type; if any
			// is missing, getString or getInt throws JSONException, which becomes 40104.
			JSONObject jsonroot = new JSONObject(result);
			JSONObject json = jsonroot.getJSONObject("data");
			JsonParser.json2Persional(json, persion);
			String content = json.getString("notice_content");
			// notice_content2 is optional and is shown as a toast only when present and non-empty.
			if (json.has("notice_content2")) {
				String content2 = json.getString("notice_content2");
				if (!StringUtils.isEmpty(content2)) {
					MsgManager.getDefaultMsgManager(mContext).showToast(content2);
				}
			}
			log.i(content+"   content====");
			int type = json.getInt("notice_type");
			// A non-empty notice is shown as a dialog carrying the user name and notice type; an
			// empty one shows just the name.
			if (!StringUtils.isEmpty(content)) {
				MsgManager.getDefaultMsgManager(mContext).showDialog(content, persion.getName(), type);
			}else {
				MsgManager.getDefaultMsgManager(mContext).showMsg(persion.getName());
			}
			// Type 2 stops the login after its dialog: the user id is not saved, mPersion keeps
			// its old value, and the managers never start.
			if (type == 2) {
				throw new MDKException(40111, content);
			}
			saveUserId(persion.getUserId());
			// optString yields an empty string when vtoken is absent, so onSuccess can receive an
			// empty login code.
			String loginCode = json.optString("vtoken");
			mPersion = persion;
			log.i("login : login code received");
			// A logout while verify ran has cleared the token: that session is over, and
			// logout waits for this block, so it stops what the block starts.
			synchronized (this) {
				if (!MDKAuthentication.defaultAuthentication().isAuthorized()) {
					throw new MDKException(40102, "权限验证失败");
				}
				mLocationManager.startAutoLoc();
				mHeartBeatManager.startHeartBeat();
				isLogin = true;
			}
			return loginCode;
		} catch (JSONException e) {
			DBManager.insertDBbugLog("table_bug", DBOpenHandler.TYPE_BUG, "private_login", "50030", "服务器信息");
			throw new MDKException(40104, "服务器数据解析失败", e);
		}
	}
	/**
	 * 认证后的登录.
	 * @param requestCode onActivityResult 传递的值
	 * @param resultCode onActivityResult 传递的值
	 * @param data onActivityResult 传递的值
	 * @param loginListener 登录回调处理监听器
	 * @param context 调用所在的Activity
	 */
	public void loginWithAuth(int requestCode, int resultCode, Intent data, LoginListener loginListener, Context context) {
		if (requestCode == REQUEST_AUHT) {
			if (resultCode == Activity.RESULT_OK) {
				//进行登陆
				log.i("授权成功后，进行登录=====");
				String token = data.getStringExtra("token");
				log.i("lgoinWithAuth token received");
				// A quick token is stored both as the current token and as the quick token; the
				// public login checks the quick token to skip SSO later.
				if (MDKAuthentication.defaultAuthentication().getType().equals(QUICK)) {
					MDKAuthentication.defaultAuthentication().setAuthToken(token, QUICK);
					MDKAuthentication.defaultAuthentication().setAuthTokenQuick(token);
				}else {
					MDKAuthentication.defaultAuthentication().setAuthToken(token, COMMOM);
				}
				new LoginWithTokenTask(context, loginListener).execute();
			}else if (resultCode == Activity.RESULT_CANCELED) {
				loginListener.onCancel();
				log.iDebug("登录取消");
			}else {
				loginListener.onFail(null);
				log.iDebug("登录失败");
			}
		}
	}
	/**
	 * 注销接口.
	 */
	public synchronized void logout() {
		isLogin = false;
		// Appid and token are captured before clearAuth below, so the upload thread still sends
		// the values of the session being closed.
		final String appid = MDKAuthentication.defaultAuthentication().getAppKey();
		final String token = MDKAuthentication.defaultAuthentication().getAuthToken();
		MsgManager.getDefaultMsgManager(mContext).hideDropzone();
		// The unauth request runs on its own thread; its failure is only logged and does not undo
		// the local logout.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					uploadLogoutInfo(appid, token);
				} catch (MDKException e) {
					log.e(e);
				}
			}
		}).start();
		mLocationManager.stopAutoLoc();
		mHeartBeatManager.stopHeartBeat();
		MDKAuthentication.defaultAuthentication().clearAuth();
		DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, "logout", "50105", "注销");
		caseNo = 5;
		Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription:注销"+lastStr);
	}
	
	/**
	 * Sends the captured token and appid to the unauth endpoint; the response is not read.
	 */
	private void uploadLogoutInfo(String appid,String token) throws MDKException{
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("appid", appid);
		doPost("https://game-api.sdk.example/game/2/auth/unauth", params);
	}
	/**
	 * 注册接口
	 * @param appid appid从开放平台申请
	 * @param redirectUrl 重定向url从开放平台申请
	 * @param scheme scheme从开放平台申请
	 * @param isDebug 是否开启Debug模式
	 * @param context 游戏的Context
	 */
	public void registerWithAppinfo(String appid,String redirectUrl,String scheme,boolean isDebug, Context context) {
		// Order matters: the check log below reads scheme, market and version from
		// MDKAuthentication and SDKKit, so both are initialized first.
		MDKAuthentication.defaultAuthentication().initWithAppinfo(appid, redirectUrl, scheme,context);
		SDKKit.defaultkit().init(context);
		RefereeService.getInstance().initApiHosts();
		mContext = context;
		Log4Android.IS_CP_DEBUG = isDebug;
		DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, "registerWithAppinfo", "50101", "appid = "+appid+", redirectUrl = "+redirectUrl+", scheme = "+MDKAuthentication.defaultAuthentication().getScheme()+", market = "+SDKKit.defaultkit().getMarketSource()+", gameVersion = "+SDKKit.defaultkit().getGameVersionName()+", sdkVersion = "+defaultMDKMomo().getSDKVersionName());
		// The location manager is built from mContext, so it comes after mContext is assigned.
		mLocationManager = LocationManager.defaultLocationManager(mContext);
		mHeartBeatManager = HeartBeatManager.defaultHeartBeatManager();
		caseNo=1;
		Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription:"+appid+","+redirectUrl+","+MDKAuthentication.defaultAuthentication().getScheme()+","+SDKKit.defaultkit().getMarketSource()+","+SDKKit.defaultkit().getGameVersionName()+","+defaultMDKMomo().getSDKVersionName()+lastStr);
		caseNo=9;
		Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription: SDK版本号为:"+defaultMDKMomo().getSDKVersionName()+lastStr);
	}
	/**
	 * 获取AppID
	 * @return String 适用于当前token的AppID
	 */
	public String getAppid() {
		return MDKAuthentication.defaultAuthentication().getAppKey();
	}
	/**
	 * 获取重定向url
	 * @return String 重定向url
	 */
	public String getRedirectUrl() {
		return MDKAuthentication.defaultAuthentication().getRedirectUrl();
	}
	/**
	 * 获取登录用scheme
	 * @return String 支持登录用的scheme
	 */
	public String getScheme() {
		return MDKAuthentication.defaultAuthentication().getScheme();
	}

	/**
	 * Explicit intent for the client's authorize action, carrying the game's package name and app
	 * credentials; it throws when the client is too old.
	 */
	private Intent getSSOAuthIntent() throws MDKSupportException {
		if (!isSupportGameSDK()) {
			throw new MDKSupportException();
		}
		Intent intent = new Intent("com.talvetra.momo.action.AUTHORIZE");
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("packagename", mContext.getPackageName());
		intent.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		intent.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		intent.putExtra("redirecturl", MDKAuthentication.defaultAuthentication().getRedirectUrl());
		DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, "getSSOAuthIntent", "50102", "授权");
		caseNo=2;
		Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription:授权"+lastStr);
		return intent;
	}

	/**
	 * Targets the SDK's MDKQuickWebLoginActivity with the same extras as the SSO intent, and works
	 * even when the client is too old for SSO.
	 */
	private Intent getWebAuthIntent() {
		Intent intent = new Intent();
		intent.setClass(mContext, MDKQuickWebLoginActivity.class);
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("packagename", mContext.getPackageName());
		intent.putExtra("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		intent.putExtra("appsecret", MDKAuthentication.defaultAuthentication().getAppSecret());
		intent.putExtra("redirecturl", MDKAuthentication.defaultAuthentication().getRedirectUrl());
		DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, "getWebAuthIntent", "50102", "授权");
		caseNo=2;
		Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription:授权"+lastStr);
		return intent;
	}

	/**
	 * Trades a code and signature for a token at the access_token endpoint; the quick request code
	 * stores it as quick and records the time in whole seconds, for example 1234567 ms becomes
	 * "1234".
	 */
	String getAccesstokenWithReflushcode(String reflushcode, String sign, int requestCode) throws MDKException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", reflushcode);
		params.put("redirect_uri", MDKAuthentication.defaultAuthentication().getRedirectUrl());
		params.put("appid", MDKAuthentication.defaultAuthentication().getAppKey());
		params.put("app_secret", MDKAuthentication.defaultAuthentication().getAppSecret());
		params.put("sign", sign);
		String result = doPost("https://game-api.sdk.example/game/2/auth/access_token", params);
		try {
			JSONObject json = new JSONObject(result);
			String token = json.getJSONObject("data").getString("token");
			if (requestCode == MDKQuickWebLoginActivity.QUICK) {
				MDKAuthentication.defaultAuthentication().setAuthToken(token, QUICK);
				MDKAuthentication.defaultAuthentication().setAuthTokenQuick(token);
				MDKAuthentication.defaultAuthentication().setTime((System.currentTimeMillis()/1000)+"");
			}else {
				MDKAuthentication.defaultAuthentication().setAuthToken(token, COMMOM);
			}
			return token;
		} catch (JSONException e) {
			throw new MDKException(40104, "服务器数据解析失败", e);
		}
	}

	/**
	 * 获取心跳和地址的时间戳.
	 */
	private void checkUpdateHostsVersion() {
		// Delegates to RefereeService, called from appBecomeActive on the calling thread.
		RefereeService.getInstance().checkReflush();
	}

	/**
	 * 用户当前态是否已授权.
	 */
	public boolean isAuthorized() {
		boolean isAuthorized = MDKAuthentication.defaultAuthentication().isAuthorized();
		log.i("SDK authorized = " + isAuthorized);
		return isAuthorized;
	}

	/**
	 * Token 可用于查询用户信息.
	 */
	public String getToken() {
		return MDKAuthentication.defaultAuthentication().getAuthToken();
	}

	private static final String KEY_USERID = "key_userid";
	/**
	 * Volatile because login and logout write it while setGameServer reads it, possibly from other
	 * threads.
	 */
	private volatile boolean isLogin = false;

	private void saveUserId(String mUserId) {
		// commit writes synchronously, so getCurrentUserId sees the new id as soon as this
		// returns.
		SharedPreferences preferences = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_USERID, mUserId);
		editor.commit();
	}

	/**
	 * 获取当前登录的userId.
	 * @return String 当前登录的userId
	 */
	public String getCurrentUserId() {
		SharedPreferences preferences = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Returns an empty string when no id was ever saved; appBecomeActive treats that as "skip
		// the game log".
		return preferences.getString(KEY_USERID, "");
	}


	/**
	 * 获取SDK版本.
	 * 
	 * @return String
	 */
	public String getSDKVersionName() {
		// Fixed version name that appears in the registration check log.
		return "4.3.2";
	}

	/**
	 * 获取SDK版本.
	 * 
	 * @return int
	 */
	int getSDKVersion() {
		return VersionInfo.MDKVersionCode;
	}

	/**
	 * Check whether the client app is installed.
	 * 
	 * @return boolean
	 */
	public boolean isMomoInstalled() {
		boolean isMomoExist = false;
		try {
			// getPackageInfo throws NameNotFoundException when the client package is absent, which
			// maps to false.
			mContext.getPackageManager().getPackageInfo("com.talvetra.momo", 0);
			isMomoExist = true;
		} catch (PackageManager.NameNotFoundException e) {
			isMomoExist = false;
		}
		return isMomoExist;
	}

	/**
	 * Client APK download address.
	 * 
	 * @return String
	 */
	public String getMomoAPKDownloadUrl() {
		return "https://download.sdk.example/download/client.apk";
	}


	/**
	 * Each login attempt gets a new task carrying its own listener, so a later login call does not
	 * redirect an earlier attempt's callbacks.
	 */
	private class LoginWithTokenTask extends BaseTask<Object, Object, String> {
		MDKPersional persional = null;
		String loginCode = null;
		LoginListener loginListener = null;
		
		public LoginWithTokenTask(Context context,LoginListener loginListener) {
			super(context);
			this.loginListener = loginListener;
		}
		@Override
		protected void onPreTask() {}

		@Override
		protected String executeTask(Object... params) throws MDKException {
			persional = new MDKPersional();
			log.i("异步任务进行登录");
			// The persional object is filled in by login() and passed to onSuccess together with the
			// returned vtoken.
			loginCode = login(persional);
			return loginCode;
		}

		@Override
		protected void onTaskSuccess(final String result) {
			if (loginListener != null) {
				loginListener.onSuccess(persional, result);
			}else {
				log.iDebug("loginListener 为null");
				DBManager.insertDBbugLog("table_bug", DBOpenHandler.TYPE_BUG, "LoginWithTokenTask", "50132", "登录监听器为空");
			}
		}

		@Override
		protected void onTaskError(final Exception e) {
			// Error codes 30001 and 30002 clear the stored authorization before reporting, so the
			// next login goes through authorization instead of reusing that token.
			if(e!=null&&e instanceof MDKException){
				MDKException mdkException = (MDKException) e;
				if (mdkException.getErrorCode() == 30002 || mdkException.getErrorCode() == 30001) {
					MDKAuthentication.defaultAuthentication().clearAuth();
				}
				if (loginListener != null) {
					loginListener.onFail(mdkException);
				}else {
					log.iDebug("loginListener 为null");
					DBManager.insertDBbugLog("table_bug", DBOpenHandler.TYPE_BUG, "LoginWithTokenTask", "50132", "登录监听器为空");
				}
			}else{
				e.printStackTrace();
				if (loginListener != null) {
					// Non-SDK exceptions are wrapped in MDKException, so listeners receive only
					// that type.
					loginListener.onFail(new MDKException(e));
				}else {
					log.iDebug("loginListener 为null");
					DBManager.insertDBbugLog("table_bug", DBOpenHandler.TYPE_BUG, "LoginWithTokenTask", "50132", "登录监听器为空");
				}
			}
			log.iDebug("登录失败");
			// Every failure, whatever branch it took, also ends up in the bug table with the
			// original exception.
			DBManager.insertDBbugLog(new BugService("table_bug"), DBOpenHandler.TYPE_BUG, "LoginWithTokenTask", "50031", e);
		}

		@Override
		protected void onTaskFinish() {}

	}

	/**
	 * Posts the session token, appid, device details and game version to the log endpoint.
	 */
	private void uploadGameLog() throws MDKException {
		String model = android.os.Build.MODEL;
		int osversion = android.os.Build.VERSION.SDK_INT;
		DeviceIdUtils deviceIdUtils = new DeviceIdUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MDKAuthentication.defaultAuthentication().getAuthToken());
		params.put("appid", MDKMomo.defaultMDKMomo().getAppid());
		params.put("uid", deviceIdUtils.getDeviceIdSP());
		params.put("kid", deviceIdUtils.getDeviceIdFile());
		params.put("model", model);
		params.put("rom", osversion+"");
		params.put("market", SDKKit.defaultkit().getMarketSource());
		params.put("game_version", SDKKit.defaultkit().getGameVersion()+"");
		params.put("sdk_version", "234");
		doPostWithToken("https://game-api.sdk.example/game/2/log", params);
	}
	/**
	 * 游戏进入前台运行.
	 */
	public void appBecomeActive() {
		// The game log upload runs off the calling thread and only when a user id has been saved;
		// its MDKException is dropped.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (StringUtils.isEmpty(MDKMomo.defaultMDKMomo().getCurrentUserId())) {
						return;
					}
					uploadGameLog();
				} catch (MDKException e) {
					e.getErrorCode();
				}
			}
		}).start();
		checkUpdateHostsVersion();
		DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, "appBecomeActive", "50106", "游戏进入前台");
		caseNo=6;
		Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription:游戏进入前台"+lastStr);
	}
	/**
	 * 游戏进入后台运行.
	 */
	public void appBecomeBackgroud() {}

	/**
	 * 启动小龙问答推送.
	 */
	public void startPushService() {
		// PushService starts only when no running service with its class name is found.
		if (!isServiceRunning(SDKKit.defaultkit().getContext(), "com.talvetra.gamesdk.api.PushService")) {
			Intent updateIntent = new Intent(SDKKit.defaultkit().getContext(), PushService.class);
			SDKKit.defaultkit().getContext().startService(updateIntent);
		}
	}

	/**
	 * 获取用户登陆类型，不同授权方式会有不同. quick为快速登陆， common为应用内登录.
	 * @return UserType
	 */
	public MDKUserType getUserType() {
		return MDKAuthentication.defaultAuthentication().getUserType();
	}

	/**
	 * Scans every running service reported by ActivityManager for an exact class-name match; an
	 * empty list returns false right away.
	 */
	boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() > 0) {
		
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
			log.i("service is running?=="+isRunning);
			return isRunning;
		} else {
			return false;
		}
	}
	/**
	 * 显示小龙的浮动logo.
	 * @param activity 调用Activity
	 * @param type  参照 MDKLogoPlaceType
	 */
	public void showUserCenterLogo(Activity activity,MDKLogoPlaceType type){
		MsgManager.getDefaultMsgManager(activity).showDropzone(activity, type);
	}
	/**
	 * 影藏小龙的浮动LOGO.
	 * @param activity 调用Activity
	 */
	public void hideUserCenterLogo(Activity activity){
		MsgManager.getDefaultMsgManager(activity).hideDropzone(activity);
	}
	/**
	 * 注册选择服务器的监听器，在玩家选服后调用.
	 * @param gameServer 选服监听器
	 */
	public void setGameServer(GameServer gameServer){
		SDKKit.defaultkit().setGameServer(gameServer);
		if (isLogin) {
			new Thread(){
				@Override
				public void run() {
					try {
						uploadServerInfo();
					} catch (MDKException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		caseNo=4;
		if (gameServer!=null) {
			DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, "setGameServer", "50104", gameServer.gameServer());
			Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription:"+gameServer.gameServer()+lastStr);
		}else {
			DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, "setGameServer", "50104", "服务器信息");
			Log.i(TAG,preStr+"CaseNo:"+caseNo+"\nDescription:"+lastStr);
		}
	}
	
	/**
	 * Posts to the dc endpoint with no parameters of its own; the response is not read.
	 */
	private void uploadServerInfo() throws MDKException {
		Map<String,String> params = new HashMap<String, String>();
		log.i("上传分服信息接口。。。。。。。。");
		doPostWithToken("https://game-api.sdk.example/game/2/dc/fake_verify", params);
	}

}
