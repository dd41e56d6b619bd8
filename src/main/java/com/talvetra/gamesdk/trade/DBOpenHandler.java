/*
 * Creates and opens the per-user SQLite database holding the four log tables. DBManager builds it
 * with the user id as the file name, and Android's helper calls onCreate on first open and
 * onUpgrade when the stored version is older. The tables share one schema and differ only by name,
 * while TYPE_* values go in the type column.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvetra.gamesdk.api.Log4Android;

class DBOpenHandler extends SQLiteOpenHelper {
	public static final String TABLE_NAME_BUG = "table_bug";
	public static final String TABLE_NAME_WARING = "table_waring";
	public static final String TABLE_NAME_ERROR = "table_error";
	public static final String TABLE_NAME_CHECK = "table_check";
	/**
	 * Record kinds stored in the type column, one per table name above.
	 */
	public static final int TYPE_BUG = 0;
	public static final int TYPE_WARNING = 1;
	public static final int TYPE_ERROR = 2;
	public static final int TYPE_CHECK = 3;
	private static final int DB_MIN_VERSION = 1;
	private String name = null;
	private Log4Android log = new Log4Android(this.getClass().getSimpleName());

	public DBOpenHandler(Context context,String name) {
		// The version is fixed at 1; raising it would route existing databases through onUpgrade.
		super(context, name, null, DB_MIN_VERSION);
		this.name = name;
		
	}

	public String getName() {
		return name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//debug表
		String sql_createBugTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BUG
				+ "("
                + ITable.DBFIELD_ID + " INTEGER primary key autoincrement,"
                + DBTableFields.TYPE + " VARCHAR(50), "
                + DBTableFields.SOURCE + " VARCHAR(50), "
                + DBTableFields.ERROR_CODE + " VARCHAR(50), "
                + DBTableFields.ERROR_MSG + " VARCHAR(50),"
                + DBTableFields.CREATE_TIME + " NUMERIC, "
                + DBTableFields.IS_UPDATE + " INTEGER" + ")";
		// IF NOT EXISTS makes each statement harmless when the table is already present, which
		// onUpgrade relies on.
		db.execSQL(sql_createBugTable);
		
		String sql_createWaringTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_WARING
				+ "("
                + ITable.DBFIELD_ID + " INTEGER primary key autoincrement,"
                + DBTableFields.TYPE + " VARCHAR(50), "
                + DBTableFields.SOURCE + " VARCHAR(50), "
                + DBTableFields.ERROR_CODE + " VARCHAR(50), "
                + DBTableFields.ERROR_MSG + " VARCHAR(50),"
                + DBTableFields.CREATE_TIME + " NUMERIC, "
                + DBTableFields.IS_UPDATE + " INTEGER" + ")";
		db.execSQL(sql_createWaringTable);
		
		String sql_createErrorTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ERROR
				+ "("
                + ITable.DBFIELD_ID + " INTEGER primary key autoincrement,"
                + DBTableFields.TYPE + " VARCHAR(50), "
                + DBTableFields.SOURCE + " VARCHAR(50), "
                + DBTableFields.ERROR_CODE + " VARCHAR(50), "
                + DBTableFields.ERROR_MSG + " VARCHAR(50),"
                + DBTableFields.CREATE_TIME + " NUMERIC, "
                + DBTableFields.IS_UPDATE + " INTEGER" + ")";
		db.execSQL(sql_createErrorTable);
		
		String sql_createCheckTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CHECK
				+ "("
                + ITable.DBFIELD_ID + " INTEGER primary key autoincrement,"
                + DBTableFields.TYPE + " VARCHAR(50), "
                + DBTableFields.SOURCE + " VARCHAR(50), "
                + DBTableFields.ERROR_CODE + " VARCHAR(50), "
                + DBTableFields.ERROR_MSG + " VARCHAR(50),"
                + DBTableFields.CREATE_TIME + " NUMERIC, "
                + DBTableFields.IS_UPDATE + " INTEGER" + ")";
		db.execSQL(sql_createCheckTable);
		
	}

	private String addTmpField(String sql) {
		return addTmpField(sql, 10);
	}

	/**
	 * Appends tmp columns numbered 1 to filedCount-1 and then the closing parenthesis. For
	 * filedCount 10 it adds field1 NUMERIC through field9 NUMERIC, with a comma after each except
	 * the last.
	 */
	private String addTmpField(String sql, int filedCount) {
		// 为表追加待用的tmp字段并闭合括号
		for (int i = 1; i < filedCount; i++) {
			String afterStr = ITable.DBFIELD_TMP + i + " NUMERIC";
			if (i < filedCount - 1)
				afterStr += ",";
			sql += afterStr;
		}
		sql += ")";
		return sql;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		log.i("onUpgrade~~~~~~~~~~~~oldVersion=" + oldVersion + ", newVersion=" + newVersion);

		 // Re-runs the create statements, so missing tables are added and existing tables and rows
		 // are kept.
		 onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// the oncreate or onupgrade will call before this method, but oncreate
		// or onupgrade will not be called if the database was successfully
		// opened
		super.onOpen(db);
		log.i("db opened!");
	}

}
