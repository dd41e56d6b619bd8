/*
 * Wraps Android's AsyncTask so subclasses write only executeTask for background work plus
 * UI-thread callbacks. doInBackground catches MDKException into an AsyncResult rather than letting
 * it escape the worker thread. onPostExecute then calls onTaskFinish and dispatches to
 * onTaskSuccess or onTaskError. The constructor's context serves toast and getContext.
 */
package com.talvetra.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvetra.gamesdk.exception.MDKException;

public abstract class BaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, AsyncResult<Result>> {
	private Context context = null;

	public BaseTask(Context context) {
		this.context = context;
	}

	@Override
	protected final AsyncResult<Result> doInBackground(Params... params) {
		final AsyncResult<Result> ret = new AsyncResult<Result>();
		try {
			ret.result = executeTask(params);
		} catch (MDKException e) {
			ret.exception = e;
		}
		return ret;
	}

	/**
	 * Async 需要做的流程在这里执行
	 * 
	 * @throws MDKException
	 */
	protected abstract Result executeTask(Params... params)
			throws MDKException;

	@Override
	protected final void onPostExecute(final AsyncResult<Result> value) {
		System.out.println("onPostExecute");
		onTaskFinish();
		// A null exception counts as success even when result is null, so onTaskSuccess may
		// receive null.
		if (value.exception == null) {
			onTaskSuccess(value.result);
		} else {
			onTaskError(value.exception);
		}
	}

	@Override
	protected final void onPreExecute() {
		System.out.println("onPreExecute");
		onPreTask();
	}

	/**
	 * 任务执行前的统一准备函数
	 */
	protected abstract void onPreTask();

	/**
	 * 任务执行完毕后，统一的结束扫尾操作函数，无论成功失败都会调用
	 */
	protected abstract void onTaskFinish();

	/**
	 * 任务执行成功后
	 * 
	 * @param result
	 */
	protected abstract void onTaskSuccess(Result result);

	/**
	 * 任务执行出异常或失败
	 * 
	 * @param ex
	 */
	protected abstract void onTaskError(MDKException ex);

	public void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public Context getContext() {
		return context;
	}

}
