/*
 * Declares the persistence operations on access rules: lookup by id or by member name and type,
 * create, update, delete, and search by a map of criteria.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.rbac.util.AccessRuleSearchParams;
import com.cyvira.security.rbac.model.AccessRule;

import java.util.List;
import java.util.Map;

public interface AccessRuleDao {

    AccessRule findRule(Integer ruleId);

    AccessRule findByMemberNameAndType(String memberName, String memberType);

    AccessRule createRule(AccessRule ruleEntity);

    AccessRule updateRule(AccessRule accessRule);

    List<AccessRule> searchRules(Map<AccessRuleSearchParams, Object> searchParams);

    void deleteRule(AccessRule accessRule);
}
