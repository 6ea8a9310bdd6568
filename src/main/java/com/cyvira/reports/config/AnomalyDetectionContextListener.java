/*
 * When the servlet context starts, Spring injection is applied to this listener, and then an
 * AnomalyAccessControlConfig is registered with the access-control facade singleton. The anomaly
 * namespace and grant are therefore declared once per application start. Nothing happens on
 * shutdown.
 */
package com.cyvira.reports.config;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * This is used to register the Anomaly namespace with access control
 */
public class AnomalyDetectionContextListener implements ServletContextListener {
    private static final ILogger LOGGER = LoggerFactory.getLogger(
                                                 AnomalyDetectionContextListener.class);

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        LOGGER.debug("Anomaly namespace registration initialized");
        // The servlet container, not Spring, creates this listener, so injection has to be
        // requested explicitly from the current web context.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        AccessControlFacade.getInstance().registerService(new AnomalyAccessControlConfig());
    }

     @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
}
