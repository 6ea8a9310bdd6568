/*
 * Moves the grants of one operation onto a list of replacement operations across a single managed
 * object's ACL. The object, the old operation and every new operation are resolved first, and any
 * failure raises ServiceRegistrationException before anything changes. Definitions holding the old
 * operation are collected in one pass and edited in a second, so no operation set is altered while
 * it is being iterated. Each edited definition is then written to AccessCacheService under the
 * object's namespace.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrol.dao.ManagedObjectDatabaseDao;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.registration.data.OperationMigrationData;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultOperationMigrationRegistrar implements OperationMigrationRegistrar {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultOperationMigrationRegistrar.class);

    @Autowired
    private ManagedObjectDatabaseDao managedObjectDao;

    @Autowired
    private AccessCacheService accessCacheService;

    @Autowired
    private OperationDao operationDao;

    /**
     * Migrates an operation to new operations. It replaces the operation with the new operations in
     * every access definition of the object that contains it.
     * @param operationMigrationData
     */
    @Override
    public void registerOperationMigrations(OperationMigrationData operationMigrationData) {
        LOGGER.debug("Migrating " + operationMigrationData.getOperationId() + " to " + operationMigrationData.getNewOperationIds()
                + " on " + operationMigrationData.getObjectId());

        ManagedObject object = getObjectByNamespace(operationMigrationData.getObjectId());
        Operation operation = getOperationByName(operationMigrationData.getOperationId());

        // All replacement operations are resolved up front, so a single unknown namespace aborts
        // the migration with no definition changed. An empty list means the old operation is only
        // removed.
        List<Operation> grantOperations = getOperationsByNamespace(operationMigrationData.getNewOperationIds());

        List<AccessDefinition> foundAccessDefinitions = new ArrayList<>();
        //Check if operation exists in access definitions.
        for (AccessDefinition accessDefinition : object.getAcl()) {
            for (Operation op : accessDefinition.getOperations()) {
                // Operations are compared by id rather than by instance, so an operation loaded
                // separately from the DAO still matches.
                if (op.getId().equals(operation.getId())) {
                    foundAccessDefinitions.add(accessDefinition);
                }
            }
        }

        // If no definition holds the operation, this loop does nothing and the cache is not
        // touched.
        for (AccessDefinition existingAccessDef : foundAccessDefinitions) {
            LOGGER.debug("Found " + foundAccessDefinitions.size() + " existing access definitions.");
            // Removal happens before the additions, so if the old operation is also listed among
            // the new ones, it is added back instead of ending up removed.
            existingAccessDef.removeOperation(operation);

            for(Operation grantOp : grantOperations) {
                existingAccessDef.addOperation(grantOp);
            }

            // Each changed definition is pushed to the cache individually, keyed by the object
            // namespace.
            accessCacheService.addAccessDefinition(operationMigrationData.getObjectId(), existingAccessDef);
        }
    }

    /**
     * Resolves the namespaces in order by their string form and fails on the first one that is
     * unknown.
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

    /**
     * Throws ServiceRegistrationException when no operation matches the namespace.
     */
    private Operation getOperationByName(Namespace namespace) {
        Optional<Operation> operation = operationDao.getOperationByNamespace(namespace.toString());

        if(!operation.isPresent()) {
            throw new ServiceRegistrationException("Could not find operation for " + namespace);
        }

        return operation.get();
    }

    /**
     * Throws ServiceRegistrationException when the object namespace has no stored managed object.
     */
    private ManagedObject getObjectByNamespace(Namespace namespace) {
        Optional<ManagedObject> object = managedObjectDao.getByNamespace(namespace);
        if(!object.isPresent()) {
            throw new ServiceRegistrationException("Could not find managed object for " + namespace);
        }

        return object.get();
    }
}
