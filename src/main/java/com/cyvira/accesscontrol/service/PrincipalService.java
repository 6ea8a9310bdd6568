package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.List;

/**
 * Defines the means for retrieving information related to principals.
 * 
 * 
 */
public interface PrincipalService {

  /**
   * Retrieves the roles that the specified principal has been assigned.
   * 
   * @param principalDto The principal data.
   * @return The roles that the principal is assigned.
   * @throws MissingInputException when the principal DTO is missing key information.
   * @throws NotInRepositoryException when the principal represented by the DTO does not exist in
   *         the underlying repository.
   */
  List<RoleDto> getRolesForPrincipal(BasePrincipalDto principalDto) 
      throws NotInRepositoryException;

}
