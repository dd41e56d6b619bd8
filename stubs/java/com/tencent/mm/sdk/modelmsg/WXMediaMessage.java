/*
 * Stand-in for WeChat's old open SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves:
 * a WeChat message: content object, title, description and thumbnail bytes.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
		this(null);
	}

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
