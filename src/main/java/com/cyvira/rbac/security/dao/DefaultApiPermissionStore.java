/*
 * Reads every ApiPermission row with an unrestricted criteria select and returns the rows in a new
 * HashSet. Rows that compare equal under ApiPermission's equals and hashCode collapse into one
 * entry.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.ApiPermission;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Component;

/**
 * Default implementation of persistence of api permissions.
 *
 */
@Component
public class DefaultApiPermissionStore
        extends BaseDao
        implements ApiPermissionStore {

    @Override
    public Set<ApiPermission> getApiPermissions() {

        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<ApiPermission> cq = cb.createQuery(ApiPermission.class);
        Root<ApiPermission> rootEntry = cq.from(ApiPermission.class);
        CriteriaQuery<ApiPermission> all = cq.select(rootEntry);

        TypedQuery<ApiPermission> allQuery = getEntityManager().createQuery(all);
        // Each call runs the query again and builds a fresh set; nothing is cached here.
        return new HashSet<ApiPermission>(allQuery.getResultList());
    }
}
