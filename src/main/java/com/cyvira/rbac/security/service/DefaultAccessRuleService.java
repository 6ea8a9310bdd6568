/*
 * Implements create, read, update, delete and search of access rules on top of AccessRuleDao,
 * converting between AccessRule entities and AccessRuleDto objects. Create and update first apply
 * request checks. They then pass the DTO through AccessRuleResolver, which loads referenced
 * objects and rejects duplicates, before writing. Each successful create, update or delete
 * publishes an audit event carrying DTO copies of the affected rule. Restricted rules cannot be
 * updated or deleted, and a DataAccessException during create or update becomes an
 * UnrecoverableSystemException.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.auditing.client.event.based.events.CreateAuditEvent;
import com.cyvira.auditing.client.event.based.events.DeleteAuditEvent;
import com.cyvira.auditing.client.event.based.events.UpdateAuditEvent;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.converter.BaseObjectConverter;
import com.cyvira.rbac.dto.AccessRuleDto;
import com.cyvira.rbac.security.dao.AccessRuleDao;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.rbac.util.AccessRuleSearchParams;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.DataAccessException;
import com.cyvira.security.rbac.model.AccessRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of AccessRuleService interface.
 */
@Service
@Transactional
public class DefaultAccessRuleService implements AccessRuleService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessRuleService.class);

    @Autowired
    private AccessRuleDao accessRuleDao;

    @Autowired
    private AccessRuleResolver accessRuleResolver;
    
    @Autowired
    private BaseObjectConverter converter;
    
    @Autowired
    private ApplicationEventPublisher eventPublisher; 

    @Override
	public AccessRuleDto getRule(Integer id) {
        AccessRule rule = accessRuleDao.findRule(id);

        // A missing id is reported as NoEntityFoundException rather than as a null result.
        if (rule == null) {
            LOGGER.error("access rule not found for id: " + id);
            throw new NoEntityFoundException();
        }

        return convert(rule);
    }

    @Override
	public AccessRuleDto createRule(AccessRuleDto ruleDto) {
        /*
		 * TODO: Create a dto validator class to perfom such required validations.
		 * And, we don't have to worry about this code when changing api
		 * versions.
         */
        if (ruleDto.getRuleId() != null) {
            // A create request must not carry an id. This also means the resolver's duplicate
            // check treats any stored rule with the same role, principal and entity group as a
            // conflict.
            LOGGER.error("access rule id not allowed on create request");
            throw new BadRequestException("id", new LocalizableMessage("common.error.NotAllowedOnCreate"));
        }

        if (ruleDto.getIsSystemDefined()) {
            LOGGER.error("cannot create a system defined access rule");
            throw new BadRequestException("isSystemDefined",
            		new LocalizableMessage("rbac.error.isSystemDefined.IsSystemDefinedNotAllowed"));
        }

        try {
            // Resolution runs before anything is written, so an unknown reference, identity
            // mismatch or duplicate leaves the store unchanged.
            AccessRule rule = accessRuleResolver.resolve(ruleDto);

            AccessRule newRule = accessRuleDao.createRule(rule);

            // The audit event is built from the rule returned by the DAO.
            eventPublisher.publishEvent(new CreateAuditEvent(convertAccessRuleToDto(newRule)));
            return convert(newRule);
        } catch (DataAccessException e) {
            LOGGER.error("System error creating new access rule.", e);
            throw new UnrecoverableSystemException("common.error.DatabaseError");
        }
    }

    @Override
	public AccessRuleDto updateRule(Integer accessRuleId, AccessRuleDto ruleToUpdate) {
        Validate.notNull(accessRuleId, "Access Rule Id is required.");
        Validate.isTrue(ruleToUpdate != null, "access rule dto cannot be null.");

        /*
		 * TODO: Create a dto validator class to perfom such required validations.
		 * And, we don't have to worry about this code when changing api
		 * versions.
		 */

        if (ruleToUpdate.getIsSystemDefined()) {
            LOGGER.error("access rule cannot be system defined");
            throw new BadRequestException("isSystemDefined",
            		new LocalizableMessage("rbac.error.isSystemDefined.IsSystemDefinedNotAllowed"));
        }

        // With URL id 5, a body id of 6 is rejected. A body with no id is given 5 below.
        if (ruleToUpdate.getRuleId() != null && !ruleToUpdate.getRuleId().equals(accessRuleId)) {
            LOGGER.error("access rule id in URL and request body is different");
            throw new BadRequestException("common.error.IdMismatchUrlBody");
        }

        if (ruleToUpdate.getRuleId() == null) {
            // Filling the id lets the resolver's duplicate check recognise this rule's own stored
            // row and not count it as a conflict.
            ruleToUpdate.setRuleId(accessRuleId);
        }

        AccessRule existingRule = accessRuleDao.findRule(accessRuleId);

        if (existingRule == null) {
            LOGGER.error("Attempt to update an access rule that doesn't exist");
            throw new NoEntityFoundException();
        }

        // Restricted rules are refused with a forbidden error, which is distinct from the bad
        // request raised for an incoming system defined flag.
        if (existingRule.isRestricted()) {
            LOGGER.error("Cannot update system defined access rule");
            throw new ForbiddenRequestException("rbac.error.systemdefined.UpdateNotAllowed");
        }
        
        // The stored state is snapshotted before resolution and update, so the audit event's
        // before side reflects the rule as it was.
        AccessRuleDto existingRuleDto = convertAccessRuleToDto(existingRule);

        try {
            AccessRule rule = accessRuleResolver.resolve(ruleToUpdate);

            AccessRule updatedRule = accessRuleDao.updateRule(rule);

            // The after side of the audit event comes from the resolved rule, while the returned
            // DTO comes from the DAO's update result.
            eventPublisher.publishEvent(new UpdateAuditEvent(existingRuleDto, convertAccessRuleToDto(rule)));
            return convert(updatedRule);
        } catch (DataAccessException e) {
            LOGGER.error("System error validating an access rule update action: ", e);
            throw new UnrecoverableSystemException("common.error.DatabaseError");
        }
    }

    @Override
	public List<AccessRuleDto> search() {
        // Delegates with a null parameter map and leaves its meaning to AccessRuleDao.searchRules.
        return search(null);
    }
    
    @Override
	public List<AccessRuleDto> search(Map<AccessRuleSearchParams, Object> searchParams) {
        List<AccessRule> rules = accessRuleDao.searchRules(searchParams);
        List<AccessRuleDto> convertedRules = new ArrayList<AccessRuleDto>();
        
        for (AccessRule rule : rules) {
            AccessRuleDto ruleDto = convert(rule);

            convertedRules.add(ruleDto);
        }

        return convertedRules;
    }

    @Override
	public void deleteRule(Integer ruleId) {
        AccessRule rule = accessRuleDao.findRule(ruleId);

        if (rule == null) {
            LOGGER.error("access rule not found with id: " + ruleId);
            throw new NoEntityFoundException();
        }

        if (rule.isRestricted()) {
            LOGGER.error("Cannot delete a system defined acess rule");
            throw new ForbiddenRequestException("rbac.error.systemdefined.DeleteNotAllowed");
        }

        // The audit DTO is built from the entity loaded before deletion.
        accessRuleDao.deleteRule(rule);
        eventPublisher.publishEvent(new DeleteAuditEvent(convertAccessRuleToDto(rule)));
    }
    
    private AccessRuleDto convertAccessRuleToDto(AccessRule r) {
        // Null input yields null instead of reaching the converter.
        if(r == null) {
            return null;
        }
        
        return converter.convert(r, AccessRuleDto.class);
    }

    private AccessRuleDto convert(AccessRule rule) {
        return converter.convert(rule, AccessRuleDto.class);
    }
}
