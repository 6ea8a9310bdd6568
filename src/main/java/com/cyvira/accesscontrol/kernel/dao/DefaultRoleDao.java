/*
 * Reads and updates roles through the JPA entity manager, but routes role creation and deletion
 * through the object registration service instead of writing them directly. createRole and
 * deleteRole build registration data from the role's namespace, get a callback for that role from
 * a Spring ObjectProvider, and pass both to register or unregister. They then throw the callback's
 * stored exception, or return the role it reports as created. Updates load the managed entity by
 * id, copy selected fields onto it and flush. createRoleInternal and deleteRoleInternal each run a
 * single persist or remove in a new transaction.
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.hibernate.query.Query;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default implementation to perform CRUD operations for {@link Role} entity.
 */
@Component
public class DefaultRoleDao implements RoleDao
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRoleDao.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private ObjectRegistrationService objectRegistrationService;

    /**
     * The getObject(role) calls below pass the role as an explicit construction argument for the
     * callback bean.
     */
    @Autowired
    private ObjectProvider<RoleRegistrationCallback> registrationCallbackProvider;

    @Autowired
    private ObjectProvider<RoleRemovalCallback> removalCallbackProvider;

    /**
     * Returns a lazily read Hibernate result stream over all roles in no particular order; the
     * caller should close it so the underlying results are released.
     */
    @Override
    public Stream<Role> getRoles()
    {
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<Role> cq = cb.createQuery(Role.class);
        Root<Role> rootEntry = cq.from(Role.class);
        CriteriaQuery<Role> all = cq.select(rootEntry);
        TypedQuery<Role> allQuery = entityManager.createQuery(all);
        Query<Role> hibernateQuery = allQuery.unwrap(Query.class);
        return hibernateQuery.getResultStream();
    }

    @Override
    public Optional<Role> getRoleById(int id)
    {
        // The lookup is by primary key, and the result is empty when no row has that id.
        Role role = entityManager.find(Role.class, id);
        if (role == null)
        {
            return Optional.empty();
        }
        return Optional.of(role);
    }

    @Override
    public Optional<Role> getRoleByName(String name)
    {
        // A null or blank name fails here with IllegalArgumentException. The match is exact, and
        // if several rows share the name, the first one the unordered query returns is used.
        Validate.isTrue(StringUtils.isNotBlank(name), "Role name is required.");
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Role> criteriaQuery = criteriaBuilder.createQuery(Role.class);
        Root<Role> from = criteriaQuery.from(Role.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("name"), name));
        TypedQuery<Role> query1 = entityManager.createQuery(criteriaQuery);
        List<Role> roles = query1.getResultList();
        if (roles.isEmpty())
        {
            return Optional.empty();
        }
        return Optional.of(roles.get(0));
    }

    /**
     * Creates new role. The provided role must have {@link Role#name} set. Other properties are optional.
     * If there is already a role with the same name in the database a {@link ConflictingRequestException} is thrown.
     */
    @Override
    public synchronized Role createRole(Role role) throws ConflictingRequestException
    {
        // The name check runs under this bean's lock, because createRole and deleteRole are both
        // synchronized, so concurrent calls on this bean run one at a time. The lock does not
        // reach other instances or processes.
        Optional<Role> existingRole = getRoleByName(role.getName());
        if (existingRole.isPresent())
        {
            throw new ConflictingRequestException("name",
                    new LocalizableMessage("common.error.AlreadyExists"));
        }

        // A fresh random UUID is assigned before registration, replacing any value the caller set.
        role.setUuid(UUID.randomUUID());

        // Registration is keyed by the role's namespace and typed as a role object.
        ObjectRegistrationDataDto roleRegistrationData = new ObjectRegistrationDataDto
                .Builder(role.getNamespace())
                .objectType(AccessControlNamespaces.ROLE_OBJECT_TYPE)
                .build();

        RoleRegistrationCallback roleRegistrationCallback = registrationCallbackProvider.getObject(role);

        objectRegistrationService.register(roleRegistrationData, roleRegistrationCallback);

        // The callback records the outcome of register. On failure its stored exception is thrown;
        // otherwise the role the callback reports as created is returned rather than the argument.
        if (!roleRegistrationCallback.success())
        {
            throw roleRegistrationCallback.getException();
        }
        return roleRegistrationCallback.getCreatedRole();
    }

    /**
     * Updates the name, description and principals of the role. An exception is thrown if the role is not present
     * in the database.
     */
    @Override
    public void updateRole(Role role) throws NotInRepositoryException
    {
        // Only the name, description and principals are copied onto the managed entity; other
        // fields of the argument are ignored. The id must match an existing row or
        // NotInRepositoryException is thrown.
        Validate.isTrue(null != role, "Can not update a null role.");
        Role existingRole = getRoleByIdOrThrow(role.getId());
        existingRole.setName(role.getName());
        existingRole.setDescription(role.getDescription());
        existingRole.setPrincipals(role.getPrincipals());
        // The entity is already managed, so flush is what writes the changes now. Constraint
        // errors therefore surface in this call rather than at commit.
        entityManager.persist(existingRole);
        entityManager.flush();
    }

    /**
     * Updates the role principal relation. An exception is thrown if the role is not present in the database.
     */
    @Override
    public Role updateRolePrincipalRelation(Role role) throws NotInRepositoryException
    {
        Validate.isTrue(null != role, "Can not update a null role.");
        Role existingRole = getRoleByIdOrThrow(role.getId());
        // This is the same as updateRole but changes only the principals, and it returns the
        // managed entity so callers see its flushed state.
        existingRole.setPrincipals(role.getPrincipals());
        entityManager.persist(existingRole);
        entityManager.flush();
        return existingRole;
    }

    /**
     * Deletes the provided role. An exception is thrown if the role is not present in the database.
     *
     * @param role Role to delete
     * @throws NotInRepositoryException if role is not present in database
     */
    @Override
    public synchronized void deleteRole(Role role) throws NotInRepositoryException
    {
        // Existence is checked first, so a missing role fails with NotInRepositoryException before
        // any unregistration starts. The callback receives the managed entity, while the
        // unregistration data uses the namespace of the argument.
        Role existingRole = getRoleByIdOrThrow(role.getId());

        ObjectRegistrationDataDto roleRemovalData = new ObjectRegistrationDataDto.Builder(role.getNamespace()).build();
        RoleRemovalCallback roleRemovalCallback = removalCallbackProvider.getObject(existingRole);
        objectRegistrationService.unregister(roleRemovalData, roleRemovalCallback);
        if (!roleRemovalCallback.success())
        {
            throw roleRemovalCallback.getException();
        }
    }

    /**
     * Removes the role in a new transaction, suspending any transaction the caller holds, so the
     * removal commits or rolls back on its own.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
     void deleteRoleInternal(Role role)
    {
        entityManager.remove(role);
    }

    /**
     * Persists the role in a new transaction, apart from any caller transaction, and returns the
     * same instance.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    Role createRoleInternal(Role role)
    {
        entityManager.persist(role);
        return role;
    }

    /**
     * Shared lookup for the update and delete paths; it logs and throws NotInRepositoryException
     * when no role has the id.
     */
    private Role getRoleByIdOrThrow(int roleId) throws NotInRepositoryException
    {
        Optional<Role> existingRole = getRoleById(roleId);
        if (!existingRole.isPresent())
        {
            LOGGER.error("Role not found for id [" + roleId + "].");
            throw new NotInRepositoryException();
        }
        return existingRole.get();
    }
}
