/*
 * Static hooks called by both pool executors: presetThreadPool before each task,
 * handleThreadPoolExcptn when a task ends with a throwable, and logStatistics after each task when
 * statistics are enabled. Every message here is logged at error level, so it appears even when
 * lower levels are off.
 */
package com.cyvira.common.threadpool;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class NbuThreadPoolHelper {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(NbuThreadPoolHelper.class);
	
	
	private static final String LOG_PREFIX = NbuThreadPoolHelper.class.getSimpleName()+" ";
	
	private NbuThreadPoolHelper() {
		
	}

	/**
	 * Hook for work required before task executions; currently does nothing.
	 */
	public static void presetThreadPool() {
	}

	/**
	 * This method handles exceptions thrown during task executions
	 */
	public static void handleThreadPoolExcptn(final Runnable runnable,
										      final Throwable throwable) 
	{
		LOGGER.error(LOG_PREFIX+"handleThreadPoolExcptn entering "+throwable);
		
		if(throwable != null)
		{
			
			// A ThreadDecorator handed straight to execute is an INbuTask and is logged by name; a
			// FutureTask wrapper made by submit or a schedule call falls to the else branch and is
			// logged by its toString.
			if(runnable instanceof INbuTask)
			{
				LOGGER.error(LOG_PREFIX+((INbuTask)runnable).getLoggingName()+" Exception :: ", throwable);
			}
			else
			{
				LOGGER.error(LOG_PREFIX+runnable+" Exception :: ", throwable);
			}
		}
		LOGGER.error(LOG_PREFIX+"handleThreadPoolExcptn exiting");
	}
	
	/**
	 * Logs statistics of the ThreadPoolExecutor
	 * @param tpe
	 * @param poolName
	 */
	public static void logStatistics(final ThreadPoolExecutor tpe, final String poolName) {

		final StringBuilder statistics = new StringBuilder();
		
		final int maximumPoolSize = tpe.getMaximumPoolSize();
		final int corePoolSize = tpe.getCorePoolSize();
		final int largestPoolSize = tpe.getLargestPoolSize();
		final int poolSize = tpe.getPoolSize();
		final long taskCount = tpe.getTaskCount();
		final long completedTaskCount = tpe.getCompletedTaskCount();
		final int activeCount = tpe.getActiveCount();
		// Tasks neither finished nor running are counted as queued, for example 10 total, 6
		// completed and 3 active give 1. The counts are separate snapshots, so the result can be
		// off while tasks change state.
		final long queueSize = taskCount - (completedTaskCount + activeCount);		
		
		// Conversion to seconds truncates, so a one-minute keep-alive prints 60 but a 500 ms
		// keep-alive prints 0.
		statistics.append(" KeepAliveTime : ").append(tpe.getKeepAliveTime(TimeUnit.SECONDS)).append(" secs ")
		.append(" MaximumPoolSize : ").append(maximumPoolSize)
		.append(" CorePoolSize : ").append(corePoolSize)
		.append(" LargestPoolSize : ").append(largestPoolSize)
		.append(" PoolSize : ").append(poolSize)
		.append(" TaskCount : ").append(taskCount)
		.append(" CompletedTaskCount : ").append(completedTaskCount)
		.append(" ActiveCount : ").append(activeCount)
		.append(" QueueSize : ").append(queueSize)
		.append(" end.");
		
		LOGGER.error(LOG_PREFIX+"logStatistics "+poolName+" "+statistics);
	}
	
}
