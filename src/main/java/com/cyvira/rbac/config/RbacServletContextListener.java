package com.cyvira.rbac.config;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Listens to servlet container events that occur throughout the life cycle.
 */

public class RbacServletContextListener implements ServletContextListener {

    /**
     * Handles the contextInitialized event for the listener. <br>
     * <b>EventObj</b>: ServletContextEvent object for the event.
     */
    public void contextInitialized(ServletContextEvent sce) {
        // Registration runs once at startup, before any request reaches the controllers, so that
        // the LEGACY namespace exists when their authorization checks run. Nothing is unregistered
        // in contextDestroyed.
        AccessControlFacade.getInstance().registerService(new RbacAccessControlledService());  
    }

    /**
     * Handles the contextDestroyed event for the listener. <br>
     * <b>EventObj</b>: ServletContextEvent object for the event.
     */
    public void contextDestroyed(ServletContextEvent sce) {
    }

}
