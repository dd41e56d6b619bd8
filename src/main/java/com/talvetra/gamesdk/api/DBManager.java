/*
 * Keeps one static, lazily opened SQLite handle for the current user's database. Opening needs a
 * non-empty current user id. The insert helpers turn errors into DBLog rows through BugService,
 * which reads the same static handle.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvetra.gamesdk.exception.MDKException;

import java.util.List;

class DBManager {
	private static Log4Android log = new Log4Android("DBUtil");
	static SQLiteDatabase userDb = null;

	/**
	 * Synchronized so concurrent callers share one open. Returns null when no user id is set and
	 * reopens if the old handle was closed; the database is named after the user id.
	 */
	static synchronized SQLiteDatabase getSqliteInstance(Context context) {
		log.i("getSqliteInstance===" + MDKMomo.defaultMDKMomo().getCurrentUserId());
		if (StringUtils.isEmpty(MDKMomo.defaultMDKMomo().getCurrentUserId())) {
			return null;
		}
		if (null == userDb || !userDb.isOpen()) {
			DBOpenHandler dbOpenHandler = new DBOpenHandler(context, MDKMomo.defaultMDKMomo().getCurrentUserId());
			userDb = dbOpenHandler.getWritableDatabase();
			try {
				userDb.execSQL("PRAGMA cache_size=8000;");
			} catch (Exception e) {
				log.e(e);
			}
		}
		return userDb;
	}

	static void insertDBbugLog(String name, int type, String source, String errorCode, String errorMsg) {
		BugService bugService = new BugService(name);
		// The create time is stored in whole seconds since the epoch, as text.
		DBLog dbLog = new DBLog(type, source, errorCode, errorMsg,
				(System.currentTimeMillis() / 1000) + "", false);
		bugService.saveLog(dbLog);
		
	}
	static void insertDBbugLog(BugService bugService, int type, String source, String errorCode, Exception e) {
		if (null != bugService) {
			String errorMsg = null;
			// An MDKException supplies its own code and message, replacing the errorCode argument;
			// any other exception is reduced to its stack trace text, one frame per line.
			if (e instanceof MDKException) {
				MDKException mdkException = (MDKException) e;
				errorCode = mdkException.getErrorCode() + "";
				errorMsg = mdkException.getMessage();
			} else {
				errorMsg = getStringFromException(e);
			}
			DBLog dbLog = new DBLog(type, source, errorCode, errorMsg, (System.currentTimeMillis() / 1000) + "", false);
			bugService.saveLog(dbLog);

			// Reads back every row whose flag is 0, only to write each one to the log.
			List<DBLog> logs = bugService.getLogAll(0);
			for (DBLog logTemp : logs) {
				log.i(logTemp);
			}
		}
	}

	static String getStringFromException(Exception e) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement elem : e.getStackTrace()) {
			sb.append(elem).append("\n");
		}
		return sb.toString();
	}
}
