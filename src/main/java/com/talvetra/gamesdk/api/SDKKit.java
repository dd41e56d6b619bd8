/*
 * Process-wide holder of the application Context and an optional GameServer, with helpers that
 * read package, device and network facts through Android system services. init must supply the
 * Context first. Without it some helpers return null or -1, while others, such as
 * isNetworkAvailable and getDeviceId, use the Context without a check. getUserAgentStr combines
 * several of these helpers into one JSON string that identifies the game, SDK and device.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKKit {

	static final String NETWORK_TYPE_WIFI = "wifi";

	static final String NETWORK_TYPE_MOBILE = "mobile";

	/**
	 * 游戏服务器
	 */
	private GameServer delegate = null;

	private Context mContext = null;

	private SDKKit() {
	}

	/**
	 * The instance is created when defaultkit first touches HolderClass, and JVM class
	 * initialization makes that creation thread-safe without locking.
	 */
	private static class HolderClass {

		private static final SDKKit mInstance = new SDKKit();
	}

	public static SDKKit defaultkit() {
		return HolderClass.mInstance;
	}

	void init(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Returns null when init has not run.
	 */
	SharedPreferences getPreference(String name, int mode) {
		if (mContext != null) {
			return mContext.getSharedPreferences(name, mode);
		}
		return null;
	}

	/**
	 * True if any known network reports CONNECTED, not only the active one.
	 */
	boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds a new JSON object on each call. On JSONException the trace is printed and the keys
	 * already put are still returned.
	 */
	public String getUserAgentStr() {
		DeviceIdUtils deviceIdUtils = new DeviceIdUtils(mContext);
		JSONObject json = new JSONObject();
		try {
			json.put("sversion", VersionInfo.MDKVersionCode);// gamesdk version
			json.put("gversion", getGameVersion());
			json.put("client", "android");
			json.put("rom", android.os.Build.VERSION.SDK_INT);
			json.put("market", getMarketSource());
			json.put("uid", deviceIdUtils.getDeviceIdSP());
			json.put("kid", deviceIdUtils.getDeviceIdFile());
			json.put("model", android.os.Build.MODEL);
			// "1" marks that no GameServer is set, and "" that one is set but returned null, so
			// the two cases stay distinguishable.
			if (getGameServer() != null) {
				String str = getGameServer().gameServer();
				if (str != null) {
					json.put("gameserver", str);
				} else {
					json.put("gameserver", "");
				}
			} else {
				json.put("gameserver", "1");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Returns -1 when the fixed package is not installed.
	 */
	int getMomoVersion() {
		int versionCode = -1;
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
					"com.talvetra.momo", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// Returns an md5 hash instead of the raw telephony id; an id StringUtils treats as empty
		// yields "".
		if (!StringUtils.isEmpty(deviceId)) {
			return StringUtils.md5(deviceId);
		} else {
			return "";
		}
	}

	public int getGameVersion() {
		int versionCode = -1;
		if (mContext != null) {
			try {
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionCode;
	}

	public String getGameVersionName() {
		String versionName = null;
		if (mContext != null) {
			try {
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionName;
	}

	// 获取Application节点下<meta-data
	// android:name="xxx" android:value="yyy" />标签中的内容
	// 其中name这里对应market
	String getMarketSource() {
		String marketNameValue = "";
		// Three outcomes: null without a Context, "" when the market value is missing or lookup
		// fails, otherwise the value.
		if (mContext == null) {
			return null;
		}

		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);

			String marketMetaName = "market";
			// metaData is null when the manifest declares no meta-data; the resulting exception
			// lands in the catch below and gives "".
			marketNameValue = appInfo.metaData.getString(marketMetaName);
			if (marketNameValue == null) {
				marketNameValue = "";
			}
		} catch (Exception e) {
			marketNameValue = "";
		}

		return marketNameValue;
	}

	String getPackageName() {
		if (mContext != null) {
			return mContext.getPackageName();
		}
		return null;
	}

	static boolean isIcsVersion() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	static boolean isWifi() {
		return NETWORK_TYPE_WIFI.equals(getNetWorkType());
	}

	static String getNetWorkType() {
		ConnectivityManager connManager = (ConnectivityManager) defaultkit().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		// Only wifi and mobile are reported; no active network or any other type gives null, which
		// makes isWifi false.
		if (null != activeNetInfo) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_TYPE_WIFI;
			}
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NETWORK_TYPE_MOBILE;
			}
		}
		return null;
	}
	
	static boolean isAppOnForeground(Context context) {
		boolean result = false;
		if(context != null) {
			ActivityManager activityManager = (ActivityManager) context
					.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = context.getApplicationContext().getPackageName();
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					// Needs a process whose name equals the package name and whose importance is
					// IMPORTANCE_FOREGROUND; a null context or a null process list gives false.
					if (appProcess.processName.equals(packageName)
							&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	static int getWidth(Activity context){
		Display display=context.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	static int getHeight(Activity context){
		Display display=context.getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}
	static boolean isLandScape(Context context) {
		return Configuration.ORIENTATION_LANDSCAPE == (context.getResources()
				.getConfiguration().orientation);

	}

	void setGameServer(GameServer gameServer) {
		delegate = gameServer;
	}

	GameServer getGameServer() {
		return delegate;
	}

	public void clearCookies(Context context) {
		CookieSyncManager cookieSyncMngr =
				CookieSyncManager.createInstance(context);
		// Removes every cookie held by the WebView CookieManager, not just this SDK's own.
		CookieManager.getInstance().removeAllCookie();
	}
}
