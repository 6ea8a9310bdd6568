/*
 * Registers access-controlled services by first handing each one to the injected service loader
 * and then recording it under its name. If loading throws, the exception reaches the caller and
 * the service is not recorded. When a second service has the same name, it is still loaded but the
 * earlier map entry stays.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.service.loader.ServiceLoader;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.accesscontrolclient.service.provider.ServiceProviderRegistry;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Contains operations for registering services.
 */
@Component
public class AccessControlServiceProviderRegistry implements ServiceProviderRegistry {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlServiceProviderRegistry.class);

    @Autowired
    private ServiceLoader accessControlServiceLoader;

    private Map<String, AccessControlledService> registered = new HashMap<>();

    /**
     * Registers the service and loads it with the internal Access Control Service
     *
     * @throws ServiceRegistrationException
     */
    @Override
    public void register(final AccessControlledService service) throws ServiceRegistrationException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Loading access-controlled service [" + service.getName() + "]");
        }
        // Loading comes before recording, so a failed load leaves the map unchanged.
        accessControlServiceLoader.load(service);
        // putIfAbsent means a duplicate name keeps the service registered first.
        registered.putIfAbsent(service.getName(), service);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Successfully Loaded access-controlled service [" + service.getName() + "]");
        }

    }
}
