/*
 * Runs provider setup whenever a ContextRefreshedEvent arrives: it first registers the K8s
 * access-control description with AccessControl, then reads the Kubernetes credential schema from
 * the classpath and creates it through SchemaService. A failure in the registration step
 * propagates out of the listener, while schema failures are logged and swallowed. A static
 * scheduled thread pool is shut down when the bean is destroyed.
 */
package com.cyvira.assetservice.providers.k8s.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class ApplicationInitializer implements ApplicationListener<ContextRefreshedEvent> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ApplicationInitializer.class);

    private static final String THREAD_POOL_NAME_PREFIX = "K8s";

    @Autowired
    public ApplicationInitializer(AccessControl accessControl,
                                  AccessControlConfig accessControlConfig,
                                  SchemaService schemaService) {

        this.accessControl = accessControl;
        this.accessControlConfig = accessControlConfig;
        this.schemaService = schemaService;
    }

    /**
     * Static, so it is created once when the class loads and is shared by every instance of this
     * listener.
     */
    private static final NbuScheduledThreadPool THREAD_EXECUTOR =
            new NbuScheduledThreadPool(1, THREAD_POOL_NAME_PREFIX, false);

    private final AccessControl accessControl;

    private final AccessControlConfig accessControlConfig;

    private final SchemaService schemaService;

    /**
     * Registration runs first; if it throws, the exception leaves this method and the schema step
     * never runs.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        initializeRBAC();
        registerSchema();
    }

    private void initializeRBAC() {
        String who = ":initializeRBAC - ";

        // register this service with Access Control
        accessControl.registerService(accessControlConfig);

        LOGGER.error(who + "K8s plugin registered with Access Control");
    }

    private void registerSchema() {
        String who = ":registerSchema - ";

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ClassLoader classLoader = getClass().getClassLoader();
            // The JSON is read from the classpath; if the resource is missing, getResourceAsStream
            // returns null and readValue fails, which lands in one of the catch blocks below.
            CredentialSchemaRequest requestObject = objectMapper.readValue(
                    classLoader.getResourceAsStream("schema/KubernetesCredentialSchema.json"),
                    CredentialSchemaRequest.class);
            accessControl.executeAsWebService(() -> schemaService.createSchema(requestObject, false));
            LOGGER.info(who + "Successfully registered Kubernetes credential schema.");
        } catch (IOException ex) {
            LOGGER.error(who + "Failed to map Kubernetes credential schema json file to request object.");
            LOGGER.error(ex, ex);
        } catch (Exception ex) {
            LOGGER.error(who + "An unexpected error occurred while registering Kubernetes credential schema.");
            LOGGER.error(ex, ex);
        }
    }

    /**
     * Because the pool is static, destroying any one instance of this bean stops the pool for all
     * of them.
     */
    @PreDestroy
    public void shutdown() {

        if (THREAD_EXECUTOR != null) {
            THREAD_EXECUTOR.shutdownNow();
        }
    }
}
