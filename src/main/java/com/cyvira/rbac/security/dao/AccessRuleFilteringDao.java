/*
 * Wraps another AccessRuleDao and hides rules flagged internal from its read paths. findRule
 * returns null for an internal rule, and searchRules drops internal rules from the result. Member
 * lookup, create, update and delete go straight to the delegate without filtering. Because the
 * class is marked primary, Spring picks it over other AccessRuleDao candidates when one is
 * injected by type.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.rbac.util.AccessRuleSearchParams;
import com.cyvira.security.rbac.model.AccessRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Decorator for {@link AccessRuleDao} that adds filtering logic.
 *
 */
@Component
@Primary
public class AccessRuleFilteringDao
        implements AccessRuleDao {

    @Autowired
    private AccessRuleDao delegateAccessRuleDao;

    @Override
    public AccessRule findRule(Integer ruleId) {
        AccessRule accessRule = delegateAccessRuleDao.findRule(ruleId);
        // An internal rule is reported as not found, exactly like a missing one, so callers cannot
        // tell the two apart.
        if (accessRule != null && accessRule.isInternal()) {
            return null;
        }
        return accessRule;
    }

    @Override
    public AccessRule findByMemberNameAndType(String memberName, String principalType) {
        return delegateAccessRuleDao.findByMemberNameAndType(memberName, principalType);
    }

    @Override
    public AccessRule createRule(AccessRule accessRule) {
        return delegateAccessRuleDao.createRule(accessRule);
    }

    @Override
    public AccessRule updateRule(AccessRule accessRule) {
        return delegateAccessRuleDao.updateRule(accessRule);
    }

    @Override
    public List<AccessRule> searchRules(Map<AccessRuleSearchParams, Object> searchParams) {
        List<AccessRule> accessRules = delegateAccessRuleDao.searchRules(searchParams);
        // A new list is filled instead of removing from the delegate's result, so that list is
        // left unchanged; an empty search gives an empty list.
        List<AccessRule> filteredRules = new ArrayList<AccessRule>();
        for (AccessRule rule : accessRules) {
            if (!rule.isInternal()) {
                filteredRules.add(rule);
            }
        }

        return filteredRules;
    }

    @Override
    public void deleteRule(AccessRule accessRule) {
        delegateAccessRuleDao.deleteRule(accessRule);
    }
}
