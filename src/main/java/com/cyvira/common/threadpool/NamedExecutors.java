package com.cyvira.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates named executors.
 */
public class NamedExecutors 
{
	
	/**
	 * Shared by all factories, so each pool gets a unique numeric suffix, even when pool names
	 * repeat.
	 */
	private static AtomicInteger poolCount = new AtomicInteger();
	
	/**
	 * Creates a new {@link ExecutorService} with {@link Executors#newCachedThreadPool(java.util.concurrent.ThreadFactory)}
	 * @param poolName
	 * @return ExecutorService
	 */
	public static ExecutorService newCachedThreadPool(String poolName)
	{
		return Executors.newCachedThreadPool(getThreadFactory(poolName));
	}
	
    /**
     * Creates a pool of at most maxThreads threads, with setting allowCoreThreadTimeout(true)
     * @param poolName
     * @param maxThreads 
     * @return ExecutorService
     */
    public static ExecutorService newBoundedCachedThreadPool(String poolName, int maxThreads)
    {
    	// Core equals max and the queue is unbounded, so threads never go above maxThreads; extra
    	// tasks wait in the queue.
    	ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads,
                                                             60L, TimeUnit.SECONDS,
                                                             new LinkedBlockingQueue<Runnable>(),
                                                             getThreadFactory(poolName));
        // Lets even core threads exit after 60 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
        
    }
	
	/**
	 * Creates a new {@link ExecutorService} with {@link Executors#newSingleThreadExecutor(java.util.concurrent.ThreadFactory)}
	 * @param poolName
	 * @return ExecutorService
	 */
	public static ExecutorService newSingleThreadExecutor(String poolName)
	{
		return Executors.newSingleThreadExecutor(getThreadFactory(poolName));
	}
	
	/**
	 * Creates a new {@link ExecutorService} with {@link Executors#newFixedThreadPool(int, java.util.concurrent.ThreadFactory)}
	 * @param poolName
	 * @param nThreads
	 * @return ExecutorService
	 */
	public static ExecutorService newFixedThreadPool(String poolName, int nThreads)
	{
		return Executors.newFixedThreadPool(nThreads, getThreadFactory(poolName));		
	}

	/**
	 * Creates a new {@link ScheduledExecutorService} with {@link Executors#newSingleThreadScheduledExecutor(java.util.concurrent.ThreadFactory)}
	 * @param poolName
	 * @return ScheduledExecutorService
	 */
	public static ScheduledExecutorService newSingleThreadScheduledExecutor(String poolName)
	{
		return Executors.newSingleThreadScheduledExecutor(getThreadFactory(poolName));		
		
	}
	
	/**
	 * Creates a new {@link ScheduledExecutorService} with {@link Executors#newScheduledThreadPool(int, java.util.concurrent.ThreadFactory)}
	 * @param poolName
	 * @param nThreads
	 * @return ScheduledExecutorService
	 */
	public static ScheduledExecutorService newScheduledThreadPool(String poolName, int nThreads)
	{
		return Executors.newScheduledThreadPool(nThreads, getThreadFactory(poolName));
	}
	
	private static ThreadFactory getThreadFactory(String poolName)
	{
		// Example: "NB-scan-pool-0"; NbuThreadFactory then adds "-thread-1" and so on.
		return new NbuThreadFactory("NB-"+poolName+"-pool-"+poolCount.getAndIncrement());
	}
}
