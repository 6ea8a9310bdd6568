/*
 * Turns an incoming access rule DTO into an AccessRule whose entity group, role and principal are
 * the stored objects, and rejects the request if any of them cannot be found. resolve converts the
 * DTO, then fills the entity group, the role and the principal in that order, so the first missing
 * reference decides which BadRequestException is thrown. The principal step delegates to the
 * AccessRulePrincipalFactory. Last, accessConfigurationExists searches for another rule with the
 * same role, principal and entity group, and a match makes resolve throw
 * EntityAlreadyExistsException.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.converter.Converter;
import com.cyvira.rbac.dto.AccessRuleDto;
import com.cyvira.rbac.dto.BasePrincipalDto;
import com.cyvira.rbac.security.dao.AccessRuleDao;
import com.cyvira.rbac.security.dao.RoleStore;
import com.cyvira.rbac.security.exception.EntityAlreadyExistsException;
import com.cyvira.rbac.util.AccessRuleSearchParams;
import com.cyvira.security.rbac.dao.EntityGroupStore;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.DataAccessException;
import com.cyvira.security.rbac.model.AccessRule;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.EntityGroup;
import com.cyvira.security.rbac.model.Role;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Used to comprehensively resolve the nested/hierarchical structure of
 * AccessRules.
 */
@Component
public class AccessRuleResolver {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessRulePrincipalFactory.class);

    @Autowired
    private RoleStore roleStore;

    @Autowired
    private AccessRuleDao accessRuleDao;

    @Autowired
    private EntityGroupStore entityGroupStore;

    @Autowired
    private AccessRulePrincipalFactory accessRulePrincipalFactory;

    @Autowired
    private Converter converter;

    /**
     * Converts the dto to an access rule and resolves its object group, role
     * and principal.
     * 
     * @param ruleDto
     * @return the resolved access rule
     * @throws EntityAlreadyExistsException
     * @throws DataAccessException
     */
    public AccessRule resolve(AccessRuleDto ruleDto)
            throws BadRequestException, EntityAlreadyExistsException, DataAccessException {
        Validate.isTrue(ruleDto != null, "access rule dto cannot be null.");

        // The converted rule carries the entity group and role ids that the lookups below read.
        AccessRule rule = converter.convert(ruleDto, AccessRule.class);

        resolveObjectCollection(rule);

        resolveRole(rule);

        BasePrincipalDto principalDto = ruleDto.getPrincipal();

        resolvePrincipal(rule, principalDto);

        // validating if identity configuration is already present in the DB
        if (accessConfigurationExists(rule)) {
            // Reached when a different stored rule already pairs this role, principal and entity
            // group.
            LOGGER.error("access rule configuration already exists");
            throw new EntityAlreadyExistsException();
        }

        return rule;
    }

    private void resolveRole(AccessRule rule) {
        // A null result means the id matches no role, and the error is reported against the field
        // role.id.
        Role role = roleStore.getRoleById(rule.getRoleId());
        if (role == null) {
            LOGGER.error("access rule role not found, invalid role id: " + rule.getRoleId());
            throw new BadRequestException("role.id", new LocalizableMessage("common.error.NotFound"));
        }
        rule.setRole(role);
    }

    private void resolveObjectCollection(AccessRule rule) {
        // A null result means the id matches no entity group, and the error is reported against
        // the field objectGroup.id.
        EntityGroup objectColl = entityGroupStore.getEntityGroupById(rule.getObjectCollectionId());
        if (objectColl == null) {
            LOGGER.error(
                    "access rule object group not found, invalid object group id: " + rule.getObjectCollectionId());
            throw new BadRequestException("objectGroup.id", new LocalizableMessage("common.error.NotFound"));
        }

        rule.setEntityGroup(objectColl);

    }

    private void resolvePrincipal(AccessRule rule, BasePrincipalDto principalDto) {
    	BasePrincipal principal = rule.getPrincipal();
    	
        if (principal == null) {
            LOGGER.error("access rule principal is null");
            // principalDto names the field when present; a null principal dto falls back to a
            // generic field name so both cases end in the same exception.
            throw new BadRequestException(principalDto == null ? "principal"
                    : principalDto.getPrincipalTypeString() + "Principal", 
            		new LocalizableMessage("common.error.IsNull"));
        }

        BasePrincipal resolvedPrincipal = null;

        try {
            // The factory result replaces the principal that came from conversion.
            resolvedPrincipal = accessRulePrincipalFactory.getPrincipalForAccessRule(rule, principalDto);
        } catch (DataAccessException e) {
            LOGGER.error("Error resolving principal for access rule: " + e);
            // A DataAccessException from the factory becomes an UnrecoverableSystemException, so
            // callers of resolve see a system error instead of the checked data exception.
            throw new UnrecoverableSystemException("rbac.error.accessrule.principal.ResolutionFailed");
        }

        rule.setPrincipal(resolvedPrincipal);
    }

    /**
     * Tells whether an access rule configuration exists in the database or not
     * 
     * @param rule
     * @return
     * @throws DataAccessException
     */
    public boolean accessConfigurationExists(AccessRule rule) throws DataAccessException {

        // Capacity 3 fits the three search keys put below.
        Map<AccessRuleSearchParams, Object> searchParams = new HashMap<>(3);

        searchParams.put(AccessRuleSearchParams.ROLE, rule.getRoleId());
        searchParams.put(AccessRuleSearchParams.PRINCIPAL, rule.getPrincipalId());
        searchParams.put(AccessRuleSearchParams.ENTITYGROUP, rule.getObjectCollectionId());

        // The search matches on all three ids together, so a rule that shares only some of them is
        // not returned.
        List<AccessRule> list = accessRuleDao.searchRules(searchParams);

        if (list.isEmpty()) {
            return false;
        } else {
            AccessRule existingRule = list.get(0);
            // Only the first match is compared. For an update of rule 7 whose only match is rule 7
            // itself, the ids are equal and the result is false. For a create, the rule id is
            // null, equals(null) is false, and any match counts as a duplicate.
            return !existingRule.getRuleId().equals(rule.getRuleId());
        }
    }

}
