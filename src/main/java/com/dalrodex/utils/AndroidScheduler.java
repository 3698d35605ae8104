package com.dalrodex.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Scheduling API based on Java's scheduling API.
 *
 */
public final class AndroidScheduler {

	/**
	 * The execution service size.
	 */
	private static final int POOL_SIZE = 4;
	
	/**
	 * Shared by all callers. At most four scheduled tasks run at the same time, and later ones
	 * wait for a free thread.
	 */
	private static final ScheduledExecutorService sPool =
			Executors.newScheduledThreadPool(POOL_SIZE);
	
	
	/**
	 * Schedules a command to be executed after a given delay. 
	 * 
	 * @param runnable
	 *            - the runnable command to run after the given delay.
	 * @param millis
	 *            - in milliseconds.
	 */
	public static void scheduleTask(Runnable runnable, long millis) {
		// The returned future is discarded, so the task cannot be cancelled and any exception it
		// throws goes unreported.
		sPool.schedule(runnable, millis, TimeUnit.MILLISECONDS);
	}
}
