/*
 * Holds what a background task returns: either its result or the exception it threw.
 */
package com.talvetra.gamesdk.trade;

public class AsyncResult<Result> {
	/**
	 * 异步返回结果
	 */
	public Result result;
	/**
	 * 异步执行过程中的异常
	 */
	public Exception exception;

	public AsyncResult() {
	}
}
