package com.cyvira.nss.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 
 * This is context listener class which registers the service on server startup.
 *
 */
public class NssContextListener  implements ServletContextListener {

	/**
	 * Left empty because startup registration has no matching teardown here.
	 */
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
	}

	public void contextInitialized(ServletContextEvent servletContextEvent) {
		// Registration happens once at context start; nothing is unregistered on shutdown.
		AccessControlFacade.getInstance().registerService(new NssAccesscontrolConfig());
	}

}
