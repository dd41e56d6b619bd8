/*
 * Stand-in for WeChat's old open SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves:
 * the base of requests sent to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
