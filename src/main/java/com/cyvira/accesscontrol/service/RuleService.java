package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;

import java.util.List;
import java.util.Optional;

/**
 * Provides the means for managing the rule entity.
 * 
 */
public interface RuleService {
  /**
   * Creates a new rule.
   * 
   * @param ruleDto Rule to be created.
   * @return Created rule.
   * @throws InvalidInputException When invalid filter value is provided.
   * @throws ConflictingRequestException When there is any conflict in the request for filter
   *         creation.
   * @throws NotInRepositoryException When filter being imported is not present in the repository.
   * @throws PermissionDeniedException When trying to manage a system filter without appropriate
   *         permissions.
   */
  RuleDto createRule(RuleDto ruleDto) throws InvalidInputException, ConflictingRequestException,
                                             NotInRepositoryException, PermissionDeniedException;

  /**
   * Provides the means to retrieve all Rules.
   * 
   * @return Requested list of rules.
   */
  List<RuleDto> getRules();
  
  /**
   * Provides the means to retrieve an DTO based on the id provided.
   * 
   * @param ruleId Requested rule ID.
   * @return Requested rule.
   */
  Optional<RuleDto> getRuleById(int ruleId);

  /**
   * Delete the DTO based on the ID provided.
   * 
   * @param ruleId ID to delete.
   * @throws NotInRepositoryException When filter to delete is not present in the repository.
   */
  void deleteById(int ruleId) throws NotInRepositoryException;

  /**
   * Provides the means to retrieve a DTO based on the name provided.
   * 
   * @param ruleName The name of the rule required.
   * @return The DTO requested.
   */
  Optional<RuleDto> getRuleByName(String ruleName);
}
