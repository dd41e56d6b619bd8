/*
 * Column name constants shared by the log table definitions.
 */
package com.talvetra.gamesdk.trade;

public abstract interface ITable
{
	public static final String ROWID = "rowid";

	  public static final String DBFIELD_ID = "_id";

	  public static final String DBFIELD_TMP = "field";
}
