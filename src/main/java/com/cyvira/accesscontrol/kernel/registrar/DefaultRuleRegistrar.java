/*
 * Creates a rule through RuleService when no rule with the registered name exists, building the
 * DTOs the service expects. An existing rule with that name is left unchanged, even if its
 * condition or action differ from the request.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrol.service.RuleService;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultRuleRegistrar implements RuleRegistrar {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RuleRegistrar.class);

    @Autowired
    private RuleService ruleService;

    @Override
    public void registerRule(RuleRegistrationData registrationData) {
        Optional<RuleDto> existingRule = ruleService.getRuleByName(registrationData.getName());
        if (existingRule.isPresent()) {
            LOGGER.debug("Rule " + registrationData.getName() + " already exists.");
        } else {
            LOGGER.debug("Adding rule " + registrationData.getName());
            // The object type DTO carries only the namespace; none of its other fields are set
            // here.
            ManagedObjectTypeDto objectType = new ManagedObjectTypeDto();
            objectType.setNamespace(registrationData.getObjectTypeNamespace());
            RuleDto ruleDto = new RuleDto();
            ruleDto.setName(registrationData.getName());
            ruleDto.setDescription(registrationData.getDescription());
            ruleDto.setObjectType(objectType);
            ruleDto.setCondition(registrationData.getCondition());
            ruleDto.setRuleAction(registrationData.getAction());
            // Every rule created here is marked system-defined, regardless of the request.
            ruleDto.setSystemDefined(Boolean.TRUE);
            try {
                ruleService.createRule(ruleDto);
            } catch (Exception e) {
                throw new ServiceRegistrationException("Failed to register rule", e);
            }
        }
    }
}
