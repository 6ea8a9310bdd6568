/*
 * JPA-backed PermissionStore that reads NBUPermission entities through the entity manager
 * inherited from BaseDao. It loads all permissions, finds one by primary key or by exact name, and
 * checks existence by id. Name lookup logs an error and returns null when its query fails, while
 * id lookup returns null for a missing row.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.NBUPermission;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

/**
 * Default implementation of persistence of permissions.
 *
 */
@Component
public class DefaultPermissionStore
        extends BaseDao
        implements PermissionStore {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultPermissionStore.class);

    @Override
    public Set<NBUPermission> getPermissions() {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<NBUPermission> cq = cb.createQuery(NBUPermission.class);
        Root<NBUPermission> rootEntry = cq.from(NBUPermission.class);
        CriteriaQuery<NBUPermission> all = cq.select(rootEntry);

        TypedQuery<NBUPermission> allQuery = getEntityManager().createQuery(all);
        return new HashSet<NBUPermission>(allQuery.getResultList());
    }

    @Override
    public NBUPermission getPermissionById(Integer id) {
        // EntityManager.find returns null when no permission has this primary key.
        return getEntityManager().find(NBUPermission.class, id);
    }

    @Override
    public NBUPermission getPermissionByName(String name) {
        // A null, empty or whitespace-only name fails here with IllegalArgumentException; this
        // check is outside the try, so the catch below does not handle it.
        Validate.isTrue(StringUtils.isNotBlank(name), "permission name is required.");
        NBUPermission permission = null;
        TypedQuery<NBUPermission> query;

        try {
            CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
            CriteriaQuery<NBUPermission> criteriaQuery = criteriaBuilder
                    .createQuery(NBUPermission.class);
            Root<NBUPermission> from = criteriaQuery.from(NBUPermission.class);
            criteriaQuery.where(criteriaBuilder.equal(from.get("permissionName"), name));
            query = getEntityManager().createQuery(criteriaQuery);

            // getSingleResult throws when no row matches or when several do; the catch turns both
            // cases into a logged error and a null result.
            permission = query.getSingleResult();
        } catch (Exception e) {
            LOGGER.error("Permission with name " + name + " not found.", e);
        }

        return permission;
    }

    @Override
    public Boolean permissionExists(NBUPermission perm) {
        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<NBUPermission> cq = criteriaBuilder.createQuery(NBUPermission.class);
        Root<NBUPermission> permDetails = cq.from(NBUPermission.class);
        // Only the id is compared, and the name is not checked, unlike CachedPermissionStore's
        // version; perm must be non-null because its id is read directly.
        cq.where(criteriaBuilder.equal(permDetails.get("permissionId"), perm.getPermissionId()));
        TypedQuery<NBUPermission> query = getEntityManager().createQuery(cq);
        List<NBUPermission> resultList = query.getResultList();

        // One or more matching rows counts as existing.
        if (resultList == null || resultList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
