package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.ServiceRegistration;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.Optional;

/**
 * Provides methods for persisting service registrations
 */
public interface ServiceRegistrationDao {

    /**
     * Retrieves a service registration.
     * @param name Name of service registration to retrieve.
     * @return Service registration, or an empty optional if none could be found.
     */
    public Optional<ServiceRegistration> getRegisteredService(String name);

    /**
     * Creates the given service registration.
     * @param service Service to register
     * @return A registered service with the new ID set, return from the database
     * @throws ConflictingRequestException If a service with the same name is
     * already registered
     */
    public ServiceRegistration registerService(ServiceRegistration service)
            throws ConflictingRequestException;

    /**
     * Updates a preexisting service registration with the given registration.
     * @param serviceRegistration registration to update
     * @throws NotInRepositoryException If the service to update is not already
     * remembered by the repository
     */
    public void updateRegisteredService(ServiceRegistration serviceRegistration)
            throws NotInRepositoryException;
}
