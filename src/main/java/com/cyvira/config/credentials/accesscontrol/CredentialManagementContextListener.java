package com.cyvira.config.credentials.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.config.credentials.service.CredentialAccessControlService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * The CredentialManagementContextListener's contextInitialized is used to register the
 * access control service with Access control facade.
 */

public class CredentialManagementContextListener implements ServletContextListener {

	/**
	 * This is the default constructor of CredentialManagementContextListener class.
	 */
	public CredentialManagementContextListener() {

	}

	/**
	 * To register the accessservice with access control facade
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce)
	{
		// Registration happens once at context start, before any request can need the credential
		// access service.
		AccessControlFacade.getInstance().registerService(new CredentialAccessControlService());;
	}

	/**
	 * Nothing is unregistered on shutdown.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// no implementation required
	}
}
