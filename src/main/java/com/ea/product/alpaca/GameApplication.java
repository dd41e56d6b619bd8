/*
 * Registers the app with MDKMomo once, when the process starts, then sets hasInitMomoSDK so other
 * code can tell that registration already ran.
 */
package com.ea.product.alpaca;

import android.app.Application;

import com.talvetra.gamesdk.api.MDKMomo;

public class GameApplication extends Application {

	public static boolean hasInitMomoSDK = false;

	@Override
	public void onCreate() {
		super.onCreate();
		MDKMomo.defaultMDKMomo().registerWithAppinfo("YOUR_APP_ID", "https://game.sdk-host.example/register/", "com.wemomo.game.bfsgly", true, this);
		hasInitMomoSDK = true;
	}
}
