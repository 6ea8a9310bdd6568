/*
 * Registers a credential schema when the web application starts. Its schemaService field is first
 * injected from the Spring context. A JSON resource on the classpath is then mapped into a request
 * with Jackson, and the schema is created inside the access control facade. Any failure is logged
 * and not rethrown, so startup is never aborted. Shutdown does nothing.
 */
package com.cyvira.config.hosts.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.model.CredentialSchemaResponse;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Registers the telemetry proxy credential schema on context initialization.
 *
 */
public class TelemetryProxyServiceCredSchemaListener implements ServletContextListener {
	 private static final ILogger LOGGER = LoggerFactory.getLogger(TelemetryProxyServiceCredSchemaListener.class);

	 /**
	  * The container creates this listener, so this field is set only by the injection call in
	  * contextInitialized.
	  */
	 @Autowired
	 private SchemaService schemaService;

	 @Override
	 public void contextInitialized(ServletContextEvent sce) {
		 SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		 try {
			 ObjectMapper objectMapper = new ObjectMapper();
			 ClassLoader classLoader = getClass().getClassLoader();
	         // A missing resource gives a null stream, and the read then fails into one of the
	         // catches below.
	         CredentialSchemaRequest requestObject = objectMapper.readValue(
	                 classLoader.getResourceAsStream("schema/TelemetryProxyCredentialSchema.json"),
	                 CredentialSchemaRequest.class);

	         // The create call runs through the access control facade as a web service call.
	         CredentialSchemaResponse csr = AccessControlFacade.getInstance()
					.executeAsWebService(() -> schemaService.createSchema(requestObject, false));

			 LOGGER.info("Successfully registered telemetry proxy credential schema.");

	         // The guard skips building the string from csr when debug logging is off.
	         if (LOGGER.isDebugEnabled()) {
	             LOGGER.debug("csr:" + csr);
	         }
		 }
	     catch (IOException e) {
	         // Jackson parse and mapping errors are IOException subclasses, so they land here.
	         LOGGER.error("Failed to map json file to request object.");
	         LOGGER.error(e, e);
	     	}
	     catch(Exception e) {
	    	 // Failures from createSchema or the facade land here.
	    	 LOGGER.error("An unexpected error occurred while registering schema.");
	    	 LOGGER.error(e, e);
	     }
	 }

	 /**
	  * Nothing is undone; a created schema stays registered.
	  */
	 @Override
	 public void contextDestroyed(ServletContextEvent sce) {}
}
