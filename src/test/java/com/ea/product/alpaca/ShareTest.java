/*
 * Drives feed, friend and group sharing through the bridge and through MDKOperate. Each test
 * checks both the SharedCallBack answer the game gets and what the fake server stored, which share
 * reads back in the order of the keys asked. Screens are steered by finding views by class with
 * views, so get(0) means the first visible view of that class. Two tests hold AsyncTask work with
 * ShadowPausedAsyncTask to order a background load against a screen closing.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKShareViewType;
import com.talvetra.lib.Cocos2dxHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ShareTest extends GameTest {
	/** The views of that class under v, in order. */
	private static <T extends View> List<T> views(View v, Class<T> c, List<T> into) {
		// isShown checks every ancestor, so views under a hidden parent are never added. The walk
		// is depth-first, a view before its children, and children in index order.
		if (c.isInstance(v) && v.isShown()) {
			into.add(c.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), c, into);
		}
		return into;
	}

	private static String share(String... keys) {
		// A key missing from the stored share reads as null and prints as null. For example,
		// content and image after a share with no image give [来比一比, null].
		Map<String, Object> s = server.lastShare();
		List<Object> l = new ArrayList<Object>();
		for (String k : keys) {
			l.add(s.get(k));
		}
		return l.toString();
	}

	@Test
	public void sharesFromTheGameReachTheServerAndTheGame() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> {
			Cocos2dxHelper.AndroidShareToFeed("我得了100分", "7", "");
			return null;
		});
		// The first visible ImageView opens the text editor dialog; its EditText is then the first
		// visible one.
		views(host.frontView(), ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
		host.settle();
		views(host.frontView(), EditText.class, new ArrayList<EditText>()).get(0).setText("今天我得了120分，来超越我吧");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		// The first visible Button sends the share, which the game hears as a successful feed
		// share.
		views(host.frontView(), Button.class, new ArrayList<Button>()).get(0).performClick();
		host.settle();
		assertEquals(Arrays.asList(MDKShareViewType.MDKShareViewTypeFeed, true, 0, "分享成功"), callback("SharedCallBack"));
		assertEquals("[feed, 10001, 今天我得了120分，来超越我吧]", share("kind", "from", "content"));
		bridge(() -> {
			// Sharing to one player is answered right after the bridge call, with no screen steps.
			Cocos2dxHelper.AndroidShareToPlayer("10006", "来比一比", "7", "");
			return null;
		});
		assertEquals(Arrays.asList(MDKShareViewType.MDKShareViewTypeFriend, true, 0, "分享成功"), callback("SharedCallBack"));
		assertEquals("[friend, [10006], 来比一比, 陌陌熊熊消]", share("kind", "to", "content", "summ"));
		bridge(() -> {
			Cocos2dxHelper.AndroidShareToGroup("g001", "群里谁来挑战", "7", "");
			return null;
		});
		assertEquals(Arrays.asList(MDKShareViewType.MDKShareViewTypeGroup, true, 0, "分享成功"), callback("SharedCallBack"));
		// The group share's recipients are the group's member ids, not the group id g001.
		assertEquals("[group, [10001, 10002, 10003], 群里谁来挑战]", share("kind", "to", "content"));
	}

	@Test
	public void theFeedEditorKeepsALongTextWholeAndClosesOnIt() throws Exception {
		signIn("linxiaoyu");
		String text = "今天我在熊熊消里得了一百二十分，快来超越我吧";
		bridge(() -> {
			Cocos2dxHelper.AndroidShareToFeed("我得了100分", "7", "");
			return null;
		});
		views(host.frontView(), ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
		host.settle();
		AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText edit = views(host.frontView(), EditText.class, new ArrayList<EditText>()).get(0);
		// The same editor and EditText are used again after this empty confirm, so the empty text
		// must leave the editor open.
		edit.setText("");
		editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		edit.setText(text);
		editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		// A confirm with the long text closes the editor.
		assertFalse(editor.getWindow().getDecorView().isAttachedToWindow());
		views(host.frontView(), ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
		host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		views(host.frontView(), Button.class, new ArrayList<Button>()).get(0).performClick();
		host.settle();
		assertEquals("[feed, " + text + "]", share("kind", "content"));
	}

	@Test
	public void aFeedShareTakesAnImageAddressOrAnEmptyOne() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> {
			Cocos2dxHelper.AndroidShareToFeed("来比一比", "7", "http://img.photohost.example/album/a1/00/a10001f0_S.jpg");
			return null;
		});
		views(host.frontView(), Button.class, new ArrayList<Button>()).get(0).performClick();
		host.settle();
		assertEquals(Arrays.asList(MDKShareViewType.MDKShareViewTypeFeed, true, 0, "分享成功"), callback("SharedCallBack"));
		// The given image address is not stored as is. The server keeps an image under its own
		// feedimage path.
		assertTrue(String.valueOf(server.lastShare().get("image")).startsWith("http://img.photohost.example/feedimage/"));
		new MDKOperate().shareToFeedWithUrl("来比一比", "", "", "U123", "");
		// An empty image with shareToFeedWithUrl leaves the stored image as null.
		assertEquals("[来比一比, null]", share("content", "image"));
	}

	@Test
	public void aCancelledFeedShareAndAServerErrorReachTheGame() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> {
			Cocos2dxHelper.AndroidShareToFeed("我得了100分", "7", "");
			return null;
		});
		host.back();
		assertEquals(Arrays.asList(MDKShareViewType.MDKShareViewTypeFeed, false, 1, "取消分享"), callback("SharedCallBack"));
		bridge(() -> {
			Cocos2dxHelper.AndroidShareToGroup("g002", "上海的朋友们", "7", "");
			return null;
		});
		// Only the first three entries are compared, so the message that comes with the server's
		// 30006 is not pinned.
		assertEquals(Arrays.asList(MDKShareViewType.MDKShareViewTypeGroup, false, 30006), callback("SharedCallBack").subList(0, 3));
	}

	@Test
	public void theShareScreenSharesToATappedFriendOrGroup() throws Exception {
		signIn("linxiaoyu");
		String[] expected = { "[friend, [10002], 一起来玩]", "[group, [10006, 10001, 10004], 一起来玩]" };
		MDKShareViewType[] types = { MDKShareViewType.MDKShareViewTypeFriend, MDKShareViewType.MDKShareViewTypeGroup };
		for (int tab = 0; tab < 2; tab++) {
			game.startActivityForResult(new MDKOperate().getShareWithUiItent(types[tab], "一起来玩", "", "com.wemomo.game.bfsgly", "U123", "陌陌熊熊消", game), 9);
			host.settle();
			Activity screen = host.front();
			for (ListView list : views(host.frontView(), ListView.class, new ArrayList<ListView>())) {
				// Friend lists hold non-String items and group lists hold Strings; the test relies
				// on this. The test clicks position tab: 0 in the friend list and 1 in the group
				// list.
				if (list.getCount() > 0 && list.getItemAtPosition(0) instanceof String == (tab == 1)) {
					list.performItemClick(null, tab, 0);
				}
			}
			host.settle();
			// The share screen must finish with RESULT_OK after the click, under request code 9.
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			assertEquals(expected[tab], share("kind", "to", "content"));
		}
	}

	@Test
	public void aFriendListArrivingAfterTheShareScreenClosedIsDropped() throws Exception {
		signIn("linxiaoyu");
		// The list is fetched while the player leaves the screen and arrives once it is gone.
		List<Runnable> held = new ArrayList<Runnable>();
		// Tasks the share screen starts are held, so the friend list cannot load while the screen
		// is open.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		game.startActivityForResult(new MDKOperate().getShareWithUiItent(MDKShareViewType.MDKShareViewTypeFriend, "一起来玩", "", "com.wemomo.game.bfsgly", "U123", "陌陌熊熊消", game), 9);
		host.settle();
		// Restored after the screen is up. From here on, held tasks run only through the callback
		// below.
		ShadowPausedAsyncTask.overrideExecutor(null);
		((FragmentActivity) host.front()).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentPaused(FragmentManager fm, Fragment f) {
				// Runs the held tasks as the fragment pauses during back, so the list arrives as
				// the screen goes away. The false argument limits this to fragments of that
				// manager itself.
				while (!held.isEmpty()) {
					held.remove(0).run();
				}
			}
		}, false);
		host.back();
		// Passing means the late list neither reopened the screen nor failed, and the game is
		// front again.
		assertSame(game, host.front());
	}

	@Test
	public void aFeedImageIsUploadedResizedAndAShareNeedsContentOrImage() throws Exception {
		signIn("linxiaoyu");
		File big = new File(game.getFilesDir(), "big.jpg");
		FileOutputStream out = new FileOutputStream(big);
		// A 1280x960 JPEG written into the app's files directory.
		Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		new MDKOperate().shareToFeed("", big, "", "U123", "");
		String image = (String) server.lastShare().get("image");
		// The stored URL's path is rebased on server.base() so the fetch goes to the fake server.
		// The uploaded copy must be 640 wide, half the original width.
		assertEquals(640, ImageIO.read(new URL(server.base() + new URL(image).getPath())).getWidth());
		try {
			// Empty content with a null image must throw MDKException with code 40105.
			// assertTrue(false) fails the test if no exception is thrown.
			new MDKOperate().shareToFeed("", null, "", "U123", "");
			assertTrue(false);
		} catch (MDKException e) {
			assertEquals(40105, e.getErrorCode());
		}
	}
}
