/*
 * Static helpers that copy files, read and write whole files as text, delete files, and locate
 * per-app directories on external storage. Each directory getter first checks isExternalAvaliable
 * and returns null when storage is not mounted writable; otherwise it builds the path, creates
 * missing folders with mkdirs and returns the File. Two getters build their paths from the app key
 * of the default MDKAuthentication, and two build them from Configs.PATH_APP_HOME.
 */
package com.talvetra.gamesdk.api;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

class FileUtils {

	/**
	 * Shared logger; readStr and writeStr log the full text they read or write.
	 */
	private static Log4Android log = new Log4Android("test_momo", "[ --- FileUtils --- ]");

	/**
	 * 复制文件
	 */
	protected static void copyFile(File oldFile, File newFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(new FileInputStream(oldFile), 2048);
			// Both streams are buffered at 2048 bytes, matching the copy buffer, so each loop pass
			// moves at most one buffer.
			os = new BufferedOutputStream(new FileOutputStream(newFile), 2048);
			byte[] buffer = new byte[2048];
			int len = -1;
			// Only len bytes are written each pass, so a final short read is not padded with stale
			// buffer bytes.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} catch (IOException e) {
			// A failed copy removes the partly written destination before rethrowing, so callers
			// never keep a truncated file; the finally block still closes both streams.
			if (newFile.exists()) {
				newFile.delete();
			}
			throw e;
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
		}

	}

	/**
	 * 从文件读取String
	 */
	protected static String readStr(File file) throws IOException {
		String result = null;
		InputStream is = null;
		try {
			// A missing file yields null rather than an exception, so callers must tell null apart
			// from an empty string.
			if (!file.exists()) {
				return null;
			}
			is = new FileInputStream(file);
			// The buffer is sized from available() and filled by a single read call, then decoded
			// as UTF-8.
			int buffersize = is.available();
			byte[] buffer = new byte[buffersize];
			is.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			log.i("Read Str from File, Data = " + result);
		} finally {
			IOUtils.closeQuietly(is);
		}
		return result;
	}

	/**
	 * 保存内容到文件
	 */
	protected static void writeStr(File file, String text) throws IOException {
		OutputStream outputStream = null;
		try {
			log.i("Write Str to File, Data = " + text);
			// Opening without append replaces any existing content; the text is encoded with the
			// platform default charset.
			outputStream = new FileOutputStream(file);
			outputStream.write(text.getBytes());
			outputStream.flush();
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * DCIM/immomosdk/<appKey> directory, or null when external storage is not writable.
	 */
	protected static File getExternalFileDir() {
		File pubFile = null;
		if (isExternalAvaliable()) {
			File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			String path = dcimFile.getAbsolutePath();
			String writePath;
			// The trailing-slash check keeps a single separator, so "/sdcard/DCIM" and
			// "/sdcard/DCIM/" both lead to the same folder.
			if (path.endsWith("/")) {
				writePath = path + "immomosdk" + "/" + MDKAuthentication.defaultAuthentication().getAppKey();
			} else {
				writePath = path + "/" + "immomosdk" + "/" + MDKAuthentication.defaultAuthentication().getAppKey();
			}

			pubFile = new File(writePath);
			if (!pubFile.exists()) {
				pubFile.mkdirs();
			}
			pubFile = new File(writePath);
		}
		return pubFile;

	}

	/**
	 * Either argument may be null or already gone; only the second file's deletion is logged.
	 */
	protected static void deleteFile(File imageFile, File newPicFile) {
		if (imageFile != null && imageFile.exists()) {
			imageFile.delete();
		}
		if (newPicFile != null && newPicFile.exists()) {
			newPicFile.delete();
			log.d("删除裁剪后的图片");
		}
	}

	final static File getCrashLogHome() {
		if (!isExternalAvaliable()) {
			return null;
		}
		File pubFile = new File(Configs.PATH_APP_HOME + "/log");
		if (!pubFile.exists()) {
			pubFile.mkdirs();
		}
		return pubFile;
	}

	final static File getCacheDir() {
		if (!isExternalAvaliable()) {
			return null;
		}
		File cacheDir = new File(Configs.PATH_APP_HOME + "/" + "cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	final static File getQuickSaveAndGetDir() {
		if (!isExternalAvaliable()) {
			return null;
		}
		// Unlike getExternalFileDir, this path puts the app key directly under the public Alarms
		// directory, with no extra subfolder.
		File alarmsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
		String path = alarmsDir.getAbsolutePath();
		String writePath;
		if (path.endsWith("/")) {
			writePath = path + MDKAuthentication.defaultAuthentication().getAppKey();
		} else {
			writePath = path + "/" + MDKAuthentication.defaultAuthentication().getAppKey();
		}

		File pubFile = new File(writePath);
		if (!pubFile.exists()) {
			pubFile.mkdirs();
		}
		return new File(writePath);
	}

	static boolean isExternalAvaliable() {
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		// Only MEDIA_MOUNTED makes both flags true; a read-only mount sets just the first flag, so
		// the method returns false for it as for any other state.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		}
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	/**
	 * Accepts null and ignores the boolean returned by delete.
	 */
	static void deleteFile(File file) {
		if (file != null) {
			file.delete();
		}
	}
}
