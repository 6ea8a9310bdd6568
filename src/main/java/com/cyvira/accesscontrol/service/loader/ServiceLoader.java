/*
 * Declares one load step per kind of access control data, plus a default load that runs all eight
 * unconditionally in a fixed order, object types first and rules last. Implementations may
 * override load, as AccessControlServiceLoader does.
 */
package com.cyvira.accesscontrol.service.loader;

import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

public interface ServiceLoader {

    /**
     * No step in this default applies operation migrations.
     */
    default void load(AccessControlledService service) throws ServiceRegistrationException {
        loadObjectTypes(service);
        loadOperations(service);
        loadServiceNamespaceData(service);
        loadMessageSources(service);
        loadRoles(service);
        loadGrants(service);
        loadRevokes(service);
        loadRules(service);
    }

    void loadServiceNamespaceData(AccessControlledService service);

    void loadOperations(AccessControlledService service);

    void loadObjectTypes(AccessControlledService service);

    void loadMessageSources(AccessControlledService service);

    void loadRoles(AccessControlledService service);

    void loadGrants(AccessControlledService service);

    void loadRevokes(AccessControlledService service);

    void loadRules(AccessControlledService service);

}
