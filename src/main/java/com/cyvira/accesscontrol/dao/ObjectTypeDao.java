package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;

import java.util.List;
import java.util.Optional;

/**
 * Functionality required to retrieve and persist object type information
 */
public interface ObjectTypeDao {

    /**
     * @return all registered object types
     */
    List<ObjectTypeRegistrationData> getObjectTypes();

    /**
     * @param namespace the object type's namespace
     * @return the object type, or an empty optional if one does not exist
     */
    Optional<ObjectTypeRegistrationData> getObjectTypeByNamespace(Namespace namespace);

    /**
     * This method persists an ObjectType
     * 
     * @param objectTypes objectTypes representing an object type.
     */
    void addObjectTypes(List<ObjectTypeRegistrationData> objectTypes);
}
