package com.cyvira.manage.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Context listener to get events when the context is started/stopped. It is
 * mainly used to register the Alert Notification service namespaces and
 * operations to the access control facade
 *
 */
public class AlertNotificationContextListener implements ServletContextListener {
    /**
     * Registers the Alert Notification service configuration with the access
     * control facade.
     *
     * @param sce
     *            the {@link ServletContextEvent}
     */
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // Registration runs once at context start-up, so the namespaces, operations and grants
        // exist before any request is checked against them.
        AccessControlFacade.getInstance().registerService(new AlertNotificationAccessControlConfiguration());
    }

    /**
     * Triggered when the context is stopped. Nothing is done here.
     *
     * @param sce
     *            the {@link ServletContextEvent}
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // no implementation is required
    }

}
