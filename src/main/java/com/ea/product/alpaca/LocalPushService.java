/*
 * Schedules one reminder for when the player's stamina will be full. Each start drops the pending
 * callback and schedules a new one from the intent's extras. The callback posts through
 * CCNotifitionService.showNotification under the fixed id 1000, and onDestroy cancels it. A bound
 * client gets this instance through LocalBinder.
 */
package com.ea.product.alpaca;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

public class LocalPushService extends Service {

	private static final int NOTIFY_ID_HEART = 1000;

	private final IBinder mBinder = new LocalBinder();
	private final Handler mHandler = new Handler();
	private final Runnable mHeartFull = new Runnable() {
		@Override
		public void run() {
			CCNotifitionService.showNotification(LocalPushService.this, NOTIFY_ID_HEART, "体力已经恢复满了，快来继续游戏吧！");
		}
	};

	public class LocalBinder extends Binder {
		public LocalPushService getService() {
			return LocalPushService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelling first keeps at most one reminder pending, however many times the service is
		// started.
		mHandler.removeCallbacks(mHeartFull);
		int strength = intent.getIntExtra("strength", 0);
		int recover = intent.getIntExtra("recover", 0);
		int sys = intent.getIntExtra("sys", 0);
		int limit = intent.getIntExtra("strengthlimite", 0);
		// Nothing is scheduled when showheart is off or stamina is already at or above the limit;
		// missing extras read as 0, which fails the check.
		if (intent.getBooleanExtra("showheart", false) && strength < limit) {
			// sys and recover are in seconds; stamina is full (limit - strength) * recover after sys.
			long fullAt = (sys + (long) (limit - strength) * recover) * 1000L;
			// Example: sys 1000, limit 10, strength 7 and recover 300 give fullAt = (1000 + 3 *
			// 300) * 1000 = 1,900,000 ms. A time already past is clamped to 0, so the notification
			// shows at once.
			mHandler.postDelayed(mHeartFull, Math.max(0, fullAt - System.currentTimeMillis()));
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mHeartFull);
		super.onDestroy();
	}
}
