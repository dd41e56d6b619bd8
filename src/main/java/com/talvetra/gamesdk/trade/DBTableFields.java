/*
 * Generic column names shared by every log table, mapped to their roles.
 */
package com.talvetra.gamesdk.trade;

class DBTableFields
{
	public static final String TYPE = "field1";
	  public static final String SOURCE = "field2";
	  public static final String ERROR_CODE = "field3";
	  public static final String ERROR_MSG = "field4";
	  public static final String CREATE_TIME = "field5";
	  public static final String IS_UPDATE = "field6";
}
