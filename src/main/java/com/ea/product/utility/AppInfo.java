/*
 * Caches the package name and writes verbose logs under the tag alpaca; initAppInfo must run
 * first, or getPackageName returns null.
 */
package com.ea.product.utility;

import android.content.Context;
import android.util.Log;

public class AppInfo {

	private static final String TAG = "alpaca";
	private static String packageName = null;

	public static void initAppInfo(Context context) {
		packageName = context.getPackageName();
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void appLogV(String msg) {
		Log.v(TAG, msg);
	}
}
