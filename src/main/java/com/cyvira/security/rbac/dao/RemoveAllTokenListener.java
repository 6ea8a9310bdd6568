/*
 * Servlet context listener that, at web-application startup, deletes all user and machine tokens
 * through ITokenService. Its shutdown hook does nothing.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.service.ITokenService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class RemoveAllTokenListener implements ServletContextListener {
	private static final ILogger LOGGER = LoggerFactory.getLogger(RemoveAllTokenListener.class);

    @Autowired
    private ITokenService tokenService;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // The container instantiates this listener, so Spring injection is triggered here. Without
        // it tokenService stays null.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        LOGGER.debug("Removing all user and machine tokens");
        try {
        	tokenService.deleteAllTokens();
        } catch (Exception e) {
            LOGGER.debug("Failed to remove all tokens: ", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
}
