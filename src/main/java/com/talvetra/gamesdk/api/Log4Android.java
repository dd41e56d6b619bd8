/*
 * Logger whose i, iDebug, d and w print only while the static IS_CP_DEBUG flag is true, each
 * message led by an optional prefix. e always logs, with the throwable's stack trace.
 */
package com.talvetra.gamesdk.api;

import android.util.Log;

/**
 * SDK 日志，调试模式（IS_CP_DEBUG）下才输出，错误总是输出
 */
public class Log4Android {

	/**
	 * Static, so one switch turns logging on or off for every instance.
	 */
	public static boolean IS_CP_DEBUG = false;

	private String tag;
	private String prefix = "";

	public Log4Android() {
		this("MDKSDK");
	}

	/** owner 为字符串时作为 tag，否则取其类名 */
	public Log4Android(Object owner) {
		// owner must not be null, or getClass throws.
		tag = owner instanceof String ? (String) owner : owner.getClass().getSimpleName();
	}

	public Log4Android(String tag, String prefix) {
		this.tag = tag;
		this.prefix = prefix;
	}

	private void print(int priority, Object msg) {
		if (IS_CP_DEBUG) {
			Log.println(priority, tag, prefix + msg);
		}
	}

	public void i(Object msg) {
		print(Log.INFO, msg);
	}

	public void iDebug(Object msg) {
		print(Log.INFO, msg);
	}

	public void d(Object msg) {
		print(Log.DEBUG, msg);
	}

	public void w(Object msg) {
		print(Log.WARN, msg);
	}

	public void e(Throwable e) {
		Log.e(tag, prefix + e, e);
	}
}
