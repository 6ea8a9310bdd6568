package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Optional;

import org.springframework.data.domain.Page;

/**
 * Defines the means to retrieve Operation instances.
 * 
 * 
 */
public interface OperationService {

  /**
   * Retrieves an Operation instance with the supplied namespace, if exists.
   * 
   * @param namespaceStr The namespace for the Operation instance to retrieve.
   * @return The Operation instance.
   */
  Optional<OperationDto> getOperationByNamespace(String namespaceStr);

  /**
   * Retrieves the Operation instances that match the supplied filter.
   * 
   * @param filterStr The filter to apply to the Operation instances.
   * @param pageRequest The pagination request.
   * @return The matching Operation instances.
   * @throws InvalidInputException when filter has validation errors.
   */
  Page<OperationDto> getOperations(
      Optional<String> filterStr, 
      LimitOffsetPageRequest pageRequest)
      throws InvalidInputException;
}
