/*
 * At web application start, registers a new retention-level access-control configuration with the
 * AccessControlFacade singleton; nothing is undone at shutdown.
 */
package com.cyvira.config.retentionlevel.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Registers the retention level access-control configuration when the web application starts.
 */
public class RetentionLevelContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(final ServletContextEvent sce) {
        AccessControlFacade.getInstance()
                .registerService(new RetentionLevelAccessControlConfiguration());
    }

    /**
     * Intentionally empty: the registration from startup is left in place.
     */
    @Override
    public void contextDestroyed(final ServletContextEvent sce) {}

}
