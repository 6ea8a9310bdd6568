/*
 * Registers an access-controlled service's definitions with the access control store, but skips
 * most of the work when the stored registration is already current. load always adds object types
 * and messages. It then compares the stored version, and a hash of the service's definition
 * collections, with the incoming service. Only for a new service, a higher version or a changed
 * hash does it register operations, namespaces, roles, grants, revokes, rules and operation
 * migrations, and only after all of them does it record the new version and hash. Each load step
 * hands one element at a time to its injected registrar.
 */
package com.cyvira.accesscontrol.service.loader;

import com.cyvira.accesscontrol.domain.ServiceRegistration;
import com.cyvira.accesscontrol.kernel.registrar.AccessDefinitionRegistrar;
import com.cyvira.accesscontrol.kernel.registrar.ManagedObjectRegistrar;
import com.cyvira.accesscontrol.kernel.registrar.OperationMigrationRegistrar;
import com.cyvira.accesscontrol.kernel.registrar.OperationRegistrar;
import com.cyvira.accesscontrol.kernel.registrar.RoleRegistrar;
import com.cyvira.accesscontrol.kernel.registrar.RuleRegistrar;
import com.cyvira.accesscontrol.plugin.exception.AccessControlConfigurationException;
import com.cyvira.accesscontrol.service.ObjectTypeService;
import com.cyvira.accesscontrol.service.ServiceRegistrationService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationMigrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;
import com.cyvira.accesscontrolclient.service.NamespaceRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resource.assembler.i18n.ServiceProviderMessageSource;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessControlServiceLoader implements ServiceLoader {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlServiceLoader.class);
    /**
     * Used in place of a stored version when the service was never registered; since migration
     * versions are compared with >, every migration of version 0 or above is then applied.
     */
    private static final int DEFAULT_VERSION = -1;

    @Autowired
    private OperationRegistrar operationRegistrar;

    @Autowired
    private ObjectRegistrationService objectRegistrationService;

    /**
     * Shared message source that each loaded service's messages are added to.
     */
    @Autowired
    private ServiceProviderMessageSource accessControlServiceProviderMessageSource;

    @Autowired
    private ObjectTypeService objectTypeService;

    @Autowired
    private AccessDefinitionRegistrar accessDefinitionRegistrar;

    @Autowired
    private RoleRegistrar roleRegistrar;

    @Autowired
    private RuleRegistrar ruleRegistrar;

    @Autowired
    private ManagedObjectRegistrar managedObjectRegistrar;

    @Autowired
    private ServiceRegistrationService serviceRegistrationService;

    @Autowired
    private OperationMigrationRegistrar operationMigrationRegistrar;

    /**
     * Overrides the interface's default, which loads everything on every call and never applies
     * operation migrations.
     */
    @Override
    public void load(AccessControlledService service) throws ServiceRegistrationException {
        // Both checks throw IllegalArgumentException; the name must be present because it is the
        // key for looking up the stored registration below.
        Validate.isTrue(service != null, "Access controlled service is required.");
        Validate.isTrue(service.getName() != null, "Access controlled service name is required.");
        // Object types are created and messages added on every load, before the registration
        // check, so they exist even when the rest is skipped.
        loadObjectTypes(service);
        loadMessageSources(service);
        // The hash covers namespaces, operations, roles, grants, revokes, rules and migrations but
        // not messages or object types, so changing only those never triggers re-registration.
        int serviceHashCode = generateHashCode(service);
        Optional<ServiceRegistration> existingRegisteredService = serviceRegistrationService.getRegisteredService(service.getName());
        //The three reasons we want to register a service as it sits here:
        // 1. The service is not currently registered
        // 2. The current service version is higher than that service registered in the db
        // 3. The hash has changed
        if (!existingRegisteredService.isPresent() ||
                existingRegisteredService.get().getVersion() < service.getVersion() ||
                existingRegisteredService.get().getHashCode() != serviceHashCode) {
            // Example: with stored version 3 and hash H, an incoming version 2 that still hashes
            // to H is skipped, version 2 with a different hash is re-registered, and version 4 is
            // re-registered whatever its hash.
            loadOperations(service);
            loadServiceNamespaceData(service);
            loadRoles(service);
            loadGrants(service);
            loadRevokes(service);
            loadRules(service);
            // Passing the stored version means only migrations newer than the registration being
            // replaced are registered.
            loadOperationMigrations(service, existingRegisteredService.isPresent() ? existingRegisteredService.get().getVersion() : DEFAULT_VERSION);
            // Any exception from the steps above escapes unwrapped and leaves the stored version
            // and hash unchanged, so the next load sees the registration as stale and runs every
            // step again.
            try {
                serviceRegistrationService.updateServiceRegistration(service, serviceHashCode);
            } catch (Exception e) {
                // Only a failure of this final update is wrapped in the checked
                // ServiceRegistrationException.
                throw new ServiceRegistrationException("Failed to update registered service", e);
            }
        }

    }

    /**
     * HashCodeBuilder starts from 61 and multiplies by 67 before adding each collection's
     * hashCode, so the result depends on the order of the seven appends as well as their contents;
     * a null collection adds zero, and reordering the appends would change every stored hash at
     * once.
     */
    private int generateHashCode(AccessControlledService service) {
        return new HashCodeBuilder(61, 67).append(service.getServiceNamespaceData()).append(service.getOperations()).append(service.getRoles()).append(service.getGrants())
                .append(service.getRevokes()).append(service.getRules()).append(service.getOperationMigrations()).toHashCode();
    }

    /**
     * A null migration list is skipped; otherwise each migration whose version is strictly greater
     * than the stored one is registered in list order. Example: stored version 3 with migrations
     * at 2, 3, 4 and 5 registers only 4 and 5.
     */
    private void loadOperationMigrations(AccessControlledService service, int existingServiceVersion) {
        if (service.getOperationMigrations() != null) {
            for (OperationMigrationData operationMigration : service.getOperationMigrations()) {
                if (operationMigration.getVersion() > existingServiceVersion) {
                    operationMigrationRegistrar.registerOperationMigrations(operationMigration);
                }
            }
            // Logged whenever the list is present, even if no migration was newer.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Applied operation migrations for access-controlled service [" + service.getClass().getSimpleName() + "]");
            }
        }
    }

    /**
     * Unlike the loaders guarded by Validate, a null message set is skipped silently rather than
     * rejected.
     */
    public void loadMessageSources(AccessControlledService service) {
        if (service.getMessages() != null) {
            accessControlServiceProviderMessageSource.addMessageSource(service.getMessages());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Added message source for access-controlled service [" + service.getClass().getSimpleName() + "]");
            }
        }
    }

    /**
     * A null object type collection is skipped in the same way as a null message set.
     */
    public void loadObjectTypes(AccessControlledService service) {
        if (service.getObjectTypes() != null) {
            objectTypeService.createObjectTypes(service.getObjectTypes());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Added object types for access-controlled service [" + service.getClass().getSimpleName() + "]");
            }
        }
    }

    /**
     * Namespace data is mandatory: a null list fails with IllegalArgumentException, while an empty
     * list registers nothing and still logs.
     */
    public void loadServiceNamespaceData(AccessControlledService service) {
        Validate.isTrue(service != null, "Access controlled service is required.");
        List<NamespaceRegistrationData> serviceNamespaceData = service.getServiceNamespaceData();
        Validate.isTrue(serviceNamespaceData != null, "Service namespace data is required.");
        for (NamespaceRegistrationData nsData : serviceNamespaceData) {
            managedObjectRegistrar.registerNamespaceRegistrationData(nsData);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Added service namespaces for access-controlled service [" + service.getClass().getSimpleName() + "]");
        }
    }

    /**
     * This and the role, grant, revoke and rule loaders share one pattern: a null service or list
     * is rejected with IllegalArgumentException, then each element goes to its registrar in list
     * order, with no logging. An exception from a registrar stops the loop and skips the remaining
     * elements.
     */
    public void loadOperations(AccessControlledService service) {
        Validate.isTrue(service != null, "Access controlled service is required.");
        Validate.isTrue(service.getOperations() != null, "Operations are required.");
        for (OperationRegistrationData registrationData : service.getOperations()) {
            operationRegistrar.registerOperation(registrationData);
        }
    }

    public void loadRoles(AccessControlledService service) {
        Validate.isTrue(service != null, "Access controlled service is required.");
        Validate.isTrue(service.getRoles() != null, "Roles are required.");
        for (RoleRegistrationData role : service.getRoles()) {
            roleRegistrar.registerRole(role);
        }
    }

    /**
     * Grants and revokes both go to the access definition registrar, through its separate grant
     * and revoke methods.
     */
    public void loadGrants(AccessControlledService service) {
        Validate.isTrue(service != null, "Access controlled service is required.");
        Validate.isTrue(service.getGrants() != null, "Grants are required.");
        for (AccessDefinitionRegistrationData registrationData : service.getGrants()) {
            accessDefinitionRegistrar.registerGrant(registrationData);
        }
    }

    public void loadRevokes(AccessControlledService service) {
        Validate.isTrue(service != null, "Access controlled service is required.");
        Validate.isTrue(service.getRevokes() != null, "Revokes are required.");
        for (AccessDefinitionRegistrationData registrationData : service.getRevokes()) {
            accessDefinitionRegistrar.registerRevoke(registrationData);
        }

    }

    public void loadRules(AccessControlledService service) {
        Validate.isTrue(service != null, "Access controlled service is required.");
        Validate.isTrue(service.getRules() != null, "Rules are required.");
        for (RuleRegistrationData rule : service.getRules()) {
            ruleRegistrar.registerRule(rule);
        }
    }

    private void registerNamespace(Namespace ns) {
        if (ns != null) {
            NamespaceRegistrationCallback callback = new NamespaceRegistrationCallback();
            objectRegistrationService.register(new ObjectRegistrationDataDto.Builder(ns).ignoreAlreadyRegistered(true).build(), callback);
            if (!callback.success()) {
                throw new AccessControlConfigurationException("Error registering Namespace [" + ns + "] during service load.", callback.getFailure());
            }
        }
    }
}
