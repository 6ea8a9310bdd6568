package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;

import java.util.stream.Stream;

/**
 * Provides methods to control access based on operation and authorizable permissions.
 *
 */
public interface AccessControlAccessManager {

    /**
     * Check if the defined operation can be performed on the defined managed object. Throwing runtime exception at denied access is permitted.
     *
     * @param operation
     *            the operation to be performed.
     * @param managedObject
     *            the object that will be operated on.
     * @return true if operation acceptable, false otherwise.
     */
    boolean checkAccess(Namespace operation, Authorizable managedObject);

    /**
     * Filter the list to include only the objects for which the operation is permitted.
     *
     * @param operation
     *            the operation to be performed.
     * @param objects
     *            the objects to filter.
     * @return the filtered list.
     */
    <T extends Authorizable> Stream<T> filter(Namespace operation, Stream<T> objects);

    /**
     * Filters related for a given ManagedObjectDto.
     *
     * @param managedObjectDto
     *            the ManagedObject.
     */
    void filterRelated(ManagedObjectDto managedObjectDto);

    /**
     * Filters related for a given AccessDefinitionDto.
     *
     * @param accessDefinitionDto
     *            the AccessDefinitionDto.
     */
    void filterRelated(AccessDefinitionDto accessDefinitionDto);

    /**
     * Filters related for a given Role.
     *
     * @param roleDto
     *            the Role.
     */
    void filterRelated(RoleDto roleDto);

    /**
     * Filters related for a given OperationDto.
     *
     * @param operationDto
     *            the OperationDto.
     */
    void filterRelated(OperationDto operationDto);
    
    /**
     * Filters related for a given UserPrincipalDto.
     *
     * @param userPrincipalDto
     *            the UserPrincipalDto.
     */
    void filterRelated(UserPrincipalDto userPrincipalDto);
    
    /**
     * Filters related for a given GroupPrincipalDto.
     *
     * @param groupPrincipalDto
     *            the GroupPrincipalDto.
     */
    void filterRelated(GroupPrincipalDto groupPrincipalDto);

}
