/*
 * Servlet listener that, on start-up, injects the Spring-managed cleanup task into itself and
 * schedules it on a single-thread pool created when the class loads; on shutdown it stops that
 * pool.
 */
package com.cyvira.catalog.config;

import com.cyvira.catalog.task.ImageContentsMapCleanupTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class ImageContentsMapCleanupScheduler implements ServletContextListener {

	private static final String THREAD_POOL_NAME = "Image-Contents-Cleanup";
	private static final ILogger LOGGER = LoggerFactory.getLogger(ImageContentsMapCleanupScheduler.class);
    /**
     * Static, so one pool is shared by every instance of this listener and exists before any
     * context event arrives.
     */
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;

	static {
		scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1, THREAD_POOL_NAME, false);

	}
	@Autowired
	private ImageContentsMapCleanupTask cleanupTask;

	/**
	 * {@inheritDoc}
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 *
	 * Schedule the task to run 5 minutes after server start up and then with a 120 minute delay between runs.
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {

		System.out.println("8 ImageContentsMapCleanupScheduler::contextInitialized() called. Time: " + LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME ) );

		// The servlet container, not Spring, creates this listener, so @Autowired fields are
		// filled here from the current web application context. Without this, cleanupTask would be
		// null when scheduled, and the Spring root context must already be up.
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

		LOGGER.debug( "Scheduling Image Contents Clean up job");
		// The first run is 5 minutes after start-up, then each next run starts 120 minutes after
		// the previous one ends, so runs do not overlap.
		scheduledThreadPoolExecutor.scheduleWithFixedDelay(cleanupTask, 5, 120, TimeUnit.MINUTES);


	}

	/**
	 * {@inheritDoc}
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 *
	 * Kill the cleanup thread.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		LOGGER.debug( "Cleaning up Image-Contents-Cleanup thread");
		scheduledThreadPoolExecutor.shutdownNow();
	}
}
