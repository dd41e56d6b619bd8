/*
 * A Runnable base for async work. Subclasses implement run and call callBack with their result,
 * which marks the task finished and hands the result to every registered callback in the order
 * they were added.
 */
package com.talvetra.gamesdk.trade;

import java.util.ArrayList;
import java.util.List;

/**
 * 回调任务
 * 
 * @param <T>
 */
abstract class CallbackTask<T> implements Runnable {

	protected List<Callback<T>> callbacks = null;
	boolean finish = false;

	CallbackTask() {
		callbacks = new ArrayList<Callback<T>>();
	}

	CallbackTask(Callback<T> callback) {
		this();
		this.addCallback(callback);
	}

	
	void addCallback(Callback<T> callback) {
		callbacks.add(callback);
		
	}

	@Override
	public abstract void run();
	
	/*
	 * 回调
	 */
	protected void callBack(T result) {
		// finish is set before the callbacks run, so isFinish already returns true inside them;
		// the callbacks run on whatever thread calls callBack.
		finish = true;
		
		 for (Callback<T> callback : callbacks) {
			callback.callback(result);
		}
	}
	
	
	boolean isFinish(){
		return finish;
	}
	
	
	

}
