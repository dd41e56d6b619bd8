package com.talvetra.gamesdk.trade;

/**
 * 异步回调的接口
 *
 * @param <T>
 */
interface Callback<T> {
	/**
	 * Receives the result passed to CallbackTask.callBack, on whichever thread runs the task.
	 */
	void callback(T obj);

}
