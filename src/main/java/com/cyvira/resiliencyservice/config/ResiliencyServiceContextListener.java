/*
 * When the servlet context starts, registers the resiliency access-control configuration with the
 * shared AccessControlFacade and then logs. Shutdown does nothing.
 */
package com.cyvira.resiliencyservice.config;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Funtion:     Handle ResiliencyService intialization/shutdown events
 **/
public class ResiliencyServiceContextListener implements ServletContextListener {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyServiceContextListener.class);

    public void contextInitialized(ServletContextEvent sce) {
        // A new config instance is registered on each context start. The log line below is written
        // only if registration returns without throwing.
        AccessControlFacade.getInstance().registerService(new ResiliencyAccessControlConfig());

        LOGGER.info("ResiliencyServiceContextListener initialized");
    }

    public void contextDestroyed(ServletContextEvent sce) {

    }
}
