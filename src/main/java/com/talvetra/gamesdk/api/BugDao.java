/*
 * Maps DBLog error-log records onto a table of generic columns. Besides _id, field1 to field6 hold
 * the type, source, error code, message, creation time and isUpdate flag. Rows are read through
 * BaseDao's cursor getters and written through executeSQL.
 */
package com.talvetra.gamesdk.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 错误日志数据访问类
 * 
 */
class BugDao extends BaseDao<DBLog, Integer> {
	

	private Log4Android log = new Log4Android("BugDao"); 

	public BugDao(SQLiteDatabase db, String tableName) {
		super(db, tableName);
	}

	@Override
	protected DBLog assemble(Cursor cursor) {
		log.i("assemble cursor ");
		DBLog bug = new DBLog();
		// The one-argument form only creates a DBLog and fills it through the two-argument form.
		assemble(bug, cursor);
		return bug;
	}

	@Override
	protected void assemble(DBLog bug, Cursor cursor) {
		log.i("assemble dbLog  cursor ");
		bug.setId(getInt(cursor, "_id"));
		bug.setType(getInt(cursor, "field1"));
		bug.setSource(getString(cursor, "field2"));
		bug.setErrorCode(getString(cursor, "field3"));
		bug.setErrorMsg(getString(cursor, "field4"));
		bug.setCreateTime(getString(cursor, "field5"));
		bug.setIsUpdate(getBoolean(cursor, "field6"));
	}

	@Override
	public void insert(DBLog dbLog) {
		log.i("insert=====");
		StringBuilder sb = new StringBuilder();
		sb.append("insert into " + tableName + " (");
		sb.append("field1, ");
		sb.append("field2, ");
		sb.append("field3,");
		sb.append("field4,");
		sb.append("field5,");
		sb.append("field6");
		sb.append(") values(");
		sb.append("?,?,?,?,?,?");
		sb.append(")");
		save(sb.toString(), dbLog);
	}

	@Override
	public void update(DBLog dbLog) {
		StringBuilder sb = new StringBuilder();
		sb.append("update " + tableName + " set ");
		sb.append("field1=?, ");
		sb.append("field2=?, ");
		sb.append("field3=?, ");
		sb.append("field4=?, ");
		sb.append("field5=?, ");
		sb.append("field6=?");
		// Only the id is concatenated into the SQL; save binds the six field values as parameters.
		sb.append(" where _id=" + dbLog.getId());
		save(sb.toString(), dbLog);
	}

	private void save(String sql, DBLog dbLog) {
		// The order of this array must match field1 to field6 in both insert and update, since
		// both statements bind their values through this single method.
		executeSQL(sql, new Object[] { dbLog.getType(), dbLog.getSource(), dbLog.getErrorCode(), dbLog.getErrorMsg(),dbLog.getCreateTime(),dbLog.getIsUpdate() });
	}
	
	@Override
	public void deleteInstence(DBLog dbLog) {
		log.i("delete=====");
		// Deletes by primary key only; the other fields of dbLog are ignored.
		delete(dbLog.getId());
	}
}
