/*
 * Applies grant and revoke requests to the access control list of one managed object, where access
 * definitions are matched by role and propagation. Both paths first look up the object and the
 * role, throwing ServiceRegistrationException if either is missing. They then edit the object's
 * ACL in memory, mirror the change into AccessCacheService, and save the object only when
 * something actually changed. A grant extends or creates one access definition, while a revoke
 * filters operations out of the matching definitions and drops any that end up empty.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrol.dao.ManagedObjectDatabaseDao;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultAccessDefinitionRegistrar implements AccessDefinitionRegistrar {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessDefinitionRegistrar.class);

    @Autowired
    private ManagedObjectDatabaseDao managedObjectDao;

    @Autowired
    private AccessCacheService accessCacheService;

    @Autowired
    private RoleDao roleDao;

    @Autowired
    private OperationDao operationDao;

    @Override
    public void registerGrant(AccessDefinitionRegistrationData registrationData) {
        LOGGER.debug("Granting " + registrationData.getOperationNamespaces() + " to " + registrationData.getRoleName()
                + " on " + registrationData.getObjectNamespace() + " with propagation " + registrationData.getPropagation());

        // All lookups, including every requested operation, run before the ACL is touched. An
        // unknown object, role or single operation therefore aborts the grant with no change to
        // the cache or the database.
        ManagedObject object = getObjectByNamespace(registrationData.getObjectNamespace());
        Role role = getRoleByName(registrationData.getRoleName());
        List<Operation> grantOperations = getOperationsByNamespace(registrationData.getOperationNamespaces());
        Propagation propagation = registrationData.getPropagation();
        Optional<AccessDefinition> foundAccessDefinition = Optional.empty();
        // A definition matches only when both the role id and the propagation are equal, and the
        // loop stops at the first match, so at most one definition is extended. The same role with
        // a different propagation leads to a new, separate definition.
        for(AccessDefinition accessDefinition : object.getAcl()) {
            if(accessDefinition.getRole().getId().equals(role.getId()) && accessDefinition.getPropagation().equals(propagation)) {
                foundAccessDefinition = Optional.of(accessDefinition);
                break;
            }
        }

        boolean changed = false;
        if(foundAccessDefinition.isPresent()) {
            LOGGER.debug("Found an existing access definition.");
            AccessDefinition existingAccessDef = foundAccessDefinition.get();
            for(Operation grantOp : grantOperations) {
                // Each addOperation result is OR-ed into changed, so the flag becomes true if at
                // least one call returns true. A grant whose every addOperation call returns false
                // leaves both the cache and the database untouched.
                changed |= existingAccessDef.addOperation(grantOp);
            }
            if(changed) {
                accessCacheService.addAccessDefinition(registrationData.getObjectNamespace(), existingAccessDef);
            }
        } else {
            LOGGER.debug("Adding a new access definition.");
            // The new definition takes its own HashSet copy of the resolved operations, so entries
            // in the request that are equal under Operation's equals collapse into one. An empty
            // operation list still creates a definition, just with no operations.
            AccessDefinition accessDefinition = new AccessDefinition();
            accessDefinition.setRole(role);
            accessDefinition.setPropagation(propagation);
            accessDefinition.setOperations(new HashSet<Operation>(grantOperations));
            object.addAccessDefinition(accessDefinition);
            // The cache receives the same instance that was attached to the object, keyed by the
            // request's object namespace.
            accessCacheService.addAccessDefinition(registrationData.getObjectNamespace(), accessDefinition);
            changed = true;
        }

        if(changed) {
            managedObjectDao.save(object);
        }
    }

    @Override
    public void registerRevoke(AccessDefinitionRegistrationData registrationData) {
        LOGGER.debug("Revoking " + registrationData.getOperationNamespaces() + " from " + registrationData.getRoleName()
                + " on " + registrationData.getObjectNamespace() + " with propagation " + registrationData.getPropagation());

        ManagedObject object = getObjectByNamespace(registrationData.getObjectNamespace());
        Role role = getRoleByName(registrationData.getRoleName());
        Propagation propagation = registrationData.getPropagation();
        // The namespaces are converted to strings because they are checked with contains against
        // each operation's stored namespace. Unlike grant, revoke does not resolve them through
        // OperationDao, so an unknown namespace is not an error and simply matches nothing.
        List<String> operationNamespaces = registrationData.getOperationNamespaces()
                .stream()
                .map(ns -> ns.toString())
                .collect(Collectors.toList());

        // A fresh list is built instead of removing entries from the ACL while it is being
        // iterated. Definitions for other roles or propagations are copied across unchanged.
        List<AccessDefinition> newAcl = new ArrayList<>();
        boolean changed = false;
        for(AccessDefinition ad : object.getAcl()) {
            // Unlike grant, every definition that matches both role and propagation is filtered,
            // not just the first one.
            if(ad.getRole().getId().equals(role.getId()) && ad.getPropagation().equals(propagation)) {
                Set<Operation> newOperations = ad.getOperations().stream()
                        .filter(op -> !operationNamespaces.contains(op.getNamespace()))
                        .collect(Collectors.toSet());
                if(!newOperations.isEmpty()) {
                    // For example, revoking [write] from {read, write} keeps {read}; the size goes
                    // from 2 to 1, so changed is set. Revoking [delete] keeps both operations at
                    // equal size, and changed stays as it was.
                    changed = changed || newOperations.size() != ad.getOperations().size();
                    ad.setOperations(newOperations);
                    newAcl.add(ad);
                } else {
                    // no operations left, so the access definition is dropped
                    changed = true;
                }
            } else {
                newAcl.add(ad);
            }
        }

        // If nothing changed, neither the cache nor the object is touched. Otherwise the cache's
        // ACL for the namespace is replaced wholesale with newAcl, which then becomes the object's
        // ACL before the save.
        if(changed) {
            accessCacheService.replaceAcl(registrationData.getObjectNamespace(), newAcl);
            object.setAcl(newAcl);
            managedObjectDao.save(object);
        }
    }

    /**
     * Shared by grant and revoke; a missing object becomes a ServiceRegistrationException that
     * names the namespace.
     */
    private ManagedObject getObjectByNamespace(Namespace namespace) {
        Optional<ManagedObject> object = managedObjectDao.getByNamespace(namespace);
        if(!object.isPresent()) {
            throw new ServiceRegistrationException("Could not find managed object for " + namespace);
        }

        return object.get();
    }

    /**
     * A role is resolved by name alone, and an absent role stops the request before any ACL edit.
     */
    private Role getRoleByName(String roleName) {
        Optional<Role> role = roleDao.getRoleByName(roleName);
        if(!role.isPresent()) {
            throw new ServiceRegistrationException("Could not find role with name " + roleName);
        }

        return role.get();
    }

    /**
     * Resolves the namespaces in request order using their string form and fails on the first
     * unknown one. An empty input yields an empty list.
     */
    private List<Operation> getOperationsByNamespace(List<Namespace> operationNamespaces) {
        List<Operation> operations = new ArrayList<>(operationNamespaces.size());
        for(Namespace operationNamespace : operationNamespaces) {
            Optional<Operation> operation = operationDao.getOperationByNamespace(operationNamespace.toString());
            if(!operation.isPresent()) {
                throw new ServiceRegistrationException("Could not find operation for " + operationNamespace);
            }

            operations.add(operation.get());
        }

        return operations;
    }
}
