/*
 * Ties the worker service's Spring context to the web application's lifecycle, building it when
 * the container starts and closing it when the container stops.
 */
package com.cyvira.workerservice.config;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Initialize and destroy the <code>ApplicationConfig</code> Spring configuration
 */
public class WorkerServiceResolverContextListener implements ServletContextListener {
    
    @Override
    public void contextInitialized(final ServletContextEvent sce) {
        // Autowires this listener from the web application's current Spring context before the
        // worker context is built.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        ApplicationConfig.initialize();
    }
    
    @Override
    public void contextDestroyed(final ServletContextEvent sce) {
        ApplicationConfig.shutdown();
    }
    
}
