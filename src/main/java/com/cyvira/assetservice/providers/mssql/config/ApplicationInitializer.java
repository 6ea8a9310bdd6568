/*
 * Once the Spring context has refreshed, registers this provider's AccessControlConfig with access
 * control, then creates a credential schema read from a classpath JSON file. The access control
 * step has no try block, so its exceptions leave the listener before the schema step runs. Every
 * failure in the schema step is logged and swallowed.
 */
package com.cyvira.assetservice.providers.mssql.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/*
 * Application initializer class
 */
@Component
public class ApplicationInitializer implements ApplicationListener<ContextRefreshedEvent> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ApplicationInitializer.class);
    // Inject the AccessControl interface
    @Autowired
    private AccessControl accessControl;
    // Inject the AccessControlConfig class
    @Autowired
    AccessControlConfig accessControlConfig;
    // Inject the SchemaService
    @Autowired
    private SchemaService schemaService;

    /**
     * Spring publishes ContextRefreshedEvent after each refresh of a context, so both steps run
     * again on every refresh.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        initializeRBAC();
        registerSchema();
    }

    // Initialize RBAC for the application
    private void initializeRBAC() {
        // Register the service with the AccessControl
        accessControl.registerService(accessControlConfig);
        LOGGER.info("Registered with Access Control");
    }

    private void registerSchema() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ClassLoader classLoader = getClass().getClassLoader();
            // The request is read from schema/CredentialSchemaMssql.json through this class's
            // class loader. A missing resource or JSON that does not map onto
            // CredentialSchemaRequest ends in one of the catch blocks below.
            CredentialSchemaRequest requestObject = objectMapper.readValue(classLoader.getResourceAsStream("schema/CredentialSchemaMssql.json"), CredentialSchemaRequest.class);
            // createSchema runs inside AccessControlFacade.executeAsWebService with false as its
            // second argument. Any exception it throws reaches the generic catch.
            AccessControlFacade.getInstance().executeAsWebService(() -> schemaService.createSchema(requestObject, false));
            LOGGER.info("Successfully registered credential schema.");
        } catch (IOException e) {
            LOGGER.error("Failed to map json file to request object.");
            LOGGER.error(e, e);
        } catch (Exception e) {
            LOGGER.error("An unexpected error occurred while registering schema.");
            LOGGER.error(e, e);
        }
    }
}
