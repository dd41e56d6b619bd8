/*
 * Creates the per-user SQLite database at schema version 1 with four log tables of the same
 * layout: bug, warning, error and check. Each table is keyed by an autoincrement _id and uses the
 * generic fieldN columns named in DBTableFields. onUpgrade simply re-runs onCreate, and because
 * every statement uses IF NOT EXISTS, tables that already exist keep their rows.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBOpenHandler extends SQLiteOpenHelper {

	public static final String TABLE_NAME_CHECK = "table_check";
	private static final int DB_MIN_VERSION = 1;
	public static final String TABLE_NAME_BUG = "table_bug";
	public static final String TABLE_NAME_WARING = "table_waring";
	public static final String TABLE_NAME_ERROR = "table_error";
	
	/**
	 * Type codes 0 to 3, one for each of the four table names above.
	 */
	public static final int TYPE_BUG = 0;
	public static final int TYPE_WARNING = 1;
	public static final int TYPE_ERROR = 2;
	public static final int TYPE_CHECK = 3;

	private String name = null;
	private Log4Android log = new Log4Android(getClass().getSimpleName());

	public DBOpenHandler(Context context, String dbpath) {
		// dbpath becomes the database name given to SQLiteOpenHelper; no cursor factory is used.
		super(context, dbpath, null, DB_MIN_VERSION);
		name = dbpath;
	}

	public String getName() {
		return name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The columns hold type, source, error code, error message, create time and upload flag,
		// in that order. SQLite does not enforce the VARCHAR(50) length, and the time column has
		// NUMERIC affinity.
		String sql_createBugTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BUG
				+ "(_id INTEGER primary key autoincrement,"
				+ DBTableFields.TYPE + " VARCHAR(50), "
				+ DBTableFields.SOURCE + " VARCHAR(50), "
				+ DBTableFields.ERROR_CODE + " VARCHAR(50), "
				+ DBTableFields.ERROR_MSG + " VARCHAR(50),"
				+ DBTableFields.CREATE_TIME + " NUMERIC, "
				+ DBTableFields.IS_UPDATE + " INTEGER)";

		db.execSQL(sql_createBugTable);

		String sql_createWaringTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_WARING
				+ "(_id INTEGER primary key autoincrement,"
				+ DBTableFields.TYPE + " VARCHAR(50), "
				+ DBTableFields.SOURCE + " VARCHAR(50), "
				+ DBTableFields.ERROR_CODE + " VARCHAR(50), "
				+ DBTableFields.ERROR_MSG + " VARCHAR(50),"
				+ DBTableFields.CREATE_TIME + " NUMERIC, "
				+ DBTableFields.IS_UPDATE + " INTEGER)";

		db.execSQL(sql_createWaringTable);

		String sql_createErrorTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ERROR
				+ "(_id INTEGER primary key autoincrement,"
				+ DBTableFields.TYPE + " VARCHAR(50), "
				+ DBTableFields.SOURCE + " VARCHAR(50), "
				+ DBTableFields.ERROR_CODE + " VARCHAR(50), "
				+ DBTableFields.ERROR_MSG + " VARCHAR(50),"
				+ DBTableFields.CREATE_TIME + " NUMERIC, "
				+ DBTableFields.IS_UPDATE + " INTEGER)";

		db.execSQL(sql_createErrorTable);

		String sql_createCheckTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CHECK
				+ "(_id INTEGER primary key autoincrement,"
				+ DBTableFields.TYPE + " VARCHAR(50), "
				+ DBTableFields.SOURCE + " VARCHAR(50), "
				+ DBTableFields.ERROR_CODE + " VARCHAR(50), "
				+ DBTableFields.ERROR_MSG + " VARCHAR(50),"
				+ DBTableFields.CREATE_TIME + " NUMERIC, "
				+ DBTableFields.IS_UPDATE + " INTEGER)";

		db.execSQL(sql_createCheckTable);

	}

	@SuppressWarnings("unused")
	private String addTmpField(String sql) {
		return addTmpField(sql, 10);
	}

	/**
	 * Appends NUMERIC columns field1 up to field(fieldCount-1), separated by commas, then closes
	 * the parenthesis. For example, fieldCount 3 appends "field1 NUMERIC,field2 NUMERIC)", and
	 * fieldCount of 1 or less appends only ")".
	 */
	private String addTmpField(String sql, int fieldCount) {
		for (int i = 1; i < fieldCount; i++) {
			String field = "field" + i + " NUMERIC";
			if (i < fieldCount - 1) {
				field += ",";
			}
			sql += field;
		}
		sql += ")";
		return sql;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		log.i("onUpgrade~~~~~~~~~~~~oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// Adds any tables that are missing and leaves existing ones and their data untouched.
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		log.i("db opened!");
	}
}
