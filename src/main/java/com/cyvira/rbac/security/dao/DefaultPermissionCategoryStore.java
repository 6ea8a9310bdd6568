/*
 * Loads every PermissionCategory with an unrestricted criteria select and returns the rows in a
 * new HashSet. Each call queries the database again; nothing is cached.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.PermissionCategory;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Component;

/**
 * Default implementation of persistence of permission categories.
 *
 */
@Component
public class DefaultPermissionCategoryStore
        extends BaseDao
        implements PermissionCategoryStore {

    @Override
    public Set<PermissionCategory> getPermissionCategories() {
        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<PermissionCategory> criteriaQuery = criteriaBuilder
                .createQuery(PermissionCategory.class);

        Root<PermissionCategory> rootEntry = criteriaQuery.from(PermissionCategory.class);
        // Selecting the root with no where clause returns every row of the entity.
        CriteriaQuery<PermissionCategory> all = criteriaQuery.select(rootEntry);

        TypedQuery<PermissionCategory> allQuery = getEntityManager().createQuery(all);
        // Copying into a HashSet removes entries that are equal under PermissionCategory's equals
        // and hashCode and drops any query order.
        return new HashSet<PermissionCategory>(allQuery.getResultList());
    }
}
