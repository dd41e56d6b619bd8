/*
 * Covers notices outside the game screen. A pushed message becomes a system notification; tapping
 * it opens the game activity and is counted by the server. A boot broadcast starts PushService.
 * The user-centre logo is added to the game window's decor view and later removed from it.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.PushService;
import com.talvetra.gamesdk.util.MDKLogoPlaceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SdkNoticeTest extends GameTest {
	@Test
	public void pushMessageNotifiesAndItsTapOpensTheGame() throws Exception {
		// The message is queued before sign-in. The click count for that user is read after
		// sign-in as the baseline.
		server.push("10002", "周末双倍积分活动开始了");
		signIn("zhangdashan");
		int clicks = server.clicks("10002");
		MDKMomo.defaultMDKMomo().startPushService();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = null;
		// Settles up to 50 times until a notification whose EXTRA_TEXT equals the pushed message
		// appears; other notifications are skipped.
		for (int i = 0; i < 50 && note == null; i++) {
			host.settle();
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if ("周末双倍积分活动开始了".equals(n.extras.getString(Notification.EXTRA_TEXT))) {
					note = n;
				}
			}
		}
		assertNotNull(host.service(PushService.class));
		// Sending the tap's PendingIntent and idling the main looper starts the activity.
		// peekNextStartedActivity reads it without removing it.
		note.contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(game.getApplication()).peekNextStartedActivity();
		assertEquals(alpaca.class.getName(), opened.getComponent().getClassName());
		// The click report can lag behind the tap, so the count is polled until it changes. It
		// must then have grown by exactly one.
		for (int i = 0; i < 50 && server.clicks("10002") == clicks; i++) {
			host.settle();
		}
		assertEquals(clicks + 1, server.clicks("10002"));
	}

	@Test
	public void bootStartsThePushService() throws Exception {
		game.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.settle();
		assertNotNull(host.service(PushService.class));
	}

	@Test
	public void userCenterLogoShowsAtItsPlaceAndHides() throws Exception {
		MDKMomo.defaultMDKMomo().showUserCenterLogo(game, MDKLogoPlaceType.MDKLogoPlaceRightLower);
		host.settle();
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		// The logo is taken as the decor view's last child. The right-lower place must give it
		// RIGHT | BOTTOM gravity.
		View logo = decor.getChildAt(decor.getChildCount() - 1);
		assertEquals(ImageView.class, logo.getClass());
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity);
		MDKMomo.defaultMDKMomo().hideUserCenterLogo(game);
		host.settle();
		// The same view ends with no parent, so hiding removes it from the window rather than only
		// making it invisible.
		assertNull(logo.getParent());
	}
}
