package com.talvetra.gamesdk.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问基类. T is the row bean, K its "_id" key. The database may be null (no user saved yet):
 * writes then do nothing and queries give an empty list.
 */
public abstract class BaseDao<T, K> {
	protected SQLiteDatabase db;
	protected String tableName;

	public BaseDao(SQLiteDatabase db, String tableName) {
		this.db = db;
		this.tableName = tableName;
	}

	protected abstract T assemble(Cursor cursor);

	protected abstract void assemble(T t, Cursor cursor);

	public abstract void insert(T t);

	public abstract void update(T t);

	public abstract void deleteInstence(T t);

	/**
	 * Values are bound to the ? placeholders; a Boolean binds as 1 or 0.
	 */
	protected void executeSQL(String sql, Object[] bindArgs) {
		if (db != null) {
			db.execSQL(sql, bindArgs);
		}
	}

	public void delete(K id) {
		executeSQL("delete from " + tableName + " where _id=?", new Object[] { id });
	}

	/**
	 * Rows where each column equals its value, sorted by orderBy (ascending when asc), count rows
	 * from index on.
	 */
	public List<T> list(String[] columns, String[] values, String orderBy, boolean asc, int index, int count) {
		List<T> list = new ArrayList<T>();
		if (db == null) {
			return list;
		}
		StringBuilder where = new StringBuilder();
		for (String column : columns) {
			where.append(where.length() > 0 ? " and " : "").append(column).append("=?");
		}
		Cursor cursor = db.query(tableName, null, where.toString(), values, null, null,
				orderBy + (asc ? " asc" : " desc"), count < 0 ? null : index + "," + count);
		try {
			while (cursor.moveToNext()) {
				list.add(assemble(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public List<T> list(String[] columns, String[] values, String orderBy, boolean asc) {
		return list(columns, values, orderBy, asc, 0, -1);
	}

	protected int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	protected String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	protected boolean getBoolean(Cursor cursor, String column) {
		return getInt(cursor, column) != 0;
	}
}
