/*
 * Robolectric tests of signing in: web login, the client app's authorize intent, cancelling,
 * expired tokens, guest quick login, logout, login notices, the older web login screen and a JS
 * prompt on the login page. Outcomes are read from the newest LoginCallBack native call, whose
 * arguments hold success at index 1, an error code at 3, a message at 4 and the user at 5. Calling
 * startGame inside a test simulates a fresh launch that keeps the stored token.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.talvetra.gamesdk.api.DeviceIdUtils;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MDKQuickWebLoginActivity;
import com.talvetra.gamesdk.api.MDKWebLoginActivity;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.lib.Cocos2dxHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.console.AndroidHost;

public class LoginTest extends GameTest {
	/**
	 * Runs AndroidAutoLogin on the GL thread; what follows depends on session state: a login
	 * screen, a client intent or an immediate callback.
	 */
	private void autoLogin() throws Exception {
		bridge(() -> { Cocos2dxHelper.AndroidAutoLogin(); return null; });
	}

	/** The player signs in on the web login page in front. */
	private void onPage(String account) throws Exception {
		// Appends the login form fields to the page's last URL, as submitting the form would.
		host.page(shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl() + "&op=login&account=" + account + "&password=123456");
	}

	@Test
	public void webLoginReachesTheGame() throws Exception {
		signIn("linxiaoyu");
		List<Object> login = callback("LoginCallBack");
		// Index 3 is the error code, 0 on success; index 6 is 1 here and 0 on failure.
		assertEquals(true, login.get(1));
		assertEquals(0, login.get(3));
		assertEquals("林小雨", ((MDKPersional) login.get(5)).getName());
		assertEquals(1, login.get(6));
		assertTrue((Boolean) bridge(() -> Cocos2dxHelper.AndroidIsAuthorized()));
		// A full account has user type 3, a guest 1, and no one signed in -1.
		assertEquals(3, bridge(() -> Cocos2dxHelper.AndroidGetUserType()));
		assertEquals(false, bridge(() -> Cocos2dxHelper.AndroidIsGuestAuthorized()));
		// Signed in already: verified at once, no login screen.
		autoLogin();
		assertSame(game, host.front());
		// A new callback object proves that the second login ran, and it succeeded.
		assertTrue(callback("LoginCallBack") != login && (Boolean) callback("LoginCallBack").get(1));
	}

	/** No player signed in: the three questions answer no, and the user type its default. */
	private void assertSignedOut() throws Exception {
		assertEquals(false, bridge(() -> Cocos2dxHelper.AndroidIsAuthorized()));
		assertEquals(false, bridge(() -> Cocos2dxHelper.AndroidIsGuestAuthorized()));
		assertEquals(-1, bridge(() -> Cocos2dxHelper.AndroidGetUserType()));
	}

	@Test
	public void aNewGameIsNotSignedIn() throws Exception {
		assertSignedOut();
	}

	@Test
	public void theClientAppSignsIn() throws Exception {
		assertEquals(false, bridge(() -> Cocos2dxHelper.AndroidIsInstallMomo()));
		PackageInfo momo = new PackageInfo();
		momo.packageName = "com.talvetra.momo";
		momo.versionCode = 77;
		momo.applicationInfo = new ApplicationInfo();
		momo.applicationInfo.packageName = momo.packageName;
		shadowOf(game.getPackageManager()).installPackage(momo);
		assertEquals(true, bridge(() -> Cocos2dxHelper.AndroidIsInstallMomo()));
		// Once the client package is installed, auto login sends an authorize intent to it instead
		// of opening the web screen.
		autoLogin();
		Intent sso = host.outsideIntents().get(0);
		assertEquals("com.talvetra.momo.action.AUTHORIZE", sso.getAction());
		// The answer returns a token that the server issued for that account and the intent's
		// appid, as the client would.
		host.answer(sso, Activity.RESULT_OK, new Intent().putExtra("token", server.clientAppSignIn("zhangdashan", "123456", sso.getStringExtra("appid"))));
		List<Object> login = callback("LoginCallBack");
		assertEquals(true, login.get(1));
		assertEquals("张大山", ((MDKPersional) login.get(5)).getName());
	}

	@Test
	public void cancelledLoginTellsTheGame() throws Exception {
		autoLogin();
		assertTrue(host.front() instanceof MDKQuickWebLoginActivity);
		// While the quick login screen is up, the game window shows a logging-in label; backing
		// out removes it.
		assertTrue(AndroidHost.textOf(game.getWindow().getDecorView()).contains("陌陌登陆中..."));
		host.back();
		assertFalse(AndroidHost.textOf(game.getWindow().getDecorView()).contains("陌陌登陆中..."));
		// Cancelling yields error code -2 with no user, and a toast.
		assertEquals("[-1, false, , -2, 授权被用户主动取消, null, 0]", callback("LoginCallBack").toString());
		assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpiredTokenAsksToSignInAgain() throws Exception {
		signIn("linxiaoyu");
		startGame(); // the next day, the game starts with the stored token; then the server stops taking it
		server.expireToken(MDKMomo.defaultMDKMomo().getToken());
		// The call count is saved to show that the expired-token dialog sends no callback to the
		// game until the player answers.
		int calls = com.talvetra.lib.ShadowCocos2dxHelper.calls.size();
		autoLogin();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("token已过期或无效，是否立即重新授权？", shadowOf(dialog).getMessage().toString());
		assertEquals(calls, com.talvetra.lib.ShadowCocos2dxHelper.calls.size());
		// Confirming opens the quick login screen again, and signing in there succeeds.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(host.front() instanceof MDKQuickWebLoginActivity);
		onPage("linxiaoyu");
		assertEquals(true, callback("LoginCallBack").get(1));
		// Another day, not now: the game is told that the sign-in failed.
		startGame();
		server.expireToken(MDKMomo.defaultMDKMomo().getToken());
		autoLogin();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		// Declining reports code 30001 with no user.
		assertEquals("[-1, false, , 30001, 登录失败, null, 0]", callback("LoginCallBack").toString());
	}

	@Test
	public void quickLoginIsAGuest() throws Exception {
		autoLogin();
		// The quick operation signs in a guest: the guest is authorized with user type 1, and is
		// not counted as authorized.
		host.page(shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl() + "&op=quick");
		assertEquals(true, callback("LoginCallBack").get(1));
		assertEquals(true, bridge(() -> Cocos2dxHelper.AndroidIsGuestAuthorized()));
		assertEquals(1, bridge(() -> Cocos2dxHelper.AndroidGetUserType()));
		assertEquals(false, bridge(() -> Cocos2dxHelper.AndroidIsAuthorized()));
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		bridge(() -> { Cocos2dxHelper.AndroidGetPersonalInfo(); return null; });
		// Before any sign-in, personal info fails with code 40102 at index 2, and it fails again
		// after logout.
		assertEquals(40102, callback("GetPersonalCallBack").get(2));
		signIn("linxiaoyu");
		bridge(() -> { Cocos2dxHelper.AndroidLogout(); return null; });
		// Logout empties the stored token.
		assertEquals("", MDKMomo.defaultMDKMomo().getToken());
		assertSignedOut();
		bridge(() -> { Cocos2dxHelper.AndroidGetPersonalInfo(); return null; });
		assertEquals(40102, callback("GetPersonalCallBack").get(2));
		signIn("linxiaoyu");
		bridge(() -> { Cocos2dxHelper.AndroidGetPersonalInfo(); return null; });
		assertEquals(true, callback("GetPersonalCallBack").get(0));
	}

	@Test
	public void loginNoticesReachTheScreen() throws Exception {
		signIn("chenchen");
		new MDKOperate().shareToFriend("10001", "来玩", "com.wemomo.game.bfsgly", "", "");
		bridge(() -> { Cocos2dxHelper.AndroidLogout(); return null; });
		server.setNotice("今晚十点停服维护", 1);
		// The server is static and shared by all tests, so the notice is reset in finally, even if
		// sign-in throws.
		try {
			signIn("linxiaoyu");
		} finally {
			server.setNotice("", 0);
		}
		// Only the form of the message count is checked, as digits.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("你有\\d+条新消息"));
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("今晚十点停服维护", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper for a second runs delayed work; after that, the welcome text is
		// searched among all views the window manager holds.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		WindowManager wm = (WindowManager) host.app().getSystemService(Context.WINDOW_SERVICE);
		String shown = "";
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) shown += AndroidHost.textOf(v);
		assertTrue(shown, shown.contains("林小雨,欢迎回来"));
	}

	/** The older web login screen, started with its extras. */
	private void openOlderLoginScreen() throws Exception {
		Intent it = new Intent(game, MDKWebLoginActivity.class).putExtra("packagename", game.getPackageName()).putExtra("appid", "YOUR_APP_ID")
				.putExtra("redirecturl", MDKMomo.defaultMDKMomo().getRedirectUrl());
		game.startActivityForResult(it, MDKMomo.REQUEST_AUHT);
		host.settle();
	}

	@Test
	public void theOlderWebLoginScreenReturnsAToken() throws Exception {
		openOlderLoginScreen();
		onPage("chenchen");
		// The result still reaches the game as a LoginCallBack carrying the account's user.
		List<Object> login = callback("LoginCallBack");
		assertEquals(true, login.get(1));
		assertEquals("陈晨", ((MDKPersional) login.get(5)).getName());
	}

	/** The login page in front asks prompt(); the player taps outside its dialog: the page's script is answered. */
	private void promptClosedOutside() throws Exception {
		WebView web = AndroidHost.webView(host.frontView());
		JsPromptResult answer = ShadowJsPromptResult.newInstance();
		// Calls the page's chrome client directly, as a script's prompt() would, then cancels the
		// dialog it shows.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "昵称", "", answer);
		ShadowDialog.getLatestDialog().cancel();
		host.settle();
		// The JS result must be cancelled, or the page's script would stay waiting for an answer.
		assertTrue(shadowOf(answer).wasCancelled());
	}

	@Test
	public void aPromptClosedOutsideAnswersTheLoginPage() throws Exception {
		autoLogin();
		// Checked on the quick login screen, then on the older screen after backing out.
		promptClosedOutside();
		host.back();
		openOlderLoginScreen();
		promptClosedOutside();
	}

	/** The device id that sign-in sends (uid): a phone without a telephony id still gets its own. */
	@Test
	public void phonesWithoutATelephonyIdAreToldApart() throws Exception {
		// Two different ANDROID_ID values must give different device ids.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be815");
		String one = new DeviceIdUtils(game).getDeviceIdSP();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "8e04b7d21c9f6a30");
		assertFalse(one.equals(new DeviceIdUtils(game).getDeviceIdSP()));
	}
}
