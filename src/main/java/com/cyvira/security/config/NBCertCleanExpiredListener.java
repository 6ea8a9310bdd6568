/*
 * Runs the injected NBCertCleanExpiredTask on the pool bean named STP-CERT-CLEAN-EXPIRED, first
 * three minutes after context start and then once a day, counted from the end of each run.
 * Injection happens inside contextInitialized, before the schedule call that reads both fields.
 */
package com.cyvira.security.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.common.NBCertCleanExpiredTask;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class NBCertCleanExpiredListener implements ServletContextListener {

	private static final String THREAD_POOL_NAME = "STP-CERT-CLEAN-EXPIRED";
	private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertCleanExpiredListener.class);

	@Autowired
	private NBCertCleanExpiredTask nbCertCleanExpiredTask;

	@Autowired
	@Qualifier(THREAD_POOL_NAME)
	private ScheduledThreadPool scheduledThreadPoolExecutor;

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		System.out.println("3 NBCertCleanExpiredListener::contextInitialized() called. Time: "
				+ LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		try {
			// 24 * 60 minutes is 1440, one day; with a fixed delay, a long run pushes every later
			// run back by its own length.
			scheduledThreadPoolExecutor.scheduleWithFixedDelay(nbCertCleanExpiredTask, 3, 24 * 60, TimeUnit.MINUTES);
			LOGGER.debug("Scheduled " + THREAD_POOL_NAME);
		} catch (Exception e) {
			// The error is logged with its stack trace and not rethrown, so the context keeps
			// starting.
			LOGGER.error("Failed to schedule " + THREAD_POOL_NAME + ": " + e.getMessage(), e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		scheduledThreadPoolExecutor.shutdownNow();
	}

}
