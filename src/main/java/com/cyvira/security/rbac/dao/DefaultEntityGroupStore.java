/*
 * JPA store for entity groups and their criterion members. Reads build Criteria API queries or
 * call find by primary key. Writes point each member back at its owning group before persisting.
 * Delete and update first load the managed group through getEntityGroupById and throw
 * DataAccessException when no row has that id.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.DataAccessException;
import com.cyvira.security.rbac.model.EntityGroup;
import com.cyvira.security.rbac.model.EntityGroupMember;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Component
public class DefaultEntityGroupStore implements EntityGroupStore {
	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultEntityGroupStore.class);

	@PersistenceContext
	private EntityManager entityManager;

	@Override
	public Set<EntityGroup> getEntityGroups() {
		CriteriaBuilder cb = entityManager.getCriteriaBuilder();
		CriteriaQuery<EntityGroup> cq = cb.createQuery(EntityGroup.class);
		Root<EntityGroup> rootEntry = cq.from(EntityGroup.class);
		CriteriaQuery<EntityGroup> all = cq.select(rootEntry);

		TypedQuery<EntityGroup> allQuery = entityManager.createQuery(all);
		// Copying into a HashSet drops the query's order, and entries equal under
		// EntityGroup.equals collapse into one.
		return new HashSet<EntityGroup>(allQuery.getResultList());
	}

	@Override
	public EntityGroup getEntityGroupById(Integer id) {
		// Validate.notNull throws NullPointerException for a null id.
		Validate.notNull(id, "Collection member Id is required");

		// find returns null when no group has this id.
		return entityManager.find(EntityGroup.class, id);
	}

	@Override
	public EntityGroup getEntityGroupByName(String name) {
		Validate.notEmpty(name, "Entity Group member name is required");
		EntityGroup entityGroup = null;
		try {
			CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
			CriteriaQuery<EntityGroup> criteriaQuery = criteriaBuilder.createQuery(EntityGroup.class);
			Root<EntityGroup> from = criteriaQuery.from(EntityGroup.class);
			// This is an exact, case-sensitive match on the objectGroupName attribute.
			criteriaQuery.where(criteriaBuilder.equal(from.get("objectGroupName"), name));
			TypedQuery<EntityGroup> query = entityManager.createQuery(criteriaQuery);
			entityGroup = query.getSingleResult();
		} catch (NoResultException e) {
			LOGGER.error("Entity Group member with name " + name + " not found.", e);
		}
		return entityGroup;
	}

	@Override
	public boolean entityGroupNameExistsIgnoreCase(String name) {
		Validate.isTrue(StringUtils.isNotBlank(name), "Entity Group member name is required");
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<EntityGroup> criteriaQuery = criteriaBuilder.createQuery(EntityGroup.class);
		Root<EntityGroup> from = criteriaQuery.from(EntityGroup.class);
		// Both sides are lowercased, so "Admins" matches a stored "ADMINS".
		criteriaQuery.where(criteriaBuilder.equal(criteriaBuilder.lower(from.get("objectGroupName")), name.toLowerCase()));
		TypedQuery<EntityGroup> query = entityManager.createQuery(criteriaQuery);
		List<EntityGroup> entityGroups = query.getResultList();
		// The result is true only when at least one row matched.
		boolean entityGroupExists = true;
		if (entityGroups == null || entityGroups.isEmpty()) {
			entityGroupExists = false;
		}
		return entityGroupExists;
	}

	@Override
	public void createEntityGroup(EntityGroup entityGroup) {
		Validate.notNull(entityGroup, "Object Group is required.");
		
		// Each member gets its group reference set to this instance before persist, so the stored
		// member rows point at the new group.
		for (EntityGroupMember member : entityGroup.getObjectGroupCriteria()) {
			member.setEntityGroup(entityGroup);
		}
		
		entityManager.persist(entityGroup);
	}

	@Override
	public void deleteEntityGroup(EntityGroup entityGroup) throws DataAccessException {
		Validate.notNull(entityGroup, "Object Group is required.");
		// Re-reading by id yields a managed instance; EntityManager.remove rejects detached
		// entities with IllegalArgumentException.
		EntityGroup existingEntityGroup = getEntityGroupById(entityGroup.getObjectGroupId());
		if (existingEntityGroup == null) {
			throw new DataAccessException("Object group not found: " + entityGroup.getObjectGroupId());
		}
		entityManager.remove(existingEntityGroup);
	}

	@Override
	public void updateEntityGroup(EntityGroup entityGroup) throws DataAccessException {
		EntityGroup existingEntityGroup = getEntityGroupById(entityGroup.getObjectGroupId());
		Set<EntityGroupMember> criteriaSet = new HashSet<>();
		if (existingEntityGroup == null) {
			throw new DataAccessException("Object group not found: " + entityGroup.getObjectGroupId());
		}
		// The name and description are copied onto the managed group, so the caller's instance is
		// never merged itself.
		existingEntityGroup.setObjectGroupName(entityGroup.getObjectGroupName());
		existingEntityGroup.setObjectGroupDescription(entityGroup.getObjectGroupDescription());
		// Clearing each criterion id makes it a new member row. Linking it to the managed group
		// lets the set built here replace the group's criteria as a whole.
		for (EntityGroupMember criteria : entityGroup.getObjectGroupCriteria()) {
			criteria.setCriterionId(null);
			criteria.setEntityGroup(existingEntityGroup);
			criteriaSet.add(criteria);
		}
		existingEntityGroup.setObjectGroupCriteria(criteriaSet);

		// persist
		entityManager.persist(existingEntityGroup);
		// Flushing writes the changes to the database within this call, so constraint errors
		// surface here and not at commit.
		entityManager.flush();
	}

	@Override
	public Set<EntityGroupMember> getEntityGroupMembers() {
		CriteriaBuilder cb = entityManager.getCriteriaBuilder();
		CriteriaQuery<EntityGroupMember> cq = cb.createQuery(EntityGroupMember.class);
		Root<EntityGroupMember> rootEntry = cq.from(EntityGroupMember.class);
		CriteriaQuery<EntityGroupMember> all = cq.select(rootEntry);
		TypedQuery<EntityGroupMember> allQuery = entityManager.createQuery(all);
		// Returns members across all groups, deduplicated by EntityGroupMember equality.
		return new HashSet<EntityGroupMember>(allQuery.getResultList());
	}
}
