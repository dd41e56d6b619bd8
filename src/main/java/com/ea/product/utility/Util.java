/*
 * Encodes a bitmap as PNG bytes and, if asked, recycles it; recycling comes only after compress,
 * because a recycled bitmap can't be encoded.
 */
package com.ea.product.utility;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
