/*
 * Maps rules between the DTO and the stored entity, keeping the condition and action as JSON text
 * in the entity and the object type as the namespace's string form. One Jackson ObjectMapper
 * serves both directions, and JSON and namespace errors are wrapped in
 * UnrecoverableSystemException.
 */
package com.cyvira.accesscontrol.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.RuleAction;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.accesscontrolclient.dto.expression.Expression;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * Converts Rule DTO object to Rule entity object or vice versa.
 */
@Component
public class RuleConverter {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RuleConverter.class);
    private ObjectMapper objectMapper  = new ObjectMapper();

    /**
     * Converts rule Dto object to Rule object.
     *
     * @param ruleDto
     *            the rule dto
     * @return the rule object
     */
    public Rule dtoToRule(final RuleDto ruleDto) {
        if (ruleDto == null) {
            return null;
        }

        // Jackson writes a null value as the text null, and reading that text back gives null, so
        // a missing condition or action round-trips as null.
        String conditionJson = convertToJson(ruleDto.getCondition());

        String actionJson = convertToJson(ruleDto.getRuleAction());

        // Only the namespace of the DTO's object type is kept. The DTO's object type must be set,
        // since its namespace is read here.
        Rule rule = new Rule(ruleDto.getId(),
                             ruleDto.getName(),
                             ruleDto.getDescription(),
                             conditionJson,
                             actionJson,
                             ruleDto.getObjectType()
                                 .getNamespace()
                                 .toString());

        rule.setSystemDefined(ruleDto.isSystemDefined());

        return rule;
    }

    /**
     * Converts rule object to Rule Dto object.
     *
     * @param rule
     *            the rule
     * @return the rule dto
     */
    public RuleDto ruleToDto(final Rule rule) {
        if (rule == null) {
            return null;
        }

        Expression condition = convertFromJson(rule.getCondition(), Expression.class);

        RuleAction action = convertFromJson(rule.getRuleAction(), RuleAction.class);

        // The rebuilt object type carries only the namespace; its other fields stay at their
        // defaults.
        ManagedObjectTypeDto objectType = new ManagedObjectTypeDto();

        try {
            // An IllegalArgumentException from Namespace.fromString is rethrown as
            // UnrecoverableSystemException, the same failure type used for JSON errors.
            objectType.setNamespace(Namespace.fromString(rule.getObjectType()));
        } catch (IllegalArgumentException e) {
            throw new UnrecoverableSystemException(e);
        }
        RuleDto dto = new RuleDto(rule.getId(), rule.getName(), rule.getDescription(), condition, action, objectType);
        dto.setSystemDefined(rule.isSystemDefined());

        return dto;
    }

    private String convertToJson(final Object object) {
        String json;
        try {
            json = objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new UnrecoverableSystemException(e);
        }
        return json;
    }

    private <T> T convertFromJson(final String json, final Class<T> clazz) {
        T t;
        try {
            // readValue binds the JSON to the given class, so the stored condition must
            // deserialize as an Expression and the stored action as a RuleAction.
            t = objectMapper.readValue(json, clazz);
        } catch (IOException e) {
            throw new UnrecoverableSystemException(e);
        }
        return t;
    }
}
