package com.cyvira.eventlog.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This class is a context listener of the eventlog web application.
 * It initializes the EventLog access control configuration and
 * registers it to AccessControlFacade.
 */
public class EventLogContextListener implements ServletContextListener {

    /**
     * Registration happens when the web application starts, so the namespaces and grants exist
     * before requests are checked.
     */
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        AccessControlFacade.getInstance().registerService(new EventLogAccessControlConfiguration());
    }

    /**
     * Nothing is unregistered on shutdown.
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce) {

    }

}
