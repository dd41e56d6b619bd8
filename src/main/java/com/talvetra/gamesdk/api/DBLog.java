/*
 * Plain bean for one stored log entry. It is built either empty and filled through the setters, or
 * with every field except id at once. Every field can be read back and changed.
 */
package com.talvetra.gamesdk.api;

/**
 * One row of a log table: BugDao maps type, source, errorCode, errorMsg, createTime and isUpdate
 * to field1 to field6.
 */
public class DBLog {
	/**
	 * Row key; the six-argument constructor leaves it 0, so a new entry has no id until setId is
	 * called.
	 */
	private int id;
	private int type;
	private String source;
	private String errorCode;
	private String errorMsg;
	/** 秒级时间戳 */
	private String createTime;
	/** 是否已上传 */
	private boolean isUpdate;

	/**
	 * No-argument form, for filling a row one field at a time through the setters.
	 */
	public DBLog() {
	}

	/**
	 * Sets every field except id, which stays 0.
	 */
	public DBLog(int type, String source, String errorCode, String errorMsg, String createTime, boolean isUpdate) {
		this.type = type;
		this.source = source;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.createTime = createTime;
		this.isUpdate = isUpdate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * The getter is named getIsUpdate, not isUpdate; it returns the uploaded flag as stored.
	 */
	public boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * Prints every field, including id, in one line for logging.
	 */
	@Override
	public String toString() {
		return "DBLog [id=" + id + ", type=" + type + ", source=" + source + ", errorCode=" + errorCode + ", errorMsg="
				+ errorMsg + ", createTime=" + createTime + ", isUpdate=" + isUpdate + "]";
	}
}
