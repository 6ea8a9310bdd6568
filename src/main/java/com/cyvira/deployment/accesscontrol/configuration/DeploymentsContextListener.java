/*
 * A servlet context listener that, when the web application starts, passes a new
 * DeploymentAccessControlConfiguration to the AccessControlFacade singleton's registerService;
 * context shutdown does nothing.
 */
package com.cyvira.deployment.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class DeploymentsContextListener implements ServletContextListener {
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        AccessControlFacade.getInstance().registerService(new DeploymentAccessControlConfiguration());
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // do nothing
    }
}
