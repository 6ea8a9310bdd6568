/*
 * Servlet context listener that, at web-application startup, asks PrincipalService to migrate
 * principals to string ids. Its shutdown hook does nothing.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.service.PrincipalService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class MigratePrincipalsListener implements ServletContextListener {
	private static final ILogger LOGGER = LoggerFactory.getLogger(MigratePrincipalsListener.class);

    @Autowired
    private PrincipalService principalService;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // The servlet container creates this listener, not Spring. Injection must therefore be
        // requested explicitly before principalService is used, or the field stays null.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        LOGGER.debug("Migrating principals to string IDs");
        try {
        	principalService.migratePrincipalsToStringIds();
        } catch (Exception e) {
            LOGGER.debug("Failed to migrate principals: ", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
}
