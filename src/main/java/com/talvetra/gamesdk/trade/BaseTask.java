/*
 * AsyncTask base that wraps work in an AsyncResult. doInBackground runs executeTask and catches
 * any exception into the result. onPostExecute calls onTaskFinish first, then either onTaskSuccess
 * or onTaskError. The AsyncTask hooks are final, so subclasses customise behaviour only through
 * onPreTask, onTaskFinish, onTaskSuccess and onTaskError.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvetra.gamesdk.api.StringUtils;

/**
 * 
 * 异步任务基类
 * 
 * <Params, Progress, Result>
 * 
 */
abstract class BaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, AsyncResult<Result>> {

	/** 当前运行环境Context */
	private Context context = null;

	BaseTask(Context context) {
		this.context = context;
	}

	@Override
	protected final AsyncResult<Result> doInBackground(Params... params) {
		AsyncResult<Result> result = new AsyncResult<Result>();
		try {
			result.result = executeTask(params);
		} catch (Exception e) {
			// The exception is carried to the main thread instead of escaping the background
			// thread.
			result.exception = e;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(AsyncResult<Result> result) {
		onTaskFinish();
		// A null result still counts as success; only a caught exception selects the error path.
		if (result.exception == null) {
			onTaskSuccess(result.result);
		} else {
			onTaskError(result.exception);
		}
	}

	abstract protected Result executeTask(Params... params) throws Exception;

	@Override
	protected final void onPreExecute() {
		onPreTask();
	}

	/**
	 * 异步任务开始前调用
	 */
	protected void onPreTask() {
		// do nothing.
	}

	/**
	 * 异步完成后执行时调用
	 */
	protected void onTaskFinish() {
		// do nothing.
	}

	/**
	 * 异步任务完成后获取的结果
	 */
	protected void onTaskSuccess(Result result) {
		// do Nothing
	}

	/**
	 * 异步任务执行中有异常
	 */
	protected void onTaskError(Exception e) {
		if (e != null) {
			// By default the exception's message is shown, or a fixed retry text when that message
			// is empty.
			e.printStackTrace();
			if (!StringUtils.isEmpty(e.getMessage())) {
				toast(e.getMessage());
			} else {
				toast("请求失败，请重试");
			}
		}
	}

	/**
	 * 显示消息
	 */
	public void toast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取调用者的上下文
	 * 
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	public void killAsynctask() {
		if (!isCancelled()) {
			cancel(true);
		}
	}
	
}
