package com.cyvira.common.threadpool;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Generic wrapper around Java's ThreadPoolExecutor. This thread pool uses
 * INbuTask type Runnables. The Runnables are wrapped by a ThreadDecorator to 
 * reset the name of the thread for easy logging and diagnostic purpose.
 */
public class NbuThreadPool {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(NbuThreadPool.class);
	
	private final String logPrefix;
	
	private final boolean logStatistics;
	
	private final ThreadPoolExecutor threadPoolExecutor;
	
	/**
	 * @param coreThreadCount
	 * @param maxThreadCount
	 * @param poolName
	 * @param logStatistics
	 */
	public NbuThreadPool(final int coreThreadCount, final int maxThreadCount, final String poolName, final boolean logStatistics) {
		// The prefix leaves out the pool name, so log lines from different pools look the same.
		logPrefix = getClass().getSimpleName()+" ";
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(logPrefix+"constructor entering. coreThreadCount : "+coreThreadCount+" maxThreadCount : "+maxThreadCount+" logStatistics : "+logStatistics);
		}
		this.logStatistics = logStatistics;
		// Core threads time out after one minute of idleness (see NbuThreadPoolExecutor).
		threadPoolExecutor = new NbuThreadPoolExecutor(coreThreadCount, maxThreadCount, new NbuThreadFactory(poolName), poolName, logStatistics);
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(logPrefix+"constructor exiting");			
		}
	}
	
	/**
	 * @param coreThreadCount
	 * @param maxThreadCount
	 * @param poolName
	 * @param logStatistics
	 * @param coreThreadTimeOut
	 */
	public NbuThreadPool(final int coreThreadCount,
			             final int maxThreadCount,
			             final String poolName,
			             final boolean logStatistics,
			             final long coreThreadTimeOut) {

		logPrefix = getClass().getSimpleName()+" ";
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(logPrefix+"constructor entering. coreThreadCount : "+coreThreadCount+" maxThreadCount : "+maxThreadCount+" logStatistics : "+logStatistics);
		}
		this.logStatistics = logStatistics;
		// coreThreadTimeOut is read as milliseconds.
		threadPoolExecutor = new NbuThreadPoolExecutor(coreThreadCount, maxThreadCount, new NbuThreadFactory(poolName), poolName, logStatistics, coreThreadTimeOut);
		// Repeats what the executor constructor already sets.
		threadPoolExecutor.allowCoreThreadTimeOut(true);
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(logPrefix+"constructor exiting");			
		}
	}
	
	/**
	 * Submits the task for execution, wrapped in a ThreadDecorator.
	 * @param command the task to execute
	 * @return a Future representing pending completion of the task
	 */
	public Future<?> submit(final INbuTask command) { 
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"submit entering "+command.getLoggingName());
		}
		
		final ThreadDecorator task = new ThreadDecorator(LOGGER, command, logStatistics);
		// Task failures are caught by the decorator, so the future completes normally even when
		// the task fails.
		final Future<?> future = threadPoolExecutor.submit(task);
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(logPrefix+"submit exiting "+command.getLoggingName());
		}
		
		return future;
	}
	
	public void shutdown() {
		threadPoolExecutor.shutdown();
	}
	
	public List<Runnable> shutdownNow() {
		return threadPoolExecutor.shutdownNow();
	}

	public void allowCoreThreadTimeOut(boolean allowCoreThreadToTimeOut) {
		threadPoolExecutor.allowCoreThreadTimeOut(allowCoreThreadToTimeOut);
	}

	public void awaitTermination(int timeout, TimeUnit unit) throws InterruptedException {
		// The boolean result is discarded, so callers cannot tell a timeout from termination.
		threadPoolExecutor.awaitTermination(timeout, unit);
	}
	
	/**
	 * @return the executor
	 */
	public ThreadPoolExecutor getThreadPoolExecutor() {
		return threadPoolExecutor;
	}
}
