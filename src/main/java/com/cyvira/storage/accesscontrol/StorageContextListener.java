/*
 * On web application startup, registers the tape media and storage access-control configurations
 * with the shared AccessControlFacade singleton, in that order. Shutdown does nothing, so this
 * listener never removes those registrations.
 */
package com.cyvira.storage.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.storage.tapemedia.accesscontrol.TapeMediaAccessControlConfiguration;
import com.cyvira.storage.util.StorageAccessControl;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class StorageContextListener  implements ServletContextListener{

	@Override
    public void contextInitialized(final ServletContextEvent sce) {
        AccessControlFacade.getInstance()
        		.registerService(new TapeMediaAccessControlConfiguration());
        AccessControlFacade.getInstance()
        		.registerService(new StorageAccessControl());
    }
	
	@Override
    public void contextDestroyed(final ServletContextEvent sce) {
    }

}
