package com.talvetra.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records NetworkHelper's native notifyNoNetWorking as a call the native game received. */
@Implements(NetworkHelper.class)
public class ShadowNetworkHelper {
	@Implementation
	protected static void notifyNoNetWorking() {
		synchronized (ShadowCocos2dxHelper.calls) {
			ShadowCocos2dxHelper.calls.add(java.util.Arrays.<Object>asList("notifyNoNetWorking"));
		}
	}
}
