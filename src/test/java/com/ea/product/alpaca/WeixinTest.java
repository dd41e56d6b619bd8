/*
 * Checks WeChat timeline sharing through Cocos2dxHelper. When a package named com.tencent.mm is
 * installed, an image share and a text share each leave the app as an intent, and the test reads
 * that intent's extras through host.outsideIntents(). When it is not installed, the share fails
 * with a toast and a WeixinShareCallBack, and a missing image file is toasted. share passes type,
 * text and image, with empty strings for the other two arguments.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talvetra.lib.Cocos2dxHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeixinTest extends GameTest {
	private void share(int type, String text, String image) throws Exception {
		bridge(() -> {
			Cocos2dxHelper.AndroidWeixinShareToWXPYQ(type, text, "", image, "");
			return null;
		});
	}

	private boolean installed() throws Exception {
		// The install check and the support check must both be true; && skips the support check
		// when the first one is false.
		return (Boolean) bridge(() -> Cocos2dxHelper.AndroidWeixinIsInstallWeixin()) && (Boolean) bridge(() -> Cocos2dxHelper.AndroidWeixinIsSupportWeixin());
	}

	@Test
	public void sharesReachWeixinTimeline() throws Exception {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Registering this package name with the shadow package manager is what makes the install
		// check pass.
		shadowOf(game.getPackageManager()).installPackage(wx);
		assertTrue(installed());
		File image = new File(game.getCacheDir(), "score.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A real 300x200 PNG is written so the image share has data at that path, which the
			// non-empty imageData and thumbData checks below depend on.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Type 1 carries only the image; type 2 carries only the text.
		share(1, "", image.getPath());
		share(2, "我在熊熊消得了1000分", "");
		assertEquals(2, host.outsideIntents().size());
		Bundle img = host.outsideIntents().get(0).getExtras(), page = host.outsideIntents().get(1).getExtras();
		assertEquals("com.tencent.mm", host.outsideIntents().get(0).getPackage());
		// For the image share, only the length of imageData and thumbData is checked.
		assertEquals(Arrays.asList(1, image.getPath(), true, true), Arrays.asList(img.getInt("scene"), img.getString("imagePath"),
				img.getByteArray("imageData").length > 0, img.getByteArray("thumbData").length > 0));
		// The text becomes the description of a page share with a fixed webpageUrl.
		assertEquals(Arrays.asList(1, "http://notice.game.example/wx.html", "我在熊熊消得了1000分", true), Arrays.asList(page.getInt("scene"),
				page.getString("webpageUrl"), page.getString("description"), page.getByteArray("thumbData").length > 0));
	}

	@Test
	public void withoutWeixinTheShareFailsAndAMissingImageIsToasted() throws Exception {
		// No package is installed in this test, so the check is false.
		assertFalse(installed());
		share(2, "我在熊熊消得了1000分", "");
		assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(false, "微信分享失败"), callback("WeixinShareCallBack"));
		share(1, "", "/sdcard/none.png");
		assertEquals("image not exsit path = /sdcard/none.png", ShadowToast.getTextOfLatestToast());
		// Neither share in this test left the app.
		assertTrue(host.outsideIntents().isEmpty());
	}
}
