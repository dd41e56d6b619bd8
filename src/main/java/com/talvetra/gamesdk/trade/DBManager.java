/*
 * Opens the current user's log database and writes failure records to it. getSqliteInstance caches
 * one writable database per process, named after the current user id. The insertDBbugLog overloads
 * stamp each record with the current time in seconds and pass it to a BugService.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvetra.gamesdk.api.DBLog;
import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;

/**
 * 数据库的管理工具类
 *
 */
class DBManager  {

	static SQLiteDatabase userDb = null;
	
	private static Log4Android log = new Log4Android("DBUtil");
	
	
	
	
	/**
	 * Synchronized so concurrent callers share one open database. It returns null when no user id
	 * is set, so callers must handle null.
	 */
	static synchronized SQLiteDatabase getSqliteInstance(Context context) {
		
		log.i("getSqliteInstance===" + MDKMomo.defaultMDKMomo().getCurrentUserId());
		if (StringUtils.isEmpty(MDKMomo.defaultMDKMomo().getCurrentUserId())) {
			return null;
		}
		if (userDb == null || !userDb.isOpen()) {
			DBOpenHandler userDbOpenHandler = new DBOpenHandler(context,MDKMomo.defaultMDKMomo().getCurrentUserId());
			userDb = userDbOpenHandler.getWritableDatabase();
			try {
				userDb.execSQL("PRAGMA cache_size=8000;");  
			} catch (Exception e) {
				log.e(e);
			}
			
			
		}
		return userDb;
	}

	
	/**
	 * 插入一条bug信息
	 * @param tablename
	 * @param type
	 * @param source
	 * @param errorCode
	 * @param errorMsg
	 */
	static void insertDBbugLog(String tablename
			,int type
			,String source
			,String errorCode
			,String errorMsg){
		BugService bugService = new BugService(tablename);
		// The timestamp is whole seconds as text; for example, 1234567 ms becomes "1234".
		DBLog bug = new DBLog(type,
            source, errorCode, errorMsg, new StringBuilder(String
                .valueOf(System.currentTimeMillis() / 1000L)).toString(), false);
		bugService.saveLog(bug);
	}
	static void insertDBbugLog(BugService bugService
			,int type
			,String source
			,String errorCode
			,Exception e){
		String errorMsg;
		// A null bugService makes the call a no-op.
		if (bugService!=null) {
			// An MDKException replaces the passed errorCode with its own code and uses its
			// message; any other exception is recorded as its stack trace text.
			if (e instanceof MDKException) {
				MDKException exception = (MDKException) e;
				errorCode =  String
						.valueOf(exception.getErrorCode());
				errorMsg = exception.getMessage();
			} else {
				errorMsg = getStringFromException(e);
			}
			DBLog bug = new DBLog(type,
	                source, errorCode, errorMsg, new StringBuilder(String
	                    .valueOf(System.currentTimeMillis() / 1000L)).toString(), false);
			bugService.saveLog(bug);
		}
		
	}

	static void insertDBbugLog(BugService bugService
			,int type
			,String source
			,String errorCode
			,String errorMsg){
		if (bugService!=null) {
			
			DBLog bug = new DBLog(type,
		            source, errorCode, errorMsg, new StringBuilder(String
		                .valueOf(System.currentTimeMillis() / 1000L)).toString(), false);
			bugService.saveLog(bug);
		}
		
	}

	static String getStringFromException(Exception e) {
		StringBuilder errorMsgSB = new StringBuilder();
		// Only the stack frames are captured, each followed by "\n"; the exception's message and
		// type are not included.
		for (StackTraceElement element : e.getStackTrace()) {
			errorMsgSB.append(element);
			errorMsgSB.append("\n");
		}
		return errorMsgSB.toString();
	}
}
