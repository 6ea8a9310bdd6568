package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClientFactory;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.ClientRegistry;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registry of access control clients, keyed by their base namespace.
 */
@Component
public class AccessControlClientRegistry implements ClientRegistry {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlClientRegistry.class);

    @Autowired
    private AccessControlClientFactory accessControlClientFactory;

    /**
     * This is a plain HashMap; register, unregister and get synchronize on this registry to
     * coordinate concurrent calls.
     */
    private Map<Namespace, AccessControlClient> registered = new HashMap<>();

    /**
     * Register a client for use in access control operations.
     *
     * @param client
     *            the client to add to the registry.
     */
    @Override
    public synchronized void register(final AccessControlClient client) {
        Validate.isTrue(client != null, "AccessControlClient is required.");

        Namespace baseNamespace = client.getBaseNamespace();
        Validate.isTrue(baseNamespace != null, "Base name space is required to register an access control client.");

        // The first client registered for a namespace wins. Later registrations for it are
        // ignored, not replaced.
        if (registered.containsKey(baseNamespace)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Cache for name space [" + baseNamespace + "] already registered.");
            }
            return;
        }

        // add to the registry
        registered.put(baseNamespace, client);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Cache for name space [" + baseNamespace + "] added to registry.");
        }
    }

    /**
     * Unregisters a client.
     *
     * @param client
     *            the client to be removed
     */
    @Override
    public synchronized void unregister(final AccessControlClient client) {
        Validate.isTrue(client != null, "AccessControlClient is required.");

        Namespace baseNamespace = client.getBaseNamespace();
        Validate.isTrue(baseNamespace != null, "Namespace is required to unregister an access control client.");

        if (registered.containsKey(baseNamespace)) {
            registered.remove(baseNamespace);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Cache for namespace [" + baseNamespace + "] removed from registry.");
            }
        }
    }

    /**
     * Returns the client for the namespace, building and registering one if none is registered yet.
     */
    @Override
    public synchronized AccessControlClient get(final Namespace baseNamespace) {
        // A missing client is built by the factory and cached, so later calls reuse it. A null
        // namespace is not validated here, unlike in register.
        registered.computeIfAbsent(baseNamespace, k -> accessControlClientFactory.build(baseNamespace));
        // This second lookup returns the value computeIfAbsent stored; if the factory returned
        // null, nothing is stored and null comes back.
        return registered.get(baseNamespace);
    }

}
