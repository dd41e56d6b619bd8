/*
 * Maps each log column's meaning to a generic column name, field1 through field6, used in the
 * table schema.
 */
package com.talvetra.gamesdk.api;

class DBTableFields {
	public static final String TYPE = "field1";
	public static final String SOURCE = "field2";
	public static final String ERROR_CODE = "field3";
	public static final String ERROR_MSG = "field4";
	public static final String CREATE_TIME = "field5";
	public static final String IS_UPDATE = "field6";
}
