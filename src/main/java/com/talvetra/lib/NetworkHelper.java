/*
 * Reports which kind of network is active and, once detection has started, tells native code when
 * connectivity is lost. The static initializer gets the connectivity service from
 * alpaca.malpacaObj and registers a connectivity-change receiver, so both happen the first time
 * the class is used. Each broadcast reads the active network and passes it to onNetworkSwitch on
 * the GL thread. That method calls the native notifyNoNetWorking only when startNetworkDetecting
 * has already run and no network is active.
 */
package com.talvetra.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ea.product.alpaca.alpaca;

public class NetworkHelper 
{
	public native static void notifyNoNetWorking();
	
	private static final ConnectivityManager s_connectivityManager;
	
	/**
	 * Only startNetworkDetecting sets this to true and nothing clears it, so a lost connection
	 * before that call is ignored.
	 */
	private static boolean s_isNotifyNoNetWorking = false;

	// Returns 1 for WiFi, 2 for mobile data, 0 otherwise.
	public static int getNetworkType() {
		int nNetType = 0;
		if (s_connectivityManager != null) {
			NetworkInfo activeNetwork = s_connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null) {
				switch (activeNetwork.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					nNetType = 1;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					nNetType = 2;
					break;
				}
			}

		}
		return nNetType;
	}
	
	public static void onNetworkSwitch(NetworkInfo activeNetwork)
	{
		if (s_isNotifyNoNetWorking && activeNetwork == null) 
		{
			notifyNoNetWorking();
		}
	}
	
	public static void startNetworkDetecting()
	{
		s_isNotifyNoNetWorking = true;
	}
	
	
	
	static {
		s_connectivityManager = (ConnectivityManager) alpaca.malpacaObj
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each change of the active network is handed on to onNetworkSwitch on the GL thread.
		alpaca.malpacaObj.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final NetworkInfo activeNetwork = s_connectivityManager.getActiveNetworkInfo();
				alpaca.malpacaObj.runOnGLThread(new Runnable() {
					public void run() {
						onNetworkSwitch(activeNetwork);
					}
				});
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
