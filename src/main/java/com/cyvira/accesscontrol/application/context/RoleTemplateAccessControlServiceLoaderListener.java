/*
 * Registers a new RoleTemplateAccessControlService with the AccessControlFacade singleton when the
 * servlet context starts; contextDestroyed is empty, so the registration is never undone here.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class RoleTemplateAccessControlServiceLoaderListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		AccessControlFacade.getInstance().registerService(new RoleTemplateAccessControlService());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Do nothing
	}

}
