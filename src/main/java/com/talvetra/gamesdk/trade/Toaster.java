/*
 * Shows toasts through one static Context slot that doEnable fills.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.widget.Toast;

import com.talvetra.gamesdk.api.SDKKit;

/**
 * 全局提示。doEnable 设定弹出提示所用的 Context，之前则用 SDK 的 Context。
 */
class Toaster
{
	private static Context mContext = null;

	public static void doEnable(Context context)
	{
		// Keeping the application context rather than the caller's means a passed Activity is not
		// held by this static field.
		mContext = context.getApplicationContext();
	}

	public static void showInvalidate(CharSequence message, int duration)
	{
		Context context = mContext != null ? mContext : SDKKit.defaultkit().getContext();
		Toast.makeText(context, message, duration).show();
	}
}
