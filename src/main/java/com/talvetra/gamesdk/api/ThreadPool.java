/*
 * Extends ThreadPoolExecutor with a fixed 5-second keep-alive and an unbounded
 * LinkedBlockingQueue. Since that queue never refuses a task, threads beyond the core size are
 * never created. The rejection handler, DiscardOldestPolicy unless one is passed in, is reached
 * only after shutdown, where that policy drops the task silently.
 */
package com.talvetra.gamesdk.api;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool extends ThreadPoolExecutor {

	private static final int SIZE_POOL_MAX = 3;

	private static final int SIZE_POOL_CORE = 3;

	// 最大空闲时间
	private static final int TIME_KEEP_ALIVE = 5;

	private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

	private ThreadPool() {
		super(SIZE_POOL_CORE, SIZE_POOL_MAX, TIME_KEEP_ALIVE, TIME_UNIT,
				new LinkedBlockingQueue<Runnable>(),
				new DiscardOldestPolicy());
	}

	public ThreadPool(int corePoolSize, int maxPoolSize) {
		super(corePoolSize, maxPoolSize, TIME_KEEP_ALIVE, TIME_UNIT,
				new LinkedBlockingQueue<Runnable>(),
				new DiscardOldestPolicy());
	}
	
	ThreadPool(int corePoolSize, int maxPoolSize,RejectedExecutionHandler executionHandler) {
		super(corePoolSize, maxPoolSize, TIME_KEEP_ALIVE, TIME_UNIT,
				new LinkedBlockingQueue<Runnable>(), executionHandler);
	}

	static ThreadPoolExecutor getSingleThreadPool() {
		// Builds a new pool on each call rather than returning a shared one.
		return new ThreadPool(1, 1);
	}
}
