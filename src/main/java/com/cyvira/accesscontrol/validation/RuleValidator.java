package com.cyvira.accesscontrol.validation;

import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.exception.service.InvalidInputException;

/**
 * Two separate checks: validateRule checks meaning against the registered object type, and
 * validateDbFields checks stored sizes.
 */
public interface RuleValidator {
    /** @throws InvalidInputException if problem is found */
    void validateRule(RuleDto ruleDto) throws InvalidInputException;

    /**
     * Validates the database fields of the entity.
     * 
     * @throws InvalidInputException if problem is found
     */
    void validateDbFields(Rule rule) throws InvalidInputException;
}
