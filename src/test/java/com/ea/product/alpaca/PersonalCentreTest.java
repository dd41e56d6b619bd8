package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.lib.Cocos2dxHelper;
import com.talvetra.lib.ShadowCocos2dxHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.console.AndroidHost;

public class PersonalCentreTest extends GameTest {
	private View find(String name) {
		Activity a = host.front();
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	private Bitmap photo() {
		return ((BitmapDrawable) ((ImageView) find("mdk_persion_center_photo_imageView1")).getDrawable()).getBitmap();
	}

	private void openPersonalCentre() throws Exception {
		bridge(() -> {
			Cocos2dxHelper.AndroidGuestBindMomoAccount("");
			return null;
		});
	}

	private int closeCallbacks() {
		int n = 0;
		for (java.util.List<Object> c : ShadowCocos2dxHelper.calls) {
			n += c.equals(java.util.Arrays.<Object>asList("OnPersonalCenterCloseCallBack", 0)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void guestBindsFromThePersonalCentreAndTheGameHearsItClose() throws Exception {
		signInAsGuest();
		openPersonalCentre();
		assertTrue(((TextView) find("mdk_persional_center_name_textView1")).getText().toString().startsWith("游客"));
		find("mdk_persional_center_discuss").performClick();
		host.settle();
		assertEquals("绑定手机", ((TextView) find("mdk_tips_button")).getText());
		host.back();
		find("mdk_persional_bind_phone").performClick();
		host.settle();
		String page = shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl();
		host.page(page + "&op=bind&account=13900001111&password=123456&sex=F");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertEquals("您已经绑定成功，请到陌陌客户端进行激活", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, find("mdk_persional_bind_phone").getVisibility());
		assertEquals(0, closeCallbacks());
		host.back();
		assertEquals(1, closeCallbacks());
		assertEquals(true, bridge(() -> Cocos2dxHelper.AndroidIsAuthorized()));
	}

	@Test
	public void profileAndPhotoComeFromTheServerAndOnlyItsCloseIsReported() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> {
			Cocos2dxHelper.AndroidShowFAQView();
			return null;
		});
		host.back();
		openPersonalCentre();
		assertEquals("林小雨", ((TextView) find("mdk_persional_center_name_textView1")).getText().toString());
		assertEquals(View.GONE, find("mdk_persional_bind_phone").getVisibility());
		for (int i = 0; i < 20 && photo() == null; i++) {
			host.settle();
		}
		assertNotNull(photo());
		find("mdk_persional_center_question").performClick();
		host.settle();
		host.back();
		assertEquals(0, closeCallbacks());
		host.back();
		assertEquals(1, closeCallbacks());
		bridge(() -> {
			Cocos2dxHelper.AndroidShowFAQView();
			return null;
		});
		host.back();
		assertEquals(1, closeCallbacks());
	}
}
