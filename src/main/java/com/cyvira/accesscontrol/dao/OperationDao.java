package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Storage access for operations, which are found either by numeric id or by namespace.
 */
public interface OperationDao {

    /**
     * Finds an operation by its unique id.
     * @param operationId the operation's id
     * @return The operation, or an empty optional if none exists
     */
    public Optional<Operation> getOperationById(int operationId);

    /**
     * Returns an operation for the given namespace.
     * @param namespace the operation's namespace
     * @return The operation, or an empty optional if none exists
     */
    public Optional<Operation> getOperationByNamespace(String namespace);

    /**
     * Returns an operation for the given namespace.
     * @param namespace the operation's namespace
     * @return The operation, or an empty optional if none exists
     */
    public default Optional<Operation> getOperationByNamespace(Namespace namespace) {
        // Turns the namespace into its string form and uses the String lookup, so both lookups
        // give the same result for the same namespace.
        return getOperationByNamespace(namespace.toString());
    };

    /**
     * Retrieves all operations.
     * @param namespacetypeToRetrieve The namespacetype of operations to retrieve.
     * @return A stream of all currently defined operations.
     * @throws InvalidInputException
     */
    public Stream<Operation> getOperations(Optional<String> namespacetypeToRetrieve) throws InvalidInputException ;

    /**
     * Retrieves all operations.
     * @return A stream of all currently defined operations.
     */
    public Stream<Operation> getOperations();

    /**
     * Persists an operation to the operation repository
     * @param operation The operation to persist
     * @return The persisted operation
     * @throws ConflictingRequestException If an operation with the same name
     * already exists in the repository
     */
    public Operation createOperation(Operation operation) throws ConflictingRequestException;
}
