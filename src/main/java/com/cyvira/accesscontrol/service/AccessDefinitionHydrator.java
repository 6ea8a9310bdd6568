package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.List;
import java.util.Set;

/**
 * Transforms DTO object service method parameters to corresponding domain objects.
 */
public interface AccessDefinitionHydrator {

    /**
     * Retrieve the domain object for the Access Definition DTO object supplied as parameter.
     *
     * @param accessDefinitionDto
     *            the access definition DTO.
     * @return a domain object for the Access Definition.
     * @throws InvalidInputException
     *             if there is an error transforming the DTO.
     */
    default AccessDefinition hydrate(AccessDefinitionDto accessDefinitionDto) throws InvalidInputException {
        // An empty prefix means field paths in errors are reported without any parent path.
        return hydrate(accessDefinitionDto, "");
    }

    /**
     * Retrieve the domain object for the Access Definition DTO object supplied as parameter.
     *
     * @param accessDefinitionDto
     *            the DTO object.
     * @param pathPrefix
     *            the prefix for the field in the dto.
     * @return a domain object for the DTO.
     * @throws InvalidInputException
     *             if there is an error transforming the DTO.
     */
    AccessDefinition hydrate(AccessDefinitionDto accessDefinitionDto, String pathPrefix) throws InvalidInputException;

    /**
     * Retrieve the domain objects for the list for the operation DTO objects supplied as parameter.
     *
     * @param operationDtos
     *            the DTO objects.
     * @return a set of domain objects corresponding to the DTOs.
     * @throws InvalidInputException
     *             if there is an error transforming the DTO.
     */
    default Set<Operation> hydrateOperations(List<OperationDto> operationDtos) throws InvalidInputException {
        // This delegates with an empty path prefix, for a list of operations at the top level.
        return hydrateOperations(operationDtos, "");
    }

    /**
     * Retrieve the domain objects for the list for the operation DTO objects supplied as parameter.
     *
     * @param operationDtos
     *            the DTO objects.
     * @param pathPrefix
     *            the prefix for the field in the DTO.
     * @return a set of domain objects corresponding to the DTOs.
     * @throws InvalidInputException
     *             if there is an error transforming the DTO.
     */
    Set<Operation> hydrateOperations(List<OperationDto> operationDtos, String pathPrefix) throws InvalidInputException;

    /**
     * Retrieve role domain objects for the role DTO object supplied as parameter.
     *
     * @param roleDto
     *            the DTO object.
     * @return the role domain object corresponding to the DTO.
     * @throws InvalidInputException
     *             if there is an error transforming to the DTO.
     */
    default Role hydrateRole(RoleDto roleDto) throws InvalidInputException {
        // This delegates with an empty path prefix, for a role not nested in another DTO.
        return hydrateRole(roleDto, "");
    }

    /**
     * Retrieve the role domain object for the role DTO object supplied as parameter.
     *
     * @param roleDto
     *            the DTO object.
     * @param pathPrefix
     *            the prefix for the field in the DTO.
     * @return the role domain object corresponding to the DTO.
     * @throws InvalidInputException
     *             if there is an error transforming the DTO.
     */
    Role hydrateRole(RoleDto roleDto, String pathPrefix) throws InvalidInputException;
}
