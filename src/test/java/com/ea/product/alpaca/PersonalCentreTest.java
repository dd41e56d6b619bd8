/*
 * Checks the personal centre that AndroidGuestBindMomoAccount opens from the game. A guest binds a
 * phone number through its web page, and a signed-in user's profile and photo are loaded into it.
 * The game must hear OnPersonalCenterCloseCallBack with 0 only when the centre itself closes, not
 * when the FAQ or a tip on top of it closes. closeCallbacks counts those answers, so each test
 * compares the count around a single back press.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.lib.Cocos2dxHelper;
import com.talvetra.lib.ShadowCocos2dxHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.console.AndroidHost;

public class PersonalCentreTest extends GameTest {
	private Bitmap photo() {
		// The polling loop below waits until this bitmap is no longer null, because the photo
		// arrives after the profile text.
		return ((BitmapDrawable) ((ImageView) view("mdk_persion_center_photo_imageView1")).getDrawable()).getBitmap();
	}

	private void openPersonalCentre() throws Exception {
		bridge(() -> {
			// The empty string argument is what opens the centre rather than starting a bind flow.
			Cocos2dxHelper.AndroidGuestBindMomoAccount("");
			return null;
		});
	}

	private int closeCallbacks() {
		int n = 0;
		for (List<Object> c : ShadowCocos2dxHelper.calls) {
			// Only entries exactly equal to the name followed by 0 are counted; a close answer
			// with another code or extra values is ignored.
			n += c.equals(Arrays.<Object>asList("OnPersonalCenterCloseCallBack", 0)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void guestBindsFromThePersonalCentreAndTheGameHearsItClose() throws Exception {
		signInAsGuest();
		openPersonalCentre();
		assertTrue(((TextView) view("mdk_persional_center_name_textView1")).getText().toString().startsWith("游客"));
		view("mdk_persional_center_discuss").performClick();
		host.settle();
		// For a guest, the discuss entry shows a tip whose button offers phone binding. The back
		// that follows closes only that tip and leaves the centre open.
		assertEquals("绑定手机", ((TextView) view("mdk_tips_button")).getText());
		host.back();
		view("mdk_persional_bind_phone").performClick();
		host.settle();
		String page = shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl();
		// Binding is driven by reloading the bind page's URL with op=bind and the account,
		// password and sex fields appended.
		host.page(page + "&op=bind&account=13900001111&password=123456&sex=F");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
		// After the dialog's negative button, the success toast must show and the bind row must be
		// hidden.
		assertEquals("您已经绑定成功，请到陌陌客户端进行激活", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view("mdk_persional_bind_phone").getVisibility());
		// Binding does not close the centre, so no close is reported until the next back, which
		// reports exactly one.
		assertEquals(0, closeCallbacks());
		host.back();
		assertEquals(1, closeCallbacks());
		assertEquals(true, bridge(() -> Cocos2dxHelper.AndroidIsAuthorized()));
	}

	@Test
	public void aGuestBindsAfterCancellingTheProfileLoad() throws Exception {
		signInAsGuest();
		// The profile load has not run when the player cancels its dialog.
		List<Runnable> held = new ArrayList<Runnable>();
		// Holding the AsyncTask runnables in held stops the profile load. Those runnables are
		// never run afterwards, so the bind below must work without the profile.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		openPersonalCentre();
		host.back();
		// Passing null restores normal execution for tasks started from here on.
		ShadowPausedAsyncTask.overrideExecutor(null);
		view("mdk_persional_bind_phone").performClick();
		host.settle();
		host.page(shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl() + "&op=bind&account=13900002222&password=123456&sex=F");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertEquals("您已经绑定成功，请到陌陌客户端进行激活", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view("mdk_persional_bind_phone").getVisibility());
	}

	@Test
	public void profileAndPhotoComeFromTheServerAndOnlyItsCloseIsReported() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> {
			Cocos2dxHelper.AndroidShowFAQView();
			return null;
		});
		// The FAQ is opened and closed from the game before the centre opens; that close must not
		// count.
		host.back();
		openPersonalCentre();
		assertEquals("林小雨", ((TextView) view("mdk_persional_center_name_textView1")).getText().toString());
		assertEquals("常见问题", AndroidHost.textOf(view("mdk_persional_center_question")));
		assertEquals(View.GONE, view("mdk_persional_bind_phone").getVisibility());
		// Settles up to 20 times waiting for the photo; assertNotNull then fails if it never came.
		for (int i = 0; i < 20 && photo() == null; i++) {
			host.settle();
		}
		assertNotNull(photo());
		view("mdk_persional_center_question").performClick();
		host.settle();
		// Inside the centre, the first back closes only the FAQ (count 0) and the second closes
		// the centre (count 1).
		host.back();
		assertEquals(0, closeCallbacks());
		host.back();
		assertEquals(1, closeCallbacks());
		bridge(() -> {
			Cocos2dxHelper.AndroidShowFAQView();
			return null;
		});
		host.back();
		// The count stays at 1, so an FAQ shown straight from the game again reports no close.
		assertEquals(1, closeCallbacks());
	}
}
