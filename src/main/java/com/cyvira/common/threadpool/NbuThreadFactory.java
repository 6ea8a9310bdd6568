package com.cyvira.common.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory to create new threads. Thread name will be logged with each log statement,
 * so setting it helps in tracking all logs related to a task.
 * The naming pattern used for setting thread name is 
 * <pre>
 *<code>poolName-thread-threadCount</code>
 *</pre>
 *  ex :- 
 *  
 *<pre>
 *src-task-executor-thread-1 ... for thread1
 *src-task-executor-thread-2 ... for thread2
 *</pre>
 */
class NbuThreadFactory implements ThreadFactory {
	
	private final ThreadFactory defaultThreadFactory;
	
	private final String poolName;
	
	private final AtomicInteger threadNumber;
	
	/**
	 * @param poolName
	 */
	public NbuThreadFactory(final String poolName) {
		defaultThreadFactory = Executors.defaultThreadFactory();
		this.poolName = poolName;
		// Numbering starts at 1 for each factory instance.
		this.threadNumber = new AtomicInteger(1);
	}

	@Override
	public Thread newThread(final Runnable r) {
		// Daemon status and priority come from the default factory; only the name is changed.
		final Thread thread = defaultThreadFactory.newThread(r);
		final String newThreadName = poolName+"-thread-"+threadNumber.getAndIncrement();
		thread.setName(newThreadName);
		return thread;
	}

}
