package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;

import java.util.List;
import java.util.Optional;

/**
 * Defines the interface for retrieving {@link ManagedObject}s.
 * 
 */
public interface ManagedObjectService {
  
  /**
   * Provides the means to retrieve the ManagedObject instance with the supplied namespace.
   * 
   * @return The matching ManagedObject instance, if found.
   */
  Optional<ManagedObjectDto> getManagedObjectByNamespace(Namespace namespace);
  
  /**
   * Returns the managed objects for namespaces that registered services have contributed.
   */
  List<ManagedObjectDto> getServiceRegisteredNamespaces();
  
  /**
   * Throws NotInRepositoryException when the namespace is not known.
   */
  List<OperationDto> getPrimaryOperations(Namespace namespace) throws NotInRepositoryException;
  
  /**
   * Applies a partial update to the managed object at the given namespace; the thrown exceptions
   * cover access, validation and lookup failures.
   */
  void patchManagedObject(Namespace namespace, ManagedObjectDto managedObjectDto) 
      throws ForbiddenRequestException, InvalidInputException, NotInRepositoryException,
          PermissionDeniedException;
  
}
