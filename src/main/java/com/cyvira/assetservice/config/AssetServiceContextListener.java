/*
 * Registers the asset service's access-control description when the web application starts. The
 * container creates this listener, so it first receives the config bean from the Spring web
 * context and then passes it to the access-control facade.
 */
package com.cyvira.assetservice.config;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class AssetServiceContextListener implements ServletContextListener
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceContextListener.class);

    @Autowired
    private AssetServiceAccessControlConfig assetServiceAccessControlConfig;

    @Override
    public void contextInitialized(ServletContextEvent sce)
    {
        // Without this call the autowired field stays null and registration would fail.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        AccessControlFacade.getInstance().registerService(assetServiceAccessControlConfig);
        LOGGER.debug("AssetServiceContextListener initialized");
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
}
