/*
 * Schedules the injected certRenewOrConfigCertsTaskByMigration to run five minutes after start and
 * then 30 minutes after each run ends. A static initializer creates the one-thread pool once, and
 * the future is kept in a static field, so all instances share both. runScheduler, reached from
 * either contextInitialized, returns early while the stored future is still live, and
 * contextDestroyed shuts down the shared pool.
 */
package com.cyvira.security.config;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class NBCertRenewByMigrationListener implements ServletContextListener {
	private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-CERT-RENEW_BY_MIGRATION";
	private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;
	private static ScheduledFuture<?> scheduledFutureTask = null;
	private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertRenewByMigrationListener.class);

	private static final String LOG_PREFIX = NBCertRenewByMigrationListener.class.getName() + ": ";

	@Autowired
	private INbuTask certRenewOrConfigCertsTaskByMigration;

	static {
		// Built when the class loads, before any listener instance exists, so runScheduler never
		// sees a null pool.
		scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
				SCHEDULED_THREADPOOL_PREFIX, false);
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		runScheduler();
	}

	public void contextInitialized() {
		runScheduler();
	}

	private synchronized void runScheduler() {
		System.out.println(" NBCertRenewByMigrationListener::contextInitialized() called. Time: "
				+ (LocalDateTime.now()).format(DateTimeFormatter.ISO_DATE_TIME));
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		// Only a null or done future lets a new schedule through; a cancelled run or one ended by
		// an exception counts as done.
		if ((scheduledFutureTask != null) && (!scheduledFutureTask.isDone())) {
			LOGGER.debug(LOG_PREFIX + "Scheduler is already running...");
			return;
		}
		try {
			// 5L and 30L are minutes: the first run comes five minutes after this call, and each
			// later run 30 minutes after the previous one ends.
			ScheduledFuture<?> scheduledFuture = scheduledThreadPoolExecutor
					.scheduleWithFixedDelay(certRenewOrConfigCertsTaskByMigration, 5L, 30L, TimeUnit.MINUTES);
			setFutureTask(scheduledFuture);
			LOGGER.debug(LOG_PREFIX + "Scheduled " + SCHEDULED_THREADPOOL_PREFIX);
		} catch (Exception e) {
			// Logged with its cause and not rethrown; any earlier future stays stored.
			LOGGER.error(LOG_PREFIX + "Failed to schedule " + SCHEDULED_THREADPOOL_PREFIX + ": " + e.getMessage(), e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		LOGGER.debug(LOG_PREFIX + "Shutting down the scheduler " + SCHEDULED_THREADPOOL_PREFIX);
		scheduledThreadPoolExecutor.shutdownNow();
	}

	public static synchronized void setFutureTask(ScheduledFuture<?> scheduledFuture) {
		scheduledFutureTask = scheduledFuture;
	}

	/**
	 * Returns null until a schedule succeeds, otherwise the future from the latest successful
	 * schedule.
	 */
	public static ScheduledFuture<?> getScheduledFutureTask() {
		return scheduledFutureTask;
	}
}
