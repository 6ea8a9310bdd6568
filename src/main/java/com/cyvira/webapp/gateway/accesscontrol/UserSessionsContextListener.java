/*
 * Registers the user-session and login-banner access-controlled services with the
 * AccessControlFacade singleton when the web application starts, and does nothing at shutdown.
 */
package com.cyvira.webapp.gateway.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.config.bannerinfo.LoginBannerAccessControlledService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class UserSessionsContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		AccessControlFacade.getInstance().registerService(new UserSessionsAccessControlledService());
		AccessControlFacade.getInstance().registerService(new LoginBannerAccessControlledService());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// NO-OP
	}
}
