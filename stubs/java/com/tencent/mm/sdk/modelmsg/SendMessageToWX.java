/*
 * Stand-in for WeChat's old open SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves:
 * the request that shares a message to a WeChat scene (1 = timeline).
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("scene", scene);
			bundle.putString("title", message.title);
			bundle.putString("description", message.description);
			bundle.putByteArray("thumbData", message.thumbData);
			message.mediaObject.serialize(bundle);
		}
	}
}
