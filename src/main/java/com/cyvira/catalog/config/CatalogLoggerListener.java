/*
 * Servlet listener that configures web-service logging with this service's fixed OID when the web
 * application starts, and shuts that logging down at once when it stops.
 */
package com.cyvira.catalog.config;

import com.cyvira.logging.util.WebServiceLoggerConfigurator;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CatalogLoggerListener  implements ServletContextListener {
	private static final int OID = 487;

    @Override
	public void contextInitialized(ServletContextEvent contextEvent) {

        WebServiceLoggerConfigurator.configureWebServiceLogging(OID);
	}

    @Override
	public void contextDestroyed(ServletContextEvent contextEvent) {

        WebServiceLoggerConfigurator.shutdownNow();
	}
}
