/*
 * Robolectric tests of local notifications: the stamina-full notice from LocalPushService and a
 * scheduled message. host.pass advances time so notices fire at their mark, and the notification
 * manager shadow shows what was posted.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.talvetra.lib.Cocos2dxHelper;

import java.util.List;

import org.junit.Test;

public class LocalPushTest extends GameTest {
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void startLocalPush(boolean showheart, int strength, int sys) throws Exception {
		bridge(() -> {
			Cocos2dxHelper.AndroidStartLocalPush(showheart, strength, 60, sys, 5);
			return null;
		});
	}

	@Test
	public void staminaFullNoticeComesWhenStaminaIsFull() throws Exception {
		// 3 of 5, one point a minute, sampled 60 s ago: full in about 60 s
		startLocalPush(true, 3, (int) (System.currentTimeMillis() / 1000) - 60);
		assertNotNull(host.service(LocalPushService.class));
		// Stamina was 3 at a sample time 60 s ago, so it reaches 5 at about +60 s: there is
		// nothing at +30, and the notice is posted by +70.
		host.pass(30);
		assertEquals(0, notifications().size());
		host.pass(40);
		assertEquals("体力已经恢复满了，快来继续游戏吧！", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// Pausing and resuming the game stops the service.
		game.onPause();
		game.onResume();
		host.settle();
		assertNull(host.service(LocalPushService.class));
	}

	@Test
	public void noNoticeWhenStaminaIsFullOrTheNoticeIsOff() throws Exception {
		int now = (int) (System.currentTimeMillis() / 1000);
		// Starting full, or with showheart false, posts nothing even after ten minutes.
		startLocalPush(true, 5, now);
		host.pass(600);
		startLocalPush(false, 3, now);
		host.pass(600);
		assertEquals(0, notifications().size());
	}

	@Test
	public void pushMessageNotifiesAtItsMark() throws Exception {
		bridge(() -> {
			alpaca.pushMessage("新的关卡已经开放", 30, 7);
			return null;
		});
		// The message is due at 30 s under id 7: nothing is posted at 25 s, and it is posted by 35
		// s.
		host.pass(25);
		assertEquals(0, notifications().size());
		host.pass(10);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("新的关卡已经开放", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TEXT));
	}
}
