/*
 * Hooks into servlet context startup to register a new ImagesAccessControlledService with the
 * singleton AccessControlFacade. Shutdown does nothing, so no registration is removed.
 */
package com.cyvira.catalog.images.common;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ImagesContextListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent sce) {
        AccessControlFacade.getInstance().registerService(new ImagesAccessControlledService());
    }

    public void contextDestroyed(ServletContextEvent sce) {
    }
}
