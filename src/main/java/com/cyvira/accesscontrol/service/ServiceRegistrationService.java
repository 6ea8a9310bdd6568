package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.domain.ServiceRegistration;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.Optional;

/**
 * Defines the means to store details related to application service registration.
 * 
 *
 */
public interface ServiceRegistrationService {

  /**
   * Retrieves the registered service details with the service name.
   * 
   * @param serviceName The name of the registered service to retrieve.
   * @return The matching service registration details if found.
   */
  Optional<ServiceRegistration> getRegisteredService(String serviceName);

  /**
   * Registers the supplied service setails and persists them to the repository.
   *
   * @param serviceRegistration The service details to register.
   * @return The persisted service details.
   * @throws ConflictingRequestException when the request cannot be completed because it would lead
   *         to further errors.
   * @throws InvalidInputException when any of the specified parameters are incorrect.
   */
  ServiceRegistration registerService(ServiceRegistration serviceRegistration)
          throws ConflictingRequestException, InvalidInputException;
  
  /**
   * Updates the supplied {@link ServiceRegistration} information in the underlying repository.
   * 
   * @param serviceRegistration The service registration information to store.
   * @throws NotInRepositoryException when the supplied information cannot be found in the
   *         repository to be updated.
   */
  void updateRegisteredService(ServiceRegistration serviceRegistration) 
          throws NotInRepositoryException;
  
  /**
   * Stores the supplied service registration information to the repository. This will result in the
   * creation of a new record if it does not exist, or the update of the service hash code of the
   * record in the repository that matches the service name specification.
   * 
   * @param service The service data to store.
   * @param serviceHashCode The associated service hash code.
   * @throws NotInRepositoryException when service update fails.
   * @throws InvalidInputException when the service data has some invalid fields.
   * @throws ConflictingRequestException when other request with similar data is in progress. 
   */
  void updateServiceRegistration(AccessControlledService service, int serviceHashCode) 
      throws NotInRepositoryException, InvalidInputException, ConflictingRequestException;

}
