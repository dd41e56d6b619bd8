/*
 * Activity base that reports resume and pause to EgameAgent and keeps a list of the AsyncTasks it
 * starts, so that onDestroy can cancel them. Tasks are registered through execAsyncTask or
 * putAsyncTask and can be dropped with removeAsyncTask.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.egame.terminal.sdk.log.EgameAgent;

import java.util.ArrayList;
import java.util.List;

class BaseActivity extends Activity {

	private boolean destroyed = false;
	private List<AsyncTask> asyncTasks = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until onCreate runs the list is null, so putAsyncTask returns null and execAsyncTask
		// does not start the task.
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
	 * 保存 AsyncTask 并执行
	 * @param asyncTask 要执行的 AsyncTask
	 */
	public void execAsyncTask(AsyncTask asyncTask) {
		AsyncTask at = this.putAsyncTask(asyncTask);
		if (at != null) {
			at.execute();
		}
	}

	/**
	 * 将 AsyncTask 保存到 Activity 中，如果正在销毁或已销毁，则不保存
	 * @param asyncTask 要保存的 AsyncTask
	 * @return asyncTask 或任务列表为 null 时返回 null，否则返回 AsyncTask
	 */
	public AsyncTask putAsyncTask(AsyncTask asyncTask) {
		if (asyncTask == null || this.asyncTasks == null) {
			return null;
		}
		// Once destroyed is set, the task is not stored but is still returned, so execAsyncTask
		// runs it and cancelAllAysncTasks never reaches it.
		if (!this.destroyed) {
			this.asyncTasks.add(asyncTask);
		}
		return asyncTask;
	}

	/**
	 * 将 AsyncTask 从 Activity 中删除
	 * @param asyncTask 要删除的 AsyncTask
	 * @return asyncTask 或任务列表为 null 时返回 null，否则返回 AsyncTask
	 */
	public AsyncTask removeAsyncTask(AsyncTask asyncTask) {
		if (asyncTask == null || this.asyncTasks == null) {
			return null;
		}
		this.asyncTasks.remove(asyncTask);
		return asyncTask;
	}

	/**
	 * 判断当前的环境是否正在销毁或已销毁
	 * @return 当前的环境是否正在销毁或已销毁
	 */
	@Override
	public boolean isDestroyed() {
		return this.destroyed || this.isFinishing();
	}

	@Override
	public boolean isFinishing() {
		return super.isFinishing() || destroyed;
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy, so isDestroyed and isFinishing already report
		// true for the rest of teardown.
		this.destroyed = true;
		super.onDestroy();
		this.cancelAllAysncTasks();
	}

	/**
	 * 取消所有 Aysnc Task，并将他们清空
	 */
	protected void cancelAllAysncTasks() {
		if (this.asyncTasks != null) {
			for (AsyncTask task : this.asyncTasks) {
				if (task != null) {
					// A BaseTask is cancelled through its killAsynctask. Any other task gets
					// cancel(true), which may interrupt its worker thread.
					if(task instanceof BaseTask){
						((BaseTask) task).killAsynctask();
					}else{
						if (!task.isCancelled()) {
							task.cancel(true);
						}
					}
					
				}
			}
			// Clearing the list drops all references to the cancelled tasks.
			this.asyncTasks.clear();
		}
	}

}
