/*
 * Stand-in for WeChat's old open SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves:
 * an image message; the bitmap is kept as compressed bytes (callers recycle it right after).
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements IMediaObject {
	public byte[] imageData;
	public String imagePath;

	public WXImageObject(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	@Override
	public void serialize(Bundle bundle) {
		bundle.putByteArray("imageData", imageData);
		bundle.putString("imagePath", imagePath);
	}
}
