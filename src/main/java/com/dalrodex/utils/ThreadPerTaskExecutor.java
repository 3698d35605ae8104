/*
 * Sends every task to one cached thread pool that all instances share and that is built when the
 * class loads; idle threads are reused.
 */
package com.dalrodex.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPerTaskExecutor implements Executor {
	
	private static final Executor mThreadPool;
	
	static {
		mThreadPool = Executors.newCachedThreadPool();
	}
	
	@Override
	public void execute(Runnable r) {
		mThreadPool.execute(r);	
	}

}
