/*
 * Service over the bug-log table through BugDao. It saves entries and lists them filtered by the
 * field6 flag and ordered by field5. It also marks or deletes batches, each batch inside one
 * transaction.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvetra.gamesdk.api.BaseDbService;
import com.talvetra.gamesdk.api.DBLog;
import com.talvetra.gamesdk.api.SDKKit;

import java.util.List;

class BugService extends BaseDbService {

	private BugDao mBugDao = null;

	public BugService(SQLiteDatabase db) {
		this.db = db;
		mBugDao = new BugDao(db, "table_bug");
	}

	// 先初始化数据库，再获取DBManager.userDb
	public BugService(String tableName) {
		Context context = SDKKit.defaultkit().getContext();
		DBManager.getSqliteInstance(context);
		this.db = DBManager.userDb;
		mBugDao = new BugDao(db, tableName);
	}

	public void saveLog(DBLog dbLog) {
		mBugDao.insert(dbLog);
	}

	public List<DBLog> getLog(int isUpdate, int count) {
		return mBugDao.list(new String[] { "field6" }, new String[] { isUpdate + "" }, "field5", true, 0, count);
	}

	public List<DBLog> getLogAll(int isUpdate) {
		return mBugDao.list(new String[] { "field6" }, new String[] { isUpdate + "" }, "field5", true);
	}

	public void updateLog(List<DBLog> dbLogs) {
		try {
			// Any exception skips setTransactionSuccessful, so endTransaction rolls back every row
			// in the batch; the error is only logged.
			db.beginTransaction();
			for (DBLog dbLog : dbLogs) {
				// Each entry is flagged in memory before it is written back, so the caller's
				// objects change even if the transaction rolls back.
				dbLog.setIsUpdate(true);
				mBugDao.update(dbLog);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			log.e(e);
		} finally {
			db.endTransaction();
		}
	}

	public void deleteLog(List<DBLog> dbLogs) {
		try {
			db.beginTransaction();
			for (DBLog dbLog : dbLogs) {
				mBugDao.deleteInstence(dbLog);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			log.e(e);
		} finally {
			db.endTransaction();
		}
	}
}
