/*
 * Activity base that reports resume and pause to EgameAgent and tracks AsyncTasks started through
 * execAsyncTask, so onDestroy can cancel them. The list is created in onCreate, so a task passed
 * before then comes back null and never runs. After destruction, tasks are still returned and run
 * but are no longer tracked.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.egame.terminal.sdk.log.EgameAgent;

import java.util.ArrayList;
import java.util.List;

class BaseActivity extends Activity {

	/** 是否已销毁 */
	private boolean destroyed = false;
	private List<AsyncTask> asyncTasks = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.asyncTasks = new ArrayList<AsyncTask>();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EgameAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EgameAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 增加一个异步任务，并执行
	 */
	public void execAsyncTask(AsyncTask asyncTask) {
		asyncTask = putAsyncTask(asyncTask);
		if (asyncTask != null) {
			asyncTask.execute();
		}
	}

	/**
	 * 增加要执行的异步任务
	 */
	public AsyncTask putAsyncTask(AsyncTask asyncTask) {
		if (asyncTask == null || asyncTasks == null) {
			return null;
		}
		if (!this.destroyed) {
			asyncTasks.add(asyncTask);
		}
		return asyncTask;
	}

	/**
	 * 去除执行完成的异步任务
	 */
	public AsyncTask removeAsyncTask(AsyncTask asyncTask) {
		if (asyncTask == null || asyncTasks == null) {
			return null;
		}
		// Tasks are not removed automatically; callers drop finished ones here.
		asyncTasks.remove(asyncTask);
		return asyncTask;
	}

	@Override
	public boolean isDestroyed() {
		// isDestroyed and isFinishing both include the destroyed flag, so after onDestroy either
		// one reports true.
		return this.destroyed || isFinishing();
	}

	@Override
	public boolean isFinishing() {
		return super.isFinishing() || this.destroyed;
	}

	@Override
	protected void onDestroy() {
		// The flag is set before cancelling so that putAsyncTask stops adding to the list that is
		// about to be iterated and cleared.
		this.destroyed = true;
		super.onDestroy();
		cancelAllAysncTasks();
	}

	/**
	 * 取消所有的任务
	 */
	protected void cancelAllAysncTasks() {
		// 关闭异步任务
		if (asyncTasks != null) {
			for (AsyncTask task : asyncTasks) {
				if (task != null) {
					// BaseTask instances cancel themselves through killAsynctask. Other tasks are
					// cancelled with interruption unless they are already cancelled.
					if (task instanceof BaseTask) {
						((BaseTask) task).killAsynctask();
					} else if (!task.isCancelled()) {
						task.cancel(true);
					}
				}
			}
			asyncTasks.clear();
		}
	}

	/**
	 * 将无效信息显示在屏幕上
	 */
	public void toastInvalidate(CharSequence message) {
		Toaster.showInvalidate(message, Toast.LENGTH_LONG);
	}
}
