/*
 * Wraps a BugDao over one log table. Callers can store DBLog entries, read them filtered by the
 * upload flag and sorted by create time, and flag or delete batches inside a single transaction.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

class BugService extends BaseDbService {
	private BugDao mBugDao = null;

	public BugService(SQLiteDatabase db) {
		this.db = db;
		mBugDao = new BugDao(db, DBOpenHandler.TABLE_NAME_BUG);
	}

	/**
	 * Opens the per-user database through DBManager, then uses whatever DBManager.userDb holds
	 * after that call, so the handle is shared with every other user of DBManager.
	 */
	public BugService(String tableName) {
		Context context = SDKKit.defaultkit().getContext();
		DBManager.getSqliteInstance(context);
		this.db = DBManager.userDb;
		mBugDao = new BugDao(db, tableName);
	}

	public void saveLog(DBLog dbLog) {
		mBugDao.insert(dbLog);
	}

	/**
	 * The flag is compared as text, so 0 becomes "0"; 0 and count are passed to the DAO as the
	 * paging arguments.
	 */
	public List<DBLog> getLog(int isUpdate, int count) {
		return mBugDao.list(new String[] { DBTableFields.IS_UPDATE }, new String[] { isUpdate + "" },
				DBTableFields.CREATE_TIME, true, 0, count);
	}

	public List<DBLog> getLogAll(int isUpdate) {
		return mBugDao.list(new String[] { DBTableFields.IS_UPDATE }, new String[] { isUpdate + "" },
				DBTableFields.CREATE_TIME, true);
	}

	/**
	 * Each entry's flag is set before its update so the stored row records it. Any exception ends
	 * the transaction without marking it successful, which rolls back the whole batch. Null or
	 * empty lists do nothing.
	 */
	public synchronized void updateLog(List<DBLog> dbLogs) {
		if (null != dbLogs && dbLogs.size() > 0) {
			try {
				db.beginTransaction();
				for (DBLog dbLog : dbLogs) {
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
	}

	public synchronized void deleteLog(List<DBLog> dbLogs) {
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
