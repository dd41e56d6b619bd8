package com.ea.product.alpaca;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.lib.Cocos2dxHelper;
import com.talvetra.lib.ShadowCocos2dxHelper;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.console.AndroidHost;
import stub.server.GameServerStub;

/** The game started as Android starts it, against the server stand-in; bridge calls made as the native game makes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected static GameServerStub server;
	protected AndroidHost host;
	protected alpaca game;

	@Before
	public void startGame() throws Exception {
		if (server == null) {
			server = GameServerStub.start(0);
			System.setProperty("talvetra.server", server.base());
		}
		ShadowCocos2dxHelper.calls.clear();
		// A new process: the SDK's location singleton must see this test's device, not an earlier one's.
		ReflectionHelpers.setStaticField(Class.forName("com.talvetra.gamesdk.api.LocationManager"), "mInstance", null);
		// Nor is the SDK's session of an earlier process signed in; a stored token stays.
		ReflectionHelpers.setField(MDKMomo.defaultMDKMomo(), "isLogin", false);
		host = new AndroidHost(new AndroidHost.Output() {
			@Override
			public void print(String line) {
				System.err.println(line);
			}
		});
		host.quietMillis = 150;
		game = (alpaca) host.launch();
	}

	/** A bridge call on the GL thread, then the game settles. */
	protected Object bridge(Callable<Object> call) throws Exception {
		Object r = host.onGLThread(call);
		host.settle();
		return r;
	}

	/** The player signs in through the web login screen with a user of the server stand-in (password 123456). */
	protected void signIn(String account) throws Exception {
		submitLoginPage("&op=login&account=" + account + "&password=123456");
	}

	/** The player signs in as a guest: the web login screen's one-tap quick login. */
	protected void signInAsGuest() throws Exception {
		submitLoginPage("&op=quick");
	}

	/** The game asks to sign in; the player submits the web login page's form with these fields. */
	private void submitLoginPage(String form) throws Exception {
		bridge(() -> {
			Cocos2dxHelper.AndroidAutoLogin();
			return null;
		});
		host.page(shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl() + form);
	}

	/** The view of the front activity with that id name. */
	protected View view(String name) {
		Activity a = host.front();
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** The client app is installed at that version. */
	protected void installClient(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.talvetra.momo";
		info.versionCode = versionCode;
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	/** The newest native callback of that name: its arguments after the name. */
	protected static List<Object> callback(String name) {
		synchronized (ShadowCocos2dxHelper.calls) {
			for (int i = ShadowCocos2dxHelper.calls.size() - 1; i >= 0; i--) {
				List<Object> c = ShadowCocos2dxHelper.calls.get(i);
				if (c.get(0).equals(name)) {
					return c.subList(1, c.size());
				}
			}
		}
		assertNotNull("no native callback " + name + " in " + ShadowCocos2dxHelper.calls, null);
		return null;
	}
}
