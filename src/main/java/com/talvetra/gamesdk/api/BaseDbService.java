package com.talvetra.gamesdk.api;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the log services: the database they open transactions on, and their log.
 */
public abstract class BaseDbService {
	protected SQLiteDatabase db;
	protected Log4Android log = new Log4Android(this);
}
