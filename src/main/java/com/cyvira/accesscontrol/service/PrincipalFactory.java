package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.security.rbac.model.BasePrincipal;

/**
 * Defines the means for validating principal DTOs and obtaining the corresponding principal
 * entities.
 * 
 * 
 */
public interface PrincipalFactory {

  /**
   * Validates the given principal DTO as far as possible as well as the corresponding entity.
   * 
   * @param principalDto The principal DTO to validate.
   * @return The corresponding principal entity.
   * @throws MissingInputException when principal DTO is missing fields.
   * @throws InvalidInputException when principal DTO has other validation errors.
   */
  BasePrincipal validatePrincipal(BasePrincipalDto principalDto) 
      throws InvalidInputException;

}
