package com.cyvira.security.credentials.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CredentialsContextListener implements ServletContextListener {
    @Override
    public void contextInitialized(ServletContextEvent sce)  {
        // Registers the credentials namespace and its grants at startup. Nothing is unregistered
        // when the context is destroyed.
        AccessControlFacade.getInstance().registerService(new CredentialsAccessControlConfiguration());
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce)  {

    }
}
