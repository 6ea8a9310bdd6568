/*
 * On servlet context start, registers the policy access-control configuration (the
 * protection/policies namespace and its manual-backup operation) with the shared access-control
 * facade; shutdown does nothing.
 */
package com.cyvira.configclient.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class PolicyContextListener implements ServletContextListener {
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		AccessControlFacade.getInstance().registerService(new PolicyAccessControlConfiguration());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// noop
	}
}
