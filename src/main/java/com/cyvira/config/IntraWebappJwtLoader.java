/*
 * Creates a token at web application start and exposes it as the JVM system property
 * "IntraWebappJwt", then deletes that token and clears the property at shutdown. Both phases call
 * the injected ITokenService, so contextInitialized must run first to fill the field that
 * contextDestroyed also uses.
 */
package com.cyvira.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.service.ITokenService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class IntraWebappJwtLoader implements ServletContextListener {
	private static final ILogger LOGGER = LoggerFactory.getLogger(IntraWebappJwtLoader.class);
	@Autowired
	private ITokenService tokenService;	
	
	@Override
	public void contextInitialized(ServletContextEvent event) {		
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(event);
		// The servlet container creates this listener, not Spring, so the @Autowired tokenService
		// is filled here from the current web application context and is null until this call.
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		TokenInfo tokenInfo;
		// Remove any intra webapp tokens left over from an earlier run
		try {
			// A cleanup failure is only logged, so startup still goes on to create a fresh token.
			tokenService.cleanSubjectTokens("NBU_HOSTS:nbwebsvc:vx");
		} catch (Exception e1) {
			LOGGER.error("Failed to cleanup any existing intra webapp tokens",e1);
		}
		try {
			tokenInfo = tokenService.createIntraWebappToken();
		} catch (Exception e) {
			LOGGER.error("Failed to create intra webapp jwt.",e);
			// Wrapping the error in a RuntimeException makes it propagate out of
			// contextInitialized to the servlet container instead of leaving no token set.
			throw new RuntimeException(e);
		}
		// As a system property, the token can be read with System.getProperty by any code in the
		// same JVM.
		System.setProperty("IntraWebappJwt", tokenInfo.getToken());
		LOGGER.debug("Successfully created intra webapp jwt.");
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// The property is absent if token creation failed at startup, so there is nothing to
		// delete then.
		if (System.getProperties().containsKey("IntraWebappJwt")) {
			try {
				tokenService.deleteAccessToken(System.getProperty("IntraWebappJwt"));
			} catch (Exception e) {
				LOGGER.error("Failed to delete intra webapp jwt.",e);
			}
			// The property is removed even when deletion threw, because the catch above only logs.
			System.getProperties().remove("IntraWebappJwt");
		}
	}
}
