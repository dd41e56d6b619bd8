package com.talvetra.gamesdk.api;

import android.content.Context;

/**
 * Finds the host app's resources by type and name, so the SDK needs no R class of its own.
 */
public class MResource {

	/**
	 * 0 when the app has no resource of that type and name.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
