/*
 * Handles two broadcasts. A click action launches the wrapped intent and counts the click on a
 * background thread; boot completion starts PushService.
 */
package com.talvetra.gamesdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.exception.MDKException;

public class ClickReceiver extends BroadcastReceiver {
	static final String KEY_INTENT = "realIntent";
	static final String KEY_MSGID = "msgid";
	static final String KEY_COUNT = "count";
	Log4Android log = new Log4Android("ClickReceiver");

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.talvetra.gamesdk.api.CLICKRECEIVER")) {
			Intent realIntent = intent.getParcelableExtra(KEY_INTENT);
			// NEW_TASK is required because the activity is started from a receiver's Context, not
			// from an Activity.
			context.startActivity(realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			//统计点击数
			new Thread() {
				@Override
				public void run() {
					try {
						// Runs on its own thread so onReceive returns without waiting; a failure
						// is only printed.
						new MDKOperate().updatePushCount();
					} catch (MDKException e) {
						e.printStackTrace();
					}
				};
			}.start();
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// 开机自启的回调
			Intent actionIntent = new Intent(SDKKit.defaultkit().getContext(), PushService.class);
			context.startService(actionIntent);
		}

	}
}
