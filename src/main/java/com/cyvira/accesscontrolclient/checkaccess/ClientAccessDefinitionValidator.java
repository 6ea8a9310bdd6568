/*
 * Validates an access definition and reports a bad definition by throwing InvalidInputException.
 */
package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.exception.service.InvalidInputException;

public interface ClientAccessDefinitionValidator {
    void validateAccessDefinition(AccessDefinitionDto accessDefinition) throws InvalidInputException;
}
