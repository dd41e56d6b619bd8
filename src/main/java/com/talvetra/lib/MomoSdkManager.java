/*
 * Asks the Momo SDK once, when this class first loads, and caches whether the game SDK is
 * supported and whether Momo is installed.
 */
package com.talvetra.lib;

import com.ea.product.alpaca.GameApplication;
import com.talvetra.gamesdk.api.MDKMomo;

public class MomoSdkManager {
	
	public static boolean isSupportGameSDK = false;
	public static boolean isInstalledMomo = false;
	
	static 
	{
		assert GameApplication.hasInitMomoSDK;
        MDKMomo mdkMomo = MDKMomo.defaultMDKMomo();
        isSupportGameSDK = mdkMomo.isSupportGameSDK();
        isInstalledMomo  = mdkMomo.isMomoInstalled();
	}
}
