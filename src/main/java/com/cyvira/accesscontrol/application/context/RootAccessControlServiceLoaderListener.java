/*
 * Registers a new RootAccessControlService with the AccessControlFacade singleton at servlet
 * context startup; contextDestroyed is empty, so nothing is unregistered at shutdown.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class RootAccessControlServiceLoaderListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		AccessControlFacade.getInstance().registerService(new RootAccessControlService());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		//Do nothing
	}

}
