package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;

import java.util.List;
import java.util.Optional;

/**
 * Provides methods for managing and interacting with the {@link ObjectType} aggregate root.
 * 
 */
public interface ObjectTypeService {
  
  /**
   * Retrieves the {@link ObjectType} instances that are registered with the service.
   * 
   * @return The registered {@link ObjectType} instances.
   */
  List<ManagedObjectTypeDto> getObjectTypes();
  
  /**
   * Retrieves the top level {@link ObjectType} instances that are filtered 
   * based on name and also includes direct child ObjectTypes. 
   * 
   * @param objectTypeName name of the object type to be matched.
   * @return The registered {@link ObjectType} top level instances
   * with their direct child instances.
   */
  List<ManagedObjectTypeDto> getObjectTypes(String objectTypeName);
  
  /**
   * Retrieves the {@link ObjectType} instance that is associated to the supplied namespace.
   * 
   * @return The corresponding {@link ObjectType}, if found.
   */
  Optional<ManagedObjectTypeDto> getObjectTypeByNamespace(Namespace namespace);
  
  /**
   * Stores the supplied object types to the repository. This includes also the associated child
   * object types.
   * 
   * @param registrationData The {@link ObjectTypeRegistrationData} details.
   */  
  void createObjectTypes(List<ObjectTypeRegistrationData> registrationData);

}
