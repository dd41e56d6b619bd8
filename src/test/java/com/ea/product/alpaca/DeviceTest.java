/*
 * Robolectric tests of the native bridge's device queries. Network changes replace the shadow
 * ConnectivityManager's active network and broadcast CONNECTIVITY_ACTION, and each bridge call
 * runs on the GL thread, then settles.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talvetra.gamesdk.util.MDKConstellationType;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.lib.Cocos2dxHelper;
import com.talvetra.lib.MomoMDKHelper;
import com.talvetra.lib.MomoSdkManager;
import com.talvetra.lib.NetworkHelper;
import com.talvetra.lib.ShadowCocos2dxHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends GameTest {
	/** The device's network becomes type/subtype (type -1: none), announced as the system does. */
	private void network(int type, int subtype) {
		// A negative type sets no active network, which the helpers read as offline; otherwise a
		// connected network of that type and subtype is set.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
		// The broadcast is what lets receivers registered by the game learn of the change, as on a
		// device.
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** AndroidCurrentNetType and NetworkHelper.getNetworkType, as the game reads them. */
	private String netTypes() throws Exception {
		// Joins the three answers with spaces, e.g. "1 1 true" for Wi-Fi.
		return bridge(() -> Cocos2dxHelper.AndroidCurrentNetType() + " " + NetworkHelper.getNetworkType() + " " + Cocos2dxHelper.AndroidIsNetworkOpen()).toString();
	}

	private boolean noNetworkNotified() {
		return ShadowCocos2dxHelper.calls.contains(Arrays.<Object>asList("notifyNoNetWorking"));
	}

	/** NetworkHelper keeps the first game's ConnectivityManager for the process, so all its cases are here. */
	@Test
	public void networkTypesAndTheLossOfTheNetworkAfterDetectingStarts() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, 0);
		// Wi-Fi is type 1 for both readers and UMTS gives 2 for both, but GPRS gives 3 to
		// AndroidCurrentNetType while NetworkHelper still says 2, so the two differ only on slow
		// mobile data.
		assertEquals("1 1 true", netTypes());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals("2 2 true", netTypes());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
		assertEquals("3 2 true", netTypes());
		network(-1, 0);
		assertEquals("0 0 false", netTypes());
		// Losing the network before startNetworkDetecting notifies nothing.
		assertFalse(noNetworkNotified());
		network(ConnectivityManager.TYPE_WIFI, 0);
		bridge(() -> {
			NetworkHelper.startNetworkDetecting();
			return null;
		});
		// Switching to EDGE keeps a network, so there is no notice; only losing it afterward calls
		// notifyNoNetWorking.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		host.settle();
		assertFalse(noNetworkNotified());
		network(-1, 0);
		host.settle();
		assertTrue(noNetworkNotified());
	}

	@Test
	public void toastsBrowserExitDialogAndHelpers() throws Exception {
		bridge(() -> {
			Cocos2dxHelper.AndroidShowToast("体力已满", 1);
			Cocos2dxHelper.AndroidGoUpdateClient("http://download.sdk.example/download/client.apk");
			alpaca.showExitDialog();
			return null;
		});
		assertEquals("体力已满", ShadowToast.getTextOfLatestToast());
		// get(0) is the browser intent from AndroidGoUpdateClient, with the given URL as its data.
		assertEquals(Intent.ACTION_VIEW, host.outsideIntents().get(0).getAction());
		assertEquals("http://download.sdk.example/download/client.apk", host.outsideIntents().get(0).getDataString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		bridge(() -> {
			alpaca.closeExitDialog();
			return null;
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("alpaca", bridge(() -> Cocos2dxHelper.getAppName()));
		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, location reads closed; enabling only the network provider is
		// enough to read open.
		assertEquals(false, bridge(() -> Cocos2dxHelper.AndroidIsLocationOpen()));
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertEquals(true, bridge(() -> Cocos2dxHelper.AndroidIsLocationOpen()));
		// The converters map Female to 1, Unknown to 2, Pisces to 12 and UNKONW to 0.
		assertEquals(Arrays.asList(1, 2, 12, 0), Arrays.asList(MomoMDKHelper.ConvertSex(MDKSexType.Female), MomoMDKHelper.ConvertSex(MDKSexType.Unknown),
				MomoMDKHelper.ConvertConstellation(MDKConstellationType.Pisces), MomoMDKHelper.ConvertConstellation(MDKConstellationType.UNKONW)));
		installClient(77);
		// Version 77 is enough for both helper flags to show the client installed and supporting
		// the game SDK.
		assertTrue(MomoSdkManager.isInstalledMomo && MomoSdkManager.isSupportGameSDK);
	}
}
