package com.cyvira.common.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Implementation of ThreadPoolExecutor. The purpose of this pool executor is
 * to override the beforeExecute() and afterExecute() methods to plug in processes before
 * and after thread execution. If enabled, it also logs statistics after task execution.
 */
class NbuThreadPoolExecutor extends ThreadPoolExecutor  {
	
	private final boolean logStatistics;
	
	private final String poolName;

	/**
	 * @param coreThreadCount
	 * @param maxThreadCount
	 * @param threadFactory
	 * @param poolName
	 * @param logStatistics
	 */
	public NbuThreadPoolExecutor(final int coreThreadCount,
			          final int maxThreadCount,
			          final ThreadFactory threadFactory,
			          final String poolName,
			          final boolean logStatistics
			          ) {
		// The queue is unbounded, so the pool never grows past coreThreadCount; maxThreadCount
		// only matters when it is lower than core.
		super(coreThreadCount, maxThreadCount, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), threadFactory);
		super.allowCoreThreadTimeOut(true);
		this.logStatistics = logStatistics;
		this.poolName = poolName;
	}
	
	/**
	 * This constructor uses keepAliveTime as an additional parameter. 
	 * @param coreThreadCount
	 * @param maxThreadCount
	 * @param threadFactory
	 * @param poolName
	 * @param logStatistics
	 * @param keepAliveTimeMilliSec
	 */
	public NbuThreadPoolExecutor(final int coreThreadCount,
			          final int maxThreadCount,
			          final ThreadFactory threadFactory,
			          final String poolName,
			          final boolean logStatistics,
					  final long keepAliveTimeMilliSec) {
		// Keep-alive is in milliseconds, unlike the other constructor's fixed one minute.
		super(coreThreadCount, maxThreadCount, keepAliveTimeMilliSec, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), threadFactory);
		this.logStatistics = logStatistics;
		super.allowCoreThreadTimeOut(true);
		this.poolName = poolName;
	}


	@Override
	protected void beforeExecute(final Thread thread, final Runnable runnable) {
		super.beforeExecute(thread, runnable);
		NbuThreadPoolHelper.presetThreadPool();
		
	}
	
	@Override
	protected void afterExecute(final Runnable runnable, final Throwable throwable) {
		super.afterExecute(runnable, throwable);
		if(throwable != null) {
			// This only fires for exceptions that escape the runnable; submit() wraps tasks in a
			// FutureTask, which captures them.
			NbuThreadPoolHelper.handleThreadPoolExcptn(runnable, throwable);
		}
		if(logStatistics) {
			NbuThreadPoolHelper.logStatistics(this, poolName);
		}
	}
}
