package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;

import java.util.List;

/**
 * AccessDefinition Service provides methods to add, get, update and delete access definitions.
 */
public interface AccessDefinitionService {

    /**
     * Adds the access definition to the specified managed object.
     * @param namespace
     *            namespace is the nsp of this resource.
     * @param accessDefinitionDto
     *            the access definition to add.
     * @return The Access Definition DTO.
     * @throws NotInRepositoryException, InvalidInputException, PermissionDeniedException
     */
    AccessDefinitionDto addAccessDefinition(Namespace namespace, AccessDefinitionDto accessDefinitionDto)
            throws NotInRepositoryException, InvalidInputException, PermissionDeniedException;

    /**
     * Updates the access definition associated with the specified id.
     * @param namespace
     *            namespace is the nsp of this resource.
     * @param operationId
     *            the operation Id of the access definition to be updated.
     * @param accessDefinitionDto
     *            the updated access definition.
     * @throws Exception
     */
    void updateAccessDefinitionById(Namespace namespace, int operationId, AccessDefinitionDto accessDefinitionDto) throws Exception;

    /**
     * Gets the list of all access definitions to the specified managed object.
     * @param namespace
     *            namespace is the nsp of this resource.
     * @return The list of Access Definition DTOs.
     * @throws NotInRepositoryException
     */
    List<AccessDefinitionDto> getAccessDefinitions(Namespace namespace)
            throws NotInRepositoryException;

    /**
     * Updates all the access definitions that are associated and returns corresponding access definition DTOs.
     * @param namespace
     *            namespace of the resource
     * @param accessDefinitionDtos
     *            list of access definition DTOs to be updated
     * @throws Exception
     */
    List<AccessDefinitionDto> updateAccessDefinitions(Namespace namespace, List<AccessDefinitionDto> accessDefinitionDtos)
            throws Exception;

    /**
     * Gets the access definition, associated with the specified id.
     * @param namespace
     *            namespace is the nsp of this resource.
     * @param operationId
     *            the operation Id of the access definition to be fetched.
     * @return the AccessDefinitionDto corresponding to the passed id.
     * @throws Exception
     */
    AccessDefinitionDto getAccessDefinitionById(Namespace namespace, int operationId) throws Exception;

    /**
     * Deletes the access definition associated with the specified Id.
     * @param namespace
     *            namespace is the nsp of this resource.
     * @param operationId
     *            the operation Id of the operation.
     * @throws Exception
     */
    void deleteAccessDefinitionById(Namespace namespace, int operationId) throws Exception;

    /**
     * Gets the list of all the effective access definitions for the requesting user.
     *
     * @param namespace
     *            namespace is the nsp of this resource.
     * @return The list of effective Access Definition DTOs.
     * @throws NotInRepositoryException
     */
    List<AccessDefinitionDto> getEffectiveAccessDefinitions(final Namespace namespace)
            throws NotInRepositoryException;

}
