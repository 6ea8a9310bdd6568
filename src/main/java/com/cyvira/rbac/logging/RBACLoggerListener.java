package com.cyvira.rbac.logging;

import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.util.WebServiceLoggerConfigurator;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * {@code RBACLoggerListener} initializes and shuts down the logging subsystem for the
 * Role Based Access Control Webservice application. It implements
 * {@link ServletContextListener} to receive callbacks at application startup and
 * shutdown, invoking configuration and shutdown routines provided by
 * {@link WebServiceLoggerConfigurator}.
 *
 */
public class RBACLoggerListener implements ServletContextListener {

    /**
     * Identifier passed to the web service logging configurator at startup; what it selects is
     * decided by the configurator.
     */
    private static final int OID = 488;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        configureLogging();
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // Called on shutdown so logging resources do not outlive the application context.
        WebServiceLoggerConfigurator.shutdownNow();
    }

    private void configureLogging() {
        WebServiceLoggerConfigurator.configureWebServiceLogging(OID);
        // Obtains a logger right after configuration so the factory is in use before any request
        // arrives; the returned logger is not kept.
        LoggerFactory.getLogger(this.getClass());
    }
}
