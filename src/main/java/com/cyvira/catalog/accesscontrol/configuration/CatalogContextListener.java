/*
 * On web application start-up, registers the FEDS licensing access-control configuration
 * (namespace, operations and role grants) with the access-control client's shared instance;
 * shutdown does nothing.
 */
package com.cyvira.catalog.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CatalogContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
        final AccessControl accessControlFacade = AccessControlFacade.getInstance();
        accessControlFacade.registerService(new FedsLicensingAccessControlConfiguration());
    }

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Do Nothing
	}
}
