/*
 * Shows a local notification after a delay. onStartCommand reads a NotificationMessage from the
 * intent and posts a runnable on a Handler made when the service was built, which waits
 * msg.getMark() before calling showNotification. showNotification is static, so LocalPushService
 * posts through it too, and a tap on the notification opens the alpaca activity.
 */
package com.ea.product.alpaca;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class CCNotifitionService extends Service {

	private final Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry a NotificationMessage under alpaca.SER_KEY; its fields are read
		// only when the runnable fires.
		final NotificationMessage msg = (NotificationMessage) intent.getSerializableExtra(alpaca.SER_KEY);
		// mark is the delay in milliseconds (alpaca.pushMessage converts native's seconds).
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showNotification(CCNotifitionService.this, msg.getId(), msg.getMessage());
			}
		}, msg.getMark());
		// With START_NOT_STICKY the system does not restart a killed service, so any notification
		// still waiting is dropped.
		return START_NOT_STICKY;
	}

	/**
	 * The id is also the PendingIntent request code, so each id keeps its own PendingIntent, and
	 * FLAG_UPDATE_CURRENT refreshes it; a later notify with the same id replaces the notification
	 * shown.
	 */
	static void showNotification(Context context, int id, String message) {
		Intent game = new Intent(context, alpaca.class);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, id, game, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
