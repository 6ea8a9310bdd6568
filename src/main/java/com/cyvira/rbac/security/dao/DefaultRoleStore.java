/*
 * JPA-backed RoleStore that works on Role entities through the entity manager inherited from
 * BaseDao. Reads cover all roles, lookup by id, lookup by exact name, and a case-insensitive name
 * existence check. Writes create, delete and update roles. Delete and update first reload the role
 * by id, throw IllegalArgumentException if it is missing, and then act on the managed instance
 * rather than on the argument.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.Role;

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
 * Default implementation of persistence of roles.
 *
 */
@Component
public class DefaultRoleStore
        extends BaseDao
        implements RoleStore {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRoleStore.class);

    @Override
    public Set<Role> getRoles() {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Role> cq = cb.createQuery(Role.class);
        Root<Role> rootEntry = cq.from(Role.class);
        CriteriaQuery<Role> all = cq.select(rootEntry);

        TypedQuery<Role> allQuery = getEntityManager().createQuery(all);
        // The HashSet removes roles that are equal under Role's equals and hashCode; each call
        // runs a fresh query.
        return new HashSet<>(allQuery.getResultList());
    }

    @Override
    public Role getRoleById(Integer roleId) {
        return getEntityManager().find(Role.class, roleId);
    }

    @Override
    public Role getRoleByName(String roleName) {
        Role role = null;
        Validate.isTrue(StringUtils.isNotBlank(roleName), "role name is required.");

        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Role> criteriaQuery = criteriaBuilder.createQuery(Role.class);
        Root<Role> from = criteriaQuery.from(Role.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("name"), roleName));
        TypedQuery<Role> query = getEntityManager().createQuery(criteriaQuery);
        // Nothing catches here: getSingleResult throws NoResultException when no role has this
        // exact name and NonUniqueResultException when several do, and both reach the caller.
        role = query.getSingleResult();

        return role;
    }

    @Override
    public boolean roleNameExistsIgnoreCase(String name) {
        Validate.isTrue(StringUtils.isNotBlank(name), "role name is required.");

        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Role> criteriaQuery = criteriaBuilder.createQuery(Role.class);
        Root<Role> from = criteriaQuery.from(Role.class);
        // The column is lowercased in the query and the argument in Java, so, for example, a check
        // for Admin matches a stored ADMIN.
        criteriaQuery.where(
                criteriaBuilder.equal(criteriaBuilder.lower(from.<String>get("name")), name.toLowerCase()));
        TypedQuery<Role> query = getEntityManager().createQuery(criteriaQuery);
        List<Role> roles = query.getResultList();
        boolean roleExists = true;

        if (roles == null || roles.isEmpty()) {
            // roles is empty so no role with the given name exists.
            roleExists = false;
        }

        return roleExists;
    }

    @Override
    public void createRole(Role role) {
        Validate.isTrue(role != null, "role is required.");

        // No flush follows persist, so database errors may surface only at the next flush or at
        // commit.
        getEntityManager().persist(role);
    }

    @Override
    public void deleteRole(Role role) {
        Validate.notNull(role, "role is required.");
        Role existingRole = getRoleById(role.getRoleId());

        if (existingRole == null) {
            throw new IllegalArgumentException("Role not found for id:[" + role.getRoleId() + "]");
        }

        // The instance loaded by getRoleById is removed, so an argument that carries only the id
        // is enough.
        getEntityManager().remove(existingRole);
    }

    @Override
    public void updateRole(Role role) {
        Validate.isTrue(role != null, "Can not update a null role");
        Role existingRole = getRoleById(role.getRoleId());

        if (existingRole == null) {
            throw new IllegalArgumentException("no identity found for RoleID:[" + role.getRoleId() + "]");
        }
        // Only name, permissions, description and access rules are copied onto the loaded role;
        // its other fields keep their stored values.
        existingRole.setName(role.getName());
        existingRole.setPermissions(role.getPermissions());
        existingRole.setDescription(role.getDescription());
        existingRole.setAccessRules(role.getAccessRules());

        getEntityManager().persist(existingRole);
        // flush sends the update to the database now, so database errors surface within this call.
        getEntityManager().flush();
    }
}
