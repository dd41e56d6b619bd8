package com.talvetra.gamesdk.api;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvetra.gamesdk.trade.AsyncResult;

/**
 * 异步任务基类
 * 
 * @param <Params>
 *            输入参数
 * @param <Progress>
 *            过程数据
 * @param <Result>
 *            返回值
 */
abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, AsyncResult<Result>> {

	private Context context = null;

	/**
	 * 创建异步任务
	 * 
	 * @param context
	 */
	BaseTask(Context context) {
		this.context = context;
	}

	/**
	 * Exceptions are caught here so that they reach onTaskError on the UI thread. Errors are not
	 * caught.
	 */
	@Override
	protected final AsyncResult<Result> doInBackground(Params... params) {
		AsyncResult<Result> result = new AsyncResult<Result>();

		try {
			result.result = this.executeTask(params);
		} catch (Exception e) {
			result.exception = e;
		}

		return result;
	}

	/**
	 * AsyncTask skips this method for a cancelled task, so neither onTaskFinish nor the success or
	 * error callback runs in that case.
	 */
	@Override
	protected final void onPostExecute(AsyncResult<Result> result) {
		// onTaskFinish always runs before the success or error callback.
		this.onTaskFinish();

		if (result.exception == null) { // 如果执行成功，则回调成功结果
			this.onTaskSuccess(result.result);
		} else {
			this.onTaskError(result.exception);	// 执行失败，将错误返回
		}
	}

	@Override
	protected final void onPreExecute() {
		this.onPreTask();
	}

	/**
	 * Runs on the UI thread before Business Process.
	 */
	protected void onPreTask() {
	}

	/**
	 * 任务执行过程
	 * @param params  输入参数
	 * @return  执行返回值
	 * @throws Exception
	 */
	protected abstract Result executeTask(Params... params) throws Exception;

	/**
	 * 任务执行成功
	 * @param result 成功返回值
	 */
	protected void onTaskSuccess(Result result) {
	}

	/**
	 * 任务执行错误
	 * @param e 异常
	 */
	protected void onTaskError(Exception e) {
		// By default the exception message is shown as a toast. A generic retry text is used when
		// the message is empty.
		if (e != null) {
			e.printStackTrace();
			if(!StringUtils.isEmpty(e.getMessage())){
				this.toast(e.getMessage());
			}else{
				this.toast("请求失败，请重试");
			}
		}
	}

	public void toast(String info) {
		// Does nothing when there is no context or the text is empty.
		if (this.context != null && !StringUtils.isEmpty(info)) {
			Toast.makeText(this.context, info, Toast.LENGTH_SHORT).show();
		}
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * 任务执行完毕，无论成功还是错误都会回调
	 */
	protected void onTaskFinish() {
	}

	public void killAsynctask() {
		if (!this.isCancelled()) {
			this.cancel(true);
		}
	}

}
