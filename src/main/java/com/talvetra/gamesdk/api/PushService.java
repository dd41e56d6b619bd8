/*
 * Stores the ids of messages already notified in SharedPreferences, so a message id is not
 * announced twice across polls. onStartCommand starts one background thread that calls poll and
 * then sleeps POLL_INTERVAL; onDestroy interrupts it. Tapping a notification broadcasts to
 * ClickReceiver with the app's launch intent, the message id and the fetched count.
 */
package com.talvetra.gamesdk.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.talvetra.gamesdk.bean.MDKMessage;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKArrayList;

import java.util.HashSet;
import java.util.Set;

/**
 * 小龙问答推送：已授权时定时拉取消息（MDKPush.getMessageApp），每条新消息发一条通知，
 * 点击通知广播给 ClickReceiver，由它打开游戏。
 */
public class PushService extends Service {

	/**
	 * Ten minutes, in milliseconds.
	 */
	private static final long POLL_INTERVAL = 10 * 60 * 1000;
	private static final String PREFERENCE_NAME = "mdk_push";
	private static final String KEY_SHOWN_IDS = "shown_msgids";
	private Log4Android log = new Log4Android(this);
	private Thread mPoller = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands reuse the running thread, so each service instance has only one
		// poller.
		if (mPoller == null) {
			mPoller = new Thread("MDKPush") {
				@Override
				public void run() {
					while (!isInterrupted()) {
						poll();
						try {
							sleep(POLL_INTERVAL);
						} catch (InterruptedException e) {
							// An interrupt from onDestroy during the sleep ends the loop here.
							return;
						}
					}
				}
			};
			mPoller.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which starts
		// polling again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mPoller != null) {
			mPoller.interrupt();
			mPoller = null;
		}
		super.onDestroy();
	}

	private void poll() {
		if (!MDKAuthentication.defaultAuthentication().isAuthorized()) {
			return;
		}
		try {
			MDKArrayList<MDKMessage> messages = MDKPush.defaultMDKPush().getMessageApp();
			if (messages == null) {
				return;
			}
			SharedPreferences preferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			// The set from getStringSet is copied, because the set it returns must not be modified
			// in place.
			Set<String> shown = new HashSet<String>(preferences.getStringSet(KEY_SHOWN_IDS, new HashSet<String>()));
			for (MDKMessage message : messages) {
				// add returns false for an id already stored, so each id is notified at most once.
				if (shown.add(message.getId())) {
					// count is the size of the whole fetched list, not the number of new messages.
					notifyMessage(message, messages.size());
				}
			}
			preferences.edit().putStringSet(KEY_SHOWN_IDS, shown).commit();
		} catch (MDKException e) {
			log.e(e);
		}
	}

	private void notifyMessage(MDKMessage message, int count) {
		Intent click = new Intent("com.talvetra.gamesdk.api.CLICKRECEIVER").setPackage(getPackageName());
		click.putExtra(ClickReceiver.KEY_INTENT, getPackageManager().getLaunchIntentForPackage(getPackageName()));
		click.putExtra(ClickReceiver.KEY_MSGID, message.getId());
		click.putExtra(ClickReceiver.KEY_COUNT, count);
		// The id's hash is both the request code and the notification id, so each message keeps
		// its own PendingIntent extras, and a repeat of the same id replaces its notification.
		int id = message.getId().hashCode();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, click, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager())).setContentText(message.getContent())
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
