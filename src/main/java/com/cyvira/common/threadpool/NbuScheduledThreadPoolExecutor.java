package com.cyvira.common.threadpool;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Implementation of ScheduledThreadPoolExecutor. The purpose of this pool executor is
 * to override the beforeExecute() and afterExecute() methods to plug in processes before
 * and after thread execution. If enabled, it also logs statistics after task execution.
 * The task executed by ScheduledThreadPoolExecutor is an instance of ScheduledFutureTask which 
 * implements RunnableScheduledFuture. The task on this pool will be instances of ThreadDecorator
 * class, whose run() method changes the thread name for easy tracking. 
 */
class NbuScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor 
{
	private final boolean logStatistics;
	private final String poolName;
	
	/**
	 * @param numCoreThread
	 * @param threadFactory
	 * @param poolName
	 * @param logStatistics
	 */
	public NbuScheduledThreadPoolExecutor(final int numCoreThread,
			            final ThreadFactory threadFactory,
					    final String poolName,
					    final boolean logStatistics) {
		super(numCoreThread, threadFactory);
		this.logStatistics = logStatistics;
		// Idle threads, core ones included, end after one minute because core timeout is enabled
		// on the next line.
		super.setKeepAliveTime(1, TimeUnit.MINUTES);
		super.allowCoreThreadTimeOut(true); 
		this.poolName = poolName;
	
	}
	
	@Override
	protected void beforeExecute(final Thread thread, final Runnable runnable) {
		super.beforeExecute(thread, runnable);
		// Hook runs on the worker thread before each task.
		NbuThreadPoolHelper.presetThreadPool();
		
	}
	
	@Override
	protected void afterExecute(final Runnable runnable, final Throwable throwable) {
		super.afterExecute(runnable, throwable);
		// For scheduled tasks, exceptions stay inside the future, so throwable is normally null
		// here.
		if(throwable != null) {
			NbuThreadPoolHelper.handleThreadPoolExcptn(runnable, throwable);
		}
		if(logStatistics) {
		    // Runs after every task, so enabling statistics adds a log line for each execution.
		    NbuThreadPoolHelper.logStatistics(this, poolName);
		}
	}
}
