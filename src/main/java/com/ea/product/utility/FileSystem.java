/*
 * Wraps the external storage root path and directory creation; mkdirs also creates parents and
 * returns false when it creates nothing.
 */
package com.ea.product.utility;

import android.os.Environment;

import java.io.File;

public class FileSystem {

	public static String getSDCardRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean mkdirs(String path) {
		return new File(path).mkdirs();
	}
}
