/*
 * Schedules the injected EKMS credential alert task on a pool bean chosen by the qualifier
 * STP-EKMS-CREDS-EXPIRY-CHECK. The first run comes three minutes after context start, and each
 * later run comes 1440 minutes, one day, after the previous run ends. Both the task and the pool
 * are filled by field injection inside contextInitialized.
 */
package com.cyvira.security.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.common.EkmsCredsAlertTask;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class EkmsCredsAlertListener implements ServletContextListener {

	private static final String THREAD_POOL_NAME = "STP-EKMS-CREDS-EXPIRY-CHECK";
	private static final ILogger LOGGER = LoggerFactory.getLogger(EkmsCredsAlertListener.class);

	@Autowired
	private EkmsCredsAlertTask eKMSCredsAlertTask;

	@Autowired
	@Qualifier(THREAD_POOL_NAME)
	private ScheduledThreadPool scheduledThreadPoolExecutor;

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		System.out.println("EkmsCredsAlertListener::contextInitialized() called. Time: "
				+ LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
		// Fills both @Autowired fields from the current Spring context; the schedule call reads
		// them right after.
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		try {
			scheduledThreadPoolExecutor.scheduleWithFixedDelay(eKMSCredsAlertTask, 3, 24 * 60, TimeUnit.MINUTES);
			LOGGER.debug("Scheduled " + THREAD_POOL_NAME);
		} catch (Exception e) {
			// Scheduling errors are only logged, so startup goes on without this check.
			LOGGER.error("Failed to schedule " + THREAD_POOL_NAME + ": " + e.getMessage(), e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		// Shuts down the whole injected pool bean, not only this task's schedule.
		scheduledThreadPoolExecutor.shutdownNow();
	}

}
