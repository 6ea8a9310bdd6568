/*
 * Ties logging to the servlet context lifecycle: startup configures web-service logging with the
 * fixed OID, and shutdown calls the configurator's shutdownNow.
 */
package com.cyvira.admin.logger;

import com.cyvira.logging.util.WebServiceLoggerConfigurator;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class AdminLogListener implements ServletContextListener {

    private static final int OID = 489;
    
    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
         WebServiceLoggerConfigurator.configureWebServiceLogging(OID);
    }
    
    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        WebServiceLoggerConfigurator.shutdownNow();
    }
}
