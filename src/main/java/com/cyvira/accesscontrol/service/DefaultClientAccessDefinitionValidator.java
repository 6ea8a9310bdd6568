/*
 * Validates an access definition by hydrating it and discarding the result. Any
 * InvalidInputException raised during hydration becomes the validation failure; a normal return
 * means the definition is valid.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.checkaccess.ClientAccessDefinitionValidator;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.exception.service.InvalidInputException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultClientAccessDefinitionValidator implements ClientAccessDefinitionValidator {

    @Autowired
    private AccessDefinitionHydrator accessDefinitionHydrator;

    public void validateAccessDefinition(AccessDefinitionDto accessDefinitionDto) throws InvalidInputException {
        accessDefinitionHydrator.hydrate(accessDefinitionDto);
    }

}
