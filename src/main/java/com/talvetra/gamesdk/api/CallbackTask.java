/*
 * Runnable base class: subclasses do their work in run() and report through callBack, which hands
 * the result to each registered Callback in the order they were added.
 */
package com.talvetra.gamesdk.api;

import java.util.ArrayList;
import java.util.List;

abstract class CallbackTask<T> implements Runnable {
	protected List<Callback<T>> callbacks = null;
	boolean finish = false;

	CallbackTask() {
		callbacks = new ArrayList<Callback<T>>();
	}

	CallbackTask(Callback<T> callback) {
		this();
		addCallback(callback);
	}

	void addCallback(Callback<T> callback) {
		callbacks.add(callback);
	}

	protected void callBack(T t) {
		// Set before notifying, so isFinish already reads true inside the callbacks.
		finish = true;
		for (Callback<T> callback : callbacks) {
			callback.callback(t);
		}
	}

	boolean isFinish() {
		return finish;
	}

	abstract public void run();
}
