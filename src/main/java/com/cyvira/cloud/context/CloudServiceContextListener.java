/*
 * Registers the cloud and host access-controlled services with the shared access-control facade
 * when the web application context starts; shutdown undoes nothing.
 */
package com.cyvira.cloud.context;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.cloud.accesscontrol.service.CloudAccessControlledService;
import com.cyvira.cloud.accesscontrol.service.HostAccessControlledService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.stereotype.Component;

@Component
public class CloudServiceContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// Registered ahead of the host service.
		AccessControlFacade.getInstance().registerService(new CloudAccessControlledService());		
		// the hosts' legacy status operation (cloud/authrequest); its namespace |MANAGE|HOSTS| is config's, registered before
		AccessControlFacade.getInstance().registerService(new HostAccessControlledService());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

}
