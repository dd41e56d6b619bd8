/*
 * Holds a background task's result or the MDKException it threw.
 */
package com.talvetra.lib;

import com.talvetra.gamesdk.exception.MDKException;

class AsyncResult<Result> {
	Result result;
	MDKException exception;

	public AsyncResult() {
	}
}
