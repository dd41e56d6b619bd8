/*
 * Stand-in for the China Telecom egame (爱游戏) SDK jar, which no registry serves:
 * its usage statistics agent. Nothing reads what it records, so it only logs.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class EgameAgent {

	private static final String TAG = "EgameAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onEvent(Context context, String event) {
		Log.d(TAG, "onEvent " + event);
	}

	public static void onEvent(Context context, String event, HashMap<String, String> values) {
		Log.d(TAG, "onEvent " + event + " " + values);
	}
}
