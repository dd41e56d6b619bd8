/*
 * Robolectric tests of how the SDK treats the client app: installClient sets its version code, and
 * each test checks which intents leave the game, which toasts and error codes appear, and which
 * screens open. Version thresholds are probed in pairs, such as 97 and 98 for the forum and 112
 * and 113 for group profiles.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talvetra.gamesdk.api.MDKLaunch;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.SDKKit;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.lib.Cocos2dxHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ClientAppTest extends GameTest {
	/** The game asks for the forum: the intent that left for the client app, else null and the toast says why. */
	private Intent forum() throws Exception {
		// Clearing outside intents and the toast shadow first makes the result reflect only this
		// call.
		host.outsideIntents().clear();
		ShadowToast.reset();
		bridge(() -> {
			Cocos2dxHelper.AndroidLunchToTieBa();
			return null;
		});
		return host.outsideIntents().isEmpty() ? null : host.outsideIntents().get(0);
	}

	private void tap(String name) throws Exception {
		view(name).performClick();
		// settle lets posted work finish before the next check.
		host.settle();
	}

	@Test
	public void forumOpensInTheClientAppFromVersion98() throws Exception {
		signIn("linxiaoyu");
		// With no client installed the forum is refused with code 40212, and version 97 is refused
		// too, so 98 is the lowest version that opens it.
		assertEquals(null, forum());
		assertEquals("40212 陌陌客户端版本过低或未安装", ShadowToast.getTextOfLatestToast());
		installClient(97);
		assertEquals(null, forum());
		assertEquals("40212 陌陌客户端版本过低或未安装", ShadowToast.getTextOfLatestToast());
		installClient(98);
		Intent it = forum();
		assertEquals("com.talvetra.momo.action.TIEBA", it.getAction());
		assertEquals("com.talvetra.momo", it.getPackage());
		assertEquals(MDKMomo.defaultMDKMomo().getToken(), it.getStringExtra("token"));
		assertEquals(234, it.getIntExtra("sdk_version", 0));
	}

	@Test
	public void aGuestIsRefusedTheForumWhateverTheVersion() throws Exception {
		signInAsGuest();
		installClient(97);
		assertEquals(null, forum());
		assertEquals("40213 您还是临时帐号，无法进入陌陌吧", ShadowToast.getTextOfLatestToast());
		installClient(98);
		assertEquals(null, forum());
		assertEquals("40213 您还是临时帐号，无法进入陌陌吧", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clientAppIntentsAndSdkCalls() throws Exception {
		signIn("linxiaoyu");
		installClient(76);
		// With version 76, the discuss entry below shows a download prompt instead of opening the
		// client.
		assertFalse(MDKMomo.defaultMDKMomo().isSupportGameSDK());
		MDKMomo.defaultMDKMomo().setGameServer(() -> "beijing07");
		// The server name supplied by the lambda shows up as a JSON field in the user agent
		// string.
		assertTrue(SDKKit.defaultkit().getUserAgentStr().contains("\"gameserver\":\"beijing07\""));
		bridge(() -> {
			Cocos2dxHelper.AndroidGuestBindMomoAccount("");
			return null;
		});
		tap("mdk_persional_center_discuss");
		assertEquals("下载陌陌客户端", ((TextView) view("mdk_tips_button")).getText().toString());
		tap("mdk_tips_button");
		assertEquals("https://download.sdk.example/download/client.apk", host.outsideIntents().get(0).getDataString());
		// back returns to the personal center, so the next entry can be tapped.
		host.back();
		tap("mdk_persional_center_my_question");
		assertEquals("MDKMyQuestionsActivity", host.front().getClass().getSimpleName());
		host.back();
		installClient(203);
		assertTrue(MDKMomo.defaultMDKMomo().isSupportGameSDK());
		// Cleared so that get(0) below is the profile intent, not the earlier download intent.
		host.outsideIntents().clear();
		tap("mdk_persional_center_linearLayout");
		assertEquals("com.talvetra.momo.action.USERPROFILE", host.outsideIntents().get(0).getAction());
		assertEquals("310001", host.outsideIntents().get(0).getStringExtra("user_id"));
		installClient(112);
		// Version 112 is one short: getGroupProfileActivityIntent must throw 40212, and reaching
		// assertTrue(false) fails the test.
		try {
			new MDKLaunch().getGroupProfileActivityIntent("g001", game);
			assertTrue(false);
		} catch (MDKException e) {
			assertEquals(40212, e.getErrorCode());
		}
		installClient(113);
		Intent group = new MDKLaunch().getGroupProfileActivityIntent("g001", game);
		assertEquals("momochat://talvetra.com?goto=[GroupProfile|goto_group_profile|g001]", group.getDataString());
		assertEquals("g001", group.getStringExtra("group_id"));
	}
}
