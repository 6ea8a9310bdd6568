/*
 * Schedules INbuTask work on an NbuScheduledThreadPoolExecutor whose threads come from an
 * NbuThreadFactory named after the pool. Each schedule method wraps the task in a ThreadDecorator
 * first and returns the executor's future for that decorator. The logStatistics flag set in the
 * constructor reaches both layers: the executor logs pool statistics after each run, and each
 * decorator logs its thread renames at debug level. Shutdown calls pass straight through to the
 * executor.
 */
package com.cyvira.common.threadpool;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Generic wrapper around Java's ScheduledThreadPoolExecutor. This thread pool uses
 * INbuTask type Runnables. The Runnables are wrapped by a ThreadDecorator to 
 * reset the name of the thread for easy logging and diagnostic purpose.
 */
public final class NbuScheduledThreadPool 
{
   private static final ILogger LOGGER = LoggerFactory.getLogger(NbuScheduledThreadPool.class);
	
	private final String logPrefix;
	
	private final boolean logStatistics;
	
	private final ScheduledExecutorService scheduledExecutorService;

	public NbuScheduledThreadPool(final int coreThreadCount, final String poolName, final boolean logStatistics) {
		// Pool name is part of the prefix, so messages from several pools can be told apart.
		this.logPrefix = getClass().getSimpleName()+" "+poolName+" ";
		if(LOGGER.isInfoEnabled())
		{
		    LOGGER.info(logPrefix+"constructor entering. coreThreadCount : "+coreThreadCount+" logStatistics : "+logStatistics);
		}
		this.logStatistics = logStatistics;
		// Threads are named "poolName-thread-1", "poolName-thread-2" and so on, and idle threads,
		// core ones included, end after one minute.
		scheduledExecutorService = new NbuScheduledThreadPoolExecutor(coreThreadCount, new NbuThreadFactory(poolName), poolName, logStatistics);
		if(LOGGER.isDebugEnabled())
		{
		    LOGGER.debug(logPrefix+"constructor exiting");			
		}
	}
	
	public ScheduledFuture<?> schedule(final INbuTask command, final long delay, final TimeUnit unit) 
	{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"schedule entering "+command.getLoggingName());
		}
		
		// Wrapping happens before scheduling, and the decorator's constructor reads the task's
		// logging name, so a null command throws NullPointerException and nothing is scheduled.
		final ThreadDecorator task = new ThreadDecorator(LOGGER, command, logStatistics);
		final ScheduledFuture<?> futureTask = scheduledExecutorService.schedule(task, delay, unit);
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"schedule exiting "+command.getLoggingName());
		}
		
		return futureTask;
	}
	
	public ScheduledFuture<?> scheduleWithFixedDelay(final INbuTask command, final long initialDelay, final long delay, final TimeUnit unit) 
	{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"scheduleWithFixedDelay entering "+command.getLoggingName());
		}
		
		final ThreadDecorator task = new ThreadDecorator(LOGGER, command, logStatistics);
		// The next run starts delay after the previous run finishes, and the decorator's catch
		// keeps a failing run from stopping later runs.
		final ScheduledFuture<?> futureTask = scheduledExecutorService.scheduleWithFixedDelay(task, initialDelay, delay, unit);
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"scheduleWithFixedDelay exiting "+command.getLoggingName());
		}
		
		return futureTask;
	}
	
	public ScheduledFuture<?> scheduleAtFixedRate(final INbuTask command, final long initialDelay, final long period, final TimeUnit unit) 
	{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"scheduleAtFixedRate entering "+command.getLoggingName());
		}
		
		final ThreadDecorator task = new ThreadDecorator(LOGGER, command, logStatistics);
		// Runs are planned at initialDelay, initialDelay+period and so on, for example 0s, 10s,
		// 20s with period 10s; an overrunning run delays the next rather than overlapping it.
		final ScheduledFuture<?> futureTask = scheduledExecutorService.scheduleAtFixedRate(task, initialDelay, period, unit);
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"scheduleAtFixedRate exiting "+command.getLoggingName());
		}
		
		return futureTask;
	}
	
	public void shutdown() {
		scheduledExecutorService.shutdown();
	}
	
	public List<Runnable> shutdownNow() {
		// The returned list holds the executor's queued scheduled futures wrapping ThreadDecorator
		// objects, not the original INbuTask instances.
		return scheduledExecutorService.shutdownNow();
	}
	
	/**
	 * @return the executor
	 */
	public ScheduledExecutorService getScheduledExecutorService() {
		// Work handed to this executor directly skips ThreadDecorator, so there is no thread
		// renaming and no catching of task failures.
		return scheduledExecutorService;
	}

}
