package com.cyvira.accesscontrolclient.service;

import com.cyvira.accesscontrolclient.dto.ObjectMigrationDataDto;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ObjectRegistrationException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.List;

/**
 * Service interface used by client services to register/unregister CyviRa objects with the
 * Access Control microservice.
 */
public interface ObjectRegistrationService {
    
    /**
     * Register multiple objects.  Multiple objects can be provided, since registering children
     * may be necessary if their parent is not yet registered.
     * 
     * @param registrationDataDtos The objects to register
     * @throws InvalidInputException 
     * @throws ObjectAlreadyRegisteredException
     * @throws ObjectRegistrationException 
     * @throws ParentNamespaceNotRegisteredException 
     */
    void register(List<ObjectRegistrationDataDto> registrationDataDtos) throws InvalidInputException,
            ObjectAlreadyRegisteredException, ObjectRegistrationException, ParentNamespaceNotRegisteredException;
    
    /**
     * Register an object.  Children are not registered.
     * 
     * @param registrationDataDto The object to register
     * @exception ParentNamespaceNotRegisteredException thrown if the parent namespace is not registered
     * @exception ObjectRegistrationException thrown when an error is encountered creating the new object namespace in Access Control
     * @exception ObjectAlreadyRegisteredException thrown when an object is already registered with Access Control
     * @exception InvalidInputException thrown if the input Namespace is invalid/malformed
     */
    void register(ObjectRegistrationDataDto registrationDataDto) throws InvalidInputException, ObjectAlreadyRegisteredException,
            ObjectRegistrationException, ParentNamespaceNotRegisteredException;
    
    /**
     * Register an object asynchronously
     * 
     * @param registrationDataDto The object to register
     * @param callback The registration callback
     */
    void register(ObjectRegistrationDataDto registrationDataDto, ObjectRegistrationCallback callback);
    
    /**
     * Unregister an object
     * 
     * @param registrationDataDto The object to unregister
     * @param callback The removal callback
     */
    void unregister(ObjectRegistrationDataDto registrationDataDto, ObjectRemovalCallback callback);
    
    /**
     * Migrates CyviRa objects where the last segment of the namespace is the name of the object
     * to the new naming convention where objects contain a unique ID followed by its name.
     * <br>
     * Example:
     * <br>
     * Old: com.acme.cyvira.policy:policy1
     * <br>
     * New: com.acme.cyvira.policy:111:policy1
     * 
     * @param migrationDataDto The migration meta data
     * @return The migration response
     * @throws NotInRepositoryException if not in repository
     * @throws InvalidInputException if invalid input is provided
     */
    ObjectMigrationDataDto migrateObjectNamespace(ObjectMigrationDataDto migrationDataDto) throws NotInRepositoryException, InvalidInputException;
}
