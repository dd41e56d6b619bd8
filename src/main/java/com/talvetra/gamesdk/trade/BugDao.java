/*
 * Maps bug-log rows to DBLog objects for BaseDao. Columns field1 to field6 hold type, source,
 * error code, message, creation time and the update flag, and _id is the key. insert and update
 * share save, which binds the six values in that same column order.
 */
package com.talvetra.gamesdk.trade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.DBLog;
import com.talvetra.gamesdk.api.BaseDao;

class BugDao extends BaseDao<DBLog, Integer> {

	private Log4Android log = new Log4Android("BugDao");

	public BugDao(SQLiteDatabase db, String tableName) {
		super(db, tableName);
	}

	@Override
	protected DBLog assemble(Cursor cursor) {
		log.i("assemble cursor ");
		DBLog dbLog = new DBLog();
		assemble(dbLog, cursor);
		return dbLog;
	}

	@Override
	protected void assemble(DBLog dbLog, Cursor cursor) {
		log.i("assemble dbLog  cursor ");
		dbLog.setId(getInt(cursor, "_id"));
		dbLog.setType(getInt(cursor, "field1"));
		dbLog.setSource(getString(cursor, "field2"));
		dbLog.setErrorCode(getString(cursor, "field3"));
		dbLog.setErrorMsg(getString(cursor, "field4"));
		dbLog.setCreateTime(getString(cursor, "field5"));
		dbLog.setIsUpdate(getBoolean(cursor, "field6"));
	}

	@Override
	public void insert(DBLog t) {
		log.i("insert=====");
		StringBuilder sql = new StringBuilder();
		// The placeholders follow the field1 to field6 order that save binds, so adding a column
		// means changing both.
		sql.append("insert into " + tableName + " (").append("field1, ").append("field2, ").append("field3,").append("field4,").append("field5,").append("field6").append(") values(").append("?,?,?,?,?,?").append(")");
		save(sql.toString(), t);

	}

	@Override
	public void update(DBLog dbLog) {
		StringBuilder sql = new StringBuilder();
		sql.append("update " + tableName + " set ").append("field1=?, ").append("field2=?, ").append("field3=?, ").append("field4=?, ").append("field5=?, ").append("field6=?");
		// The id is concatenated into the SQL rather than bound, which lets save pass the same six
		// values for both insert and update.
		sql.append(" where _id=" + dbLog.getId());
		save(sql.toString(), dbLog);
	}

	private void save(String sql, DBLog dbLog) {
		executeSQL(sql, new Object[] { dbLog.getType(), dbLog.getSource(), dbLog.getErrorCode(), dbLog.getErrorMsg(), dbLog.getCreateTime(), dbLog.getIsUpdate() });
	}

	@Override
	public void deleteInstence(DBLog dbLog) {
		log.i("delete=====");
		// Deletion uses only the row id.
		delete(dbLog.getId());
	}

}
