/*
 * Reads the object-criterion strings of group members that belong to the given collection ids,
 * grouped by object type. getCollectionCriteria wraps its single type in a list and delegates to
 * getCollectionCriteriaByType. That method pre-fills an EnumMap with an empty list for each
 * requested type, runs the named query with both lists as parameters, and appends each returned
 * member's criterion under that member's type.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.EntityGroupMember;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class DefaultCollectionCriteriaDao implements CollectionCriteriaDao {
	private static final ILogger LOGGER = LoggerFactory.getLogger(TokenDAOImpl.class);

	@PersistenceContext
	private EntityManager entityManager;

	@Override
	public List<String> getCollectionCriteria(ObjectType objectType, List<Integer> collectionIds) {
		Map<ObjectType, List<String>> criteriaByType =
				getCollectionCriteriaByType(Arrays.asList(objectType), collectionIds);
		// The map was pre-filled with this type, so the result is a list even when nothing
		// matched.
		return criteriaByType.get(objectType);
	}

	@Override
	public Map<ObjectType, List<String>> getCollectionCriteriaByType(List<ObjectType> objectTypes,
			List<Integer> collectionIds) {
		String who = ":getCollectionCriteriaByType - ";
		Map<ObjectType, List<String>> criteriaByType = new EnumMap<>(ObjectType.class);
		for (ObjectType objectType : objectTypes) {
			criteriaByType.put(objectType, new ArrayList<>());
		}
		// read objectcriteria values from entitygroup objects
		Query namedQuery = entityManager.createNamedQuery("GroupMember.findByCollectionId");
		namedQuery.setParameter("objectTypes", objectTypes);
		namedQuery.setParameter("collectionIds", collectionIds);
		List<EntityGroupMember> groupMemberList = namedQuery.getResultList();
		// On a null result the caller still gets the map with its empty per-type lists.
		if (groupMemberList == null) {
			LOGGER.error(who + "getResultList() returned a null group member list");
			return criteriaByType;
		}
		LOGGER.debug(who + "group member list count = " + groupMemberList.size());
		for (EntityGroupMember member : groupMemberList) {
			// This relies on each returned member's type having been requested; a type outside
			// objectTypes would make get return null here.
			criteriaByType.get(member.getObjectType()).add(member.getObjectCriterion());
		}
		return criteriaByType;
	}

}
