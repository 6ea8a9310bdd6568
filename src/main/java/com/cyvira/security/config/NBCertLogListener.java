/*
 * Sets up web-service logging for OID 466 as soon as the container builds the listener, and shuts
 * that logging down when the context is destroyed.
 */
package com.cyvira.security.config;

import com.cyvira.logging.util.WebServiceLoggerConfigurator;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class NBCertLogListener implements ServletContextListener {
	private static final int OID = 466;

	public NBCertLogListener() {
		WebServiceLoggerConfigurator.configureWebServiceLogging(OID);
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
	}

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		WebServiceLoggerConfigurator.shutdownNow();
	}
}
