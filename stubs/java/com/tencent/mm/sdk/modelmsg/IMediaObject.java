/*
 * Stand-in for WeChat's old open SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves:
 * the content of a WeChat message, written into the request's extras.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public interface IMediaObject {
	void serialize(Bundle bundle);
}
