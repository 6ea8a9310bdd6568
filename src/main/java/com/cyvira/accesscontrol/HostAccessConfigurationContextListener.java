package com.cyvira.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Registers the host access-control namespaces once, when the servlet context starts, so they
 * exist before any request is checked against them.
 */
public class HostAccessConfigurationContextListener implements ServletContextListener {
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// Registers the host namespaces with the access control facade.
		AccessControlFacade.getInstance().registerService(new HostAccessControlConfig());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Nothing to do here.
	}
}
