package com.cyvira.config.paf.utility;

import com.cyvira.paf.infra.service.PafMBeanServerService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * PafStartupContextListener class is provided to handle lifecycle events for the Servlet context - context initiated event
 * service needs to check the paf MBEANS and post required eventlog notification
 * 
 */
public class PafStartupContextListener implements ServletContextListener {
    
    @Autowired
    private PafNotificationService notificationService;
    
    @Autowired
    private PafMBeanServerService mBeanServerService;
    
    private static final String STARTED = "STARTED";
    private static final String NOT_AVAILABLE = "NOT AVAILABLE";

    @Override
    public void contextInitialized(ServletContextEvent sce) {

        // The listener is created by the servlet container, not Spring, so the @Autowired fields
        // stay null until this call injects them from the current web application context.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        
        String pafMbeanState = mBeanServerService.findPafMBeanState();
        
        // If it is neither not available nor started means we have to raise a notification
        if(!(NOT_AVAILABLE.equals(pafMbeanState) || STARTED.equals(pafMbeanState))) {
            notificationService.createAndSendNotifications();
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }

}
