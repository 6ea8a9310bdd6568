/*
 * Manages rules as DTOs on top of a rule DAO. Creation rejects a preset id, validates the DTO's
 * fields, converts it to a Rule, runs the database-level checks and persists it, then converts the
 * stored Rule back to a DTO. Lookups map DAO results through the same converter. Deletion first
 * looks the rule up by id and fails when it is absent. The class-level @Transactional puts each
 * public call in a transaction.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.converter.RuleConverter;
import com.cyvira.accesscontrol.dao.RuleDao;
import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrol.validation.RuleValidator;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation for RuleService interface.
 *
 */
@Service("newRuleService")
@Transactional
public class DefaultRuleService implements RuleService {
  private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRuleService.class);

  @Autowired
  @Qualifier("userRuleDao")
  private RuleDao ruleDao;

  @Autowired
  private RuleValidator ruleValidator;

  @Autowired
  private RuleConverter ruleConverter;

  @Override
  public RuleDto createRule(RuleDto ruleDto) throws InvalidInputException,
          ConflictingRequestException {
    // Create requests must leave the id null; any value, including 0, is rejected before any
    // validation or conversion runs.
    if (ruleDto.getId() != null) {
      LOGGER.error("Cannot specify the ID on create rule request.");
      throw new InvalidInputException("id",
          new LocalizableMessage("common.error.NotAllowedOnCreate"));
    }
    // Validate all the fields other than the database constraints.
    ruleValidator.validateRule(ruleDto);

    return createRuleInternal(ruleDto);
  }
  
  /**
   * Field checks run on the DTO in createRule, while the database checks here run on the converted
   * entity. Because they run before ruleDao.createRule, a conflict stops the insert.
   */
  private RuleDto createRuleInternal(RuleDto ruleDto)
          throws ConflictingRequestException, InvalidInputException {
    Rule rule = ruleConverter.dtoToRule(ruleDto);
    // Check the database validations.
    ruleValidator.validateDbFields(rule);
    rule = ruleDao.createRule(rule);
    return ruleConverter.ruleToDto(rule);    
  }

  @Override
  public List<RuleDto> getRules() {
    // The DAO result is streamed and converted one by one, so no stored rules gives an empty list
    // rather than null.
    return ruleDao.getRules()
            .map(rule -> ruleConverter.ruleToDto(rule))
            .collect(Collectors.toList());
  }

  @Override
  public Optional<RuleDto> getRuleById(int ruleId) {
    Optional<Rule> rule = ruleDao.getRuleById(ruleId);
    if (rule.isPresent()) {
      // ofNullable means a null from the converter is reported the same as a missing rule.
      return Optional.ofNullable(ruleConverter.ruleToDto(rule.get()));
    } else {
      return Optional.empty();
    }
  }

  @Override
  public void deleteById(int ruleId) throws NotInRepositoryException {
    // The lookup goes through the DTO path, so the rule is converted to a DTO here and back to an
    // entity in deleteRule before the DAO delete.
    Optional<RuleDto> rule = getRuleById(ruleId);
    if (rule.isPresent()) {
      deleteRule(rule.get());
    } else {
      throw new NotInRepositoryException(new LocalizableMessage(
          "accesscontrol.error.managedobject.NotFound", new String[]{String.valueOf(ruleId)}));
    }
  }
  
  /**
   * synchronized locks this service instance, so deletes through this bean run one at a time.
   */
  private synchronized void deleteRule(RuleDto ruleDto) throws NotInRepositoryException {
    Rule rule = ruleConverter.dtoToRule(ruleDto);
    ruleDao.deleteRule(rule);
  }
  
  @Override
  public Optional<RuleDto> getRuleByName(String ruleName) {
    Optional<Rule> rule = ruleDao.getRuleByName(ruleName);
    if (rule.isPresent()) {
      return Optional.ofNullable(ruleConverter.ruleToDto(rule.get()));
    } else {
      return Optional.empty();
    }
  }

}
