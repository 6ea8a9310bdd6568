package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;

import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * Provides the means for managing the role entity.
 * 
 * 
 */
public interface RoleService {

  /**
   * Provides the means to retrieve all RoleDto instances.
   * 
   * @param pageRequest Pagination specifications.
   * @return A list of RoleDto instances.
   * @throws InvalidParameterException If invalid pagination parameters are used.
   */
  Page<RoleDto> getRoles(LimitOffsetPageRequest pageRequest) throws InvalidParameterException;

  /**
   * Provides the means to retrieve RoleDto instances that match the given ID.
   * 
   * @param roleId The ID of the role to retrieve.
   * @return The matching RoleDto instance.
   */
  Optional<RoleDto> getRoleById(int roleId);

  /**
   * Provides the means to retrieve a RoleDto instance that matches the given name.
   * 
   * @param name The name of the role to retrieve.
   * @return The matching RoleDto instance.
   */
  Optional<RoleDto> getRoleByName(String name);

  /**
   * Provides the means to create a role based on the given RoleDto instance.
   * 
   * @param roleDto The data to be used for the creation of the role.
   * @return The response to the creation request.
   * @throws ConflictingRequestException when a role with the desired name already exists or another
   *         role with the same attribute is in process of creation.
   * @throws InvalidInputException when the role given has other validation errors.
   * @throws PermissionDeniedException when the role has access definitions with the owner but the
   *         authenticated context does not have the owner's permission
   */
  RoleDto createRole(RoleDto roleDto) throws ConflictingRequestException,
          InvalidInputException, PermissionDeniedException;

  /**
   * Provides the means to update an existing role, by replacing the data of the role.
   * 
   * @param roleId The ID of the role to replace.
   * @param roleDto The replacement data.
   * @throws InvalidInputException when the role provided this way has invalid data.
   * @throws ForbiddenRequestException when the role does not allow to be modified.
   * @throws NotInRepositoryException when the role does not exist.
   * @throws PermissionDeniedException when updating the access definitions of the owner role but
   *         the authenticated context does not have the owner's permission
   */
  void updateRole(int roleId, RoleDto roleDto) 
      throws InvalidInputException, ForbiddenRequestException, NotInRepositoryException, 
             PermissionDeniedException;

  /**
   * Deletes the role with the given ID.
   * 
   * @param roleId The ID of the role for deletion
   * @throws ForbiddenRequestException when the role cannot be deleted because of business logic.
   * @throws NotInRepositoryException when the role instance does not exist.
   * @throws PermissionDeniedException when deleting the owner role but the authenticated context
   *         does not have the owner's permission
   */
  void deleteRoleById(int roleId) 
      throws ForbiddenRequestException, NotInRepositoryException, PermissionDeniedException;
  
  /**
   * Adds one or more principals to a role.
   * 
   * @param roleId The ID of the role to add the principals to.
   * @param principalDtos The principals to add to the role.
   * @return The role that now contains the given principals.
   * @throws InvalidInputException when the principals or role has other validation errors.
   * @throws NotInRepositoryException when any of the principals or role are not found in the
   *         underlying repository
   * @throws PermissionDeniedException when the role is the owner role but the authenticated context
   *         does not have the owner's permission
   */
  RoleDto addPrincipalsToRole(int roleId, Set<BasePrincipalDto> principalDtos) 
      throws InvalidInputException, NotInRepositoryException, PermissionDeniedException;
  
  /**
   * Removes one or more principals from a role.
   * 
   * @param roleId The ID of the role to remove the principals from.
   * @param principalDtos The principals to remove from the role.
   * @return The role that now doesn't contain the given principals.
   * @throws InvalidInputException when the principals or role has other validation errors.
   * @throws NotInRepositoryException when any of the principals or role are not found in the
   *         underlying repository
   * @throws PermissionDeniedException when the role is the owner role but the authenticated context
   *         does not have the owner's permission
   */
  RoleDto removePrincipalsFromRole(int roleId, Set<BasePrincipalDto> principalDtos) 
      throws InvalidInputException, NotInRepositoryException, PermissionDeniedException;
  
  /**
   * Retrieves the access definition of the given role.
   * @param roleId The role ID.
   * @param pageRequest Pagination information.
   * @return The roles's access definition.
   * @throws NotInRepositoryException when the role instance does not exist.
   * @throws InvalidParameterException if the page request is not valid.
   */
  Page<AccessDefinitionDto> getAccessDefinitionsForRole(int roleId,
          LimitOffsetPageRequest pageRequest)
          throws NotInRepositoryException, InvalidParameterException;

}
