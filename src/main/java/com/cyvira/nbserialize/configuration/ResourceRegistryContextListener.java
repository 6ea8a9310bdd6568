/*
 * Servlet startup hook that fills the resource registries from lists the subclass supplies. The
 * servlet container creates the listener, so its fields are injected by hand from the current
 * Spring web context. After that, the deserialization map is registered, then the plain resource
 * types, and finally the configureResourceConverter hook runs once every type is known.
 */
package com.cyvira.nbserialize.configuration;

import com.cyvira.nbserialize.exception.SerializationConfigurationException;
import com.cyvira.nbserialize.resource.CyviRaSerializable;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Application specific subclasses must be registered as a servlet context listener, e.g. in web.xml:
 * <code>
 * <listener>
 *   <listener-class>...</listener-class>
 * </listener>
 * </code>
 */
public abstract class ResourceRegistryContextListener implements ServletContextListener {

    @Autowired
    private ResourceRegistry resourceRegistry;

    @Override
    public void contextInitialized(final ServletContextEvent sce) {
        System.out.println("11 ResourceRegistryContextListener::contextInitialized() called. Time: " + LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
        // Must run before the registration calls, because the container, not Spring, constructs
        // this object and resourceRegistry would otherwise stay unset.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        registerDeserializationResourceTypes();
        registerResourcesWithConverter();
        configureResourceConverter();
    }

    private void registerResourcesWithConverter() {
        for(Class clazz : getResourceTypes()) {
            resourceRegistry.registerWithResourceConverter(clazz);
        }
    }

    private void registerDeserializationResourceTypes() {
        Map<String, Class<? extends CyviRaSerializable>> resources = getDeserializationMap();

        for(Map.Entry<String, Class<? extends CyviRaSerializable>> resource : resources.entrySet()) {
            try {
                resourceRegistry.registerDeserializationType(resource.getKey(), resource.getValue());
            } catch (SerializationConfigurationException e ) {
                // A failed registration leaves contextInitialized as an unchecked exception that
                // names the resource that could not be registered.
                throw new RuntimeException("Error initializing JsonApiTypeRegistry: resource name ["+resource.getKey()+"] ", e);
            }
        }
    }

    public abstract Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap();

    public abstract Class<? extends CyviRaSerializable> [] getResourceTypes();

    /**
     * Empty hook for subclasses. It runs after all types are registered, so converter settings
     * made here can rely on them.
     */
    public void configureResourceConverter() {
    }

    @Override
    public void contextDestroyed(final ServletContextEvent sce) { }
}
