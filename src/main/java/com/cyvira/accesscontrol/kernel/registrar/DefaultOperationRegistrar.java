/*
 * Creates an operation record from registration data unless one already exists for its namespace,
 * after checking that the namespace lies under the operations root. Registration is idempotent by
 * namespace: an existing operation is left as it is, including its name and description.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultOperationRegistrar implements OperationRegistrar {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OperationRegistrar.class);

    @Autowired
    private OperationDao operationDao;

    @Override
    public void registerOperation(OperationRegistrationData registrationData) {
        // Validation runs before any DAO lookup, so a namespace outside the root is rejected even
        // if an operation with that namespace exists.
        validate(registrationData);

        Optional<Operation> existingOperation = operationDao.getOperationByNamespace(registrationData.getNamespace());
        if (existingOperation.isPresent()) {
            LOGGER.debug("Operation [" + registrationData.getNamespace() + "] already exists.");
        } else {
            LOGGER.debug("Adding operation [" + registrationData.getNamespace() + "]");
            Operation operation = new Operation();
            // The namespace is stored in its string form, and the name and description keys are
            // copied as given.
            operation.setNamespace(registrationData.getNamespace().toString());
            operation.setName(registrationData.getNameKey());
            operation.setDescription(registrationData.getDescriptionKey());
            try {
                operationDao.createOperation(operation);
            } catch (ConflictingRequestException e) {
                // A ConflictingRequestException from the DAO is rewrapped as a
                // ServiceRegistrationException, keeping the original as the cause.
                throw new ServiceRegistrationException("Failed to register operation", e);
            }
        }
    }

    /**
     * Rejects any namespace that RootNamespaces.OPERATIONS does not report as a descendant, so
     * nothing is looked up or created for it.
     */
    private void validate(OperationRegistrationData registrationData) {
        // validate that all operations are under the operations root namespace
        if(!RootNamespaces.OPERATIONS.isAncestorOf(registrationData.getNamespace())) {
            throw new ServiceRegistrationException("All operations must be under " + RootNamespaces.OPERATIONS);
        }
    }
}
