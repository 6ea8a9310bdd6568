/*
 * Registers the universal-share access-control configuration with the shared AccessControlFacade
 * when the servlet context starts; contextDestroyed is empty, so nothing is unregistered on
 * shutdown.
 */
package com.cyvira.recovery.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class UniversalShareRecoveryContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        AccessControlFacade.getInstance().registerService(new UniversalShareRecoveryAccessControlConfiguration());
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {

    }

}
