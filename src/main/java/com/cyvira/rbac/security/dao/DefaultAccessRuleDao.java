/*
 * JPA-backed AccessRuleDao that uses the entity manager inherited from BaseDao. Create and delete
 * flush at once, so database errors surface inside the call. Update loads the managed rule by id,
 * copies the editable fields onto it and persists it. searchRules turns each map entry into an
 * equality predicate on the attribute named by the key and ANDs the predicates together.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.rbac.util.AccessRuleSearchParams;
import com.cyvira.security.rbac.model.AccessRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Component
public class DefaultAccessRuleDao
        extends BaseDao
        implements AccessRuleDao {

    @Override
    public AccessRule findRule(Integer ruleId) {
        // Validate.isTrue throws IllegalArgumentException for a null id before the entity manager
        // is used.
        Validate.isTrue(ruleId != null, "Rule ID is required.");
        return getEntityManager().find(AccessRule.class, ruleId);
    }

    @Override
    public AccessRule findByMemberNameAndType(String memberName, String memberType) {
        return null;
    }

    @Override
    public AccessRule createRule(AccessRule accessRule) {
        Validate.isTrue(accessRule != null, "Access rule is required.");

        getEntityManager().persist(accessRule);
        getEntityManager().flush();
        return accessRule;
    }

    @Override
    public AccessRule updateRule(AccessRule accessRule) {
        Validate.isTrue(accessRule != null, "Can not update a null access rule");
        // Reloading the stored rule means only description, principal, role and entity group are
        // taken from the argument; its other fields keep their stored values.
        AccessRule existingRule = findRule(accessRule.getRuleId());

        if (existingRule == null) {
            throw new IllegalArgumentException("No access rule found for ruleId: [" + accessRule.getRuleId() + "]");
        }
        existingRule.setDescription(accessRule.getDescription());
        existingRule.setPrincipal(accessRule.getPrincipal());
        existingRule.setRole(accessRule.getRole());
        existingRule.setEntityGroup(accessRule.getEntityGroup());

        getEntityManager().persist(existingRule);
        return existingRule;
    }

    @Override
    public List<AccessRule> searchRules(Map<AccessRuleSearchParams, Object> searchParams) {
        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<AccessRule> criteriaQuery = criteriaBuilder.createQuery(AccessRule.class);
        Root<AccessRule> accessRule = criteriaQuery.from(AccessRule.class);

        // A null map adds no where clause, so every access rule is returned; an empty map gives
        // the same result because no predicates are added.
        if (searchParams != null) {
            // the predicates to add to the where clause
            List<Predicate> predicates = createPredicateList();

            for (Map.Entry<AccessRuleSearchParams, Object> entry : searchParams.entrySet()) {
                // Each entry becomes attribute = value on the attribute named by getParamName();
                // for example, two entries produce a = x AND b = y, because where() combines its
                // predicates with AND.
                predicates.add(
                        criteriaBuilder.equal(accessRule.get(entry.getKey().getParamName()), entry.getValue())
                );
            }
            criteriaQuery.where(predicates.toArray(new Predicate[predicates.size()]));
        }

        TypedQuery<AccessRule> query = getEntityManager().createQuery(criteriaQuery);

        return query.getResultList();
    }

    /**
     * Protected factory for the predicate list, so a subclass can supply its own list before the
     * entries are appended.
     */
    protected List<Predicate> createPredicateList() {
        return new ArrayList<Predicate>();
    }

    @Override
    public void deleteRule(AccessRule accessRule) {
        Validate.isTrue(accessRule != null, "Access rule is required");
        // remove acts on a managed instance, and flush pushes the delete to the database within
        // this call.
        getEntityManager().remove(accessRule);
        getEntityManager().flush();
    }
}
