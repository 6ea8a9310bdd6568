/*
 * Runs an INbuTask under a temporary thread name that includes the task's logging name, so log
 * lines written during the task can be traced to it. Any Throwable from the task is logged here
 * and not rethrown, then the original name is restored.
 */
package com.cyvira.common.threadpool;

import com.cyvira.logging.core.ILogger;

/**
 * Decorator for Runnable tasks with INbuTask type to provide additional functionality.
 * Currently it resets the thread name to log meaningful info of the thread when performing
 * the task.
 */
public class ThreadDecorator implements INbuTask {
	
	private final ILogger logger;
	
	private final String logPrefix;
	
	private final INbuTask task;
	private final boolean logStatistics;
	
	public ThreadDecorator(final ILogger logger, final INbuTask task)
	{
		this(logger, task, false);
	}
	
	public ThreadDecorator(final ILogger logger, final INbuTask task, final boolean logStatistics)
	{
		this.logger = logger;
		this.task = task;
		this.logStatistics = logStatistics;
		// Logging name is read once at construction, so later changes to it do not reach this
		// prefix.
		this.logPrefix = getClass().getSimpleName()+" "+task.getLoggingName()+" ";
	}	

	@Override
	public void run() {

		final String oldThreadName = Thread.currentThread().getName();
		// For thread "sched-thread-2" and task "backup", the name becomes
		// "Dispatched-sched-thread-2-backup".
		final String newThreadName = "Dispatched-"+oldThreadName+"-"+task.getLoggingName();
		if(logStatistics && logger.isDebugEnabled())
		{
			logger.debug(logPrefix+"run setting the thread "+oldThreadName+" ->> "+newThreadName);
		}
		Thread.currentThread().setName(newThreadName);
		try
		{
			task.run();	
		}
		catch(Throwable t)
		{
			logger.error(logPrefix+"run task terminated abnormally. ThreadName : "+newThreadName, t);
		}
		
		if(logStatistics && logger.isDebugEnabled())
		{
			logger.debug(logPrefix+"run resetting the thread "+newThreadName+" ->> "+oldThreadName);
		}
		// Restoring lets the pooled thread carry its factory name into the next task instead of a
		// stale one.
		Thread.currentThread().setName(oldThreadName);
	}
	
	@Override
	public String getLoggingName()
	{
		return task.getLoggingName();
	}
}
