package com.cyvira.diagnostics.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This class provides ServletContextListener. It registers the diagnostics AccessControlledService
 * implementation with the AccessControl service when the context is initialized.
 */
public class DiagnosticsContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        // Registration runs once per context start; a new configuration object is created each
        // time.
        AccessControlFacade.getInstance().registerService(new DiagnosticsAccessControlConfiguration());
    }

    /**
     * Nothing is unregistered when the context stops.
     */
    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
    }
}
