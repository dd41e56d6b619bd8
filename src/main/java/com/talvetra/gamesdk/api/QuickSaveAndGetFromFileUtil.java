/*
 * Saves, reads and deletes the quick-login token file under FileUtils.getQuickSaveAndGetDir().
 * When that directory is unavailable, saving does nothing and reading returns null. IO errors are
 * logged, not thrown.
 */
package com.talvetra.gamesdk.api;

import java.io.File;
import java.io.IOException;

/**
 * 一键登录 token 的文件（外部存储 Alarms/&lt;appKey&gt;/oooa），卸载重装后仍可取回
 */
class QuickSaveAndGetFromFileUtil {

	private static Log4Android log = new Log4Android("QuickSaveAndGetFromFileUtil");

	/** 外部存储不可写时为 null */
	private static File getTokenQuickFile() {
		File dir = FileUtils.getQuickSaveAndGetDir();
		return dir == null ? null : new File(dir, Configs.FILE_NAME_FAST_TOKEN);
	}

	static void saveTokenQuick(String token) {
		File file = getTokenQuickFile();
		if (file != null) {
			try {
				FileUtils.writeStr(file, token);
			} catch (IOException e) {
				log.e(e);
			}
		}
	}

	static String getTokenQuick() {
		File file = getTokenQuickFile();
		try {
			// Returns null both when there is no directory and when reading fails.
			return file == null ? null : FileUtils.readStr(file);
		} catch (IOException e) {
			log.e(e);
			return null;
		}
	}

	static void deleteTokenQuickFile() {
		FileUtils.deleteFile(getTokenQuickFile());
	}
}
