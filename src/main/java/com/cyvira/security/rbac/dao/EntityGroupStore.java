/*
 * Contract for reading and writing entity groups and their criterion members. The implementation
 * shown returns null for lookups that miss, and throws DataAccessException from delete and update
 * when the group's id has no row.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.exception.DataAccessException;
import com.cyvira.security.rbac.model.EntityGroup;
import com.cyvira.security.rbac.model.EntityGroupMember;

import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public interface EntityGroupStore {

	Set<EntityGroup> getEntityGroups();

	EntityGroup getEntityGroupById(Integer id);

	EntityGroup getEntityGroupByName(String name);
	
	/**
	 * Case-insensitive check on the group name.
	 */
	boolean entityGroupNameExistsIgnoreCase(String name);

	void createEntityGroup(EntityGroup entityGroup);

	void deleteEntityGroup(EntityGroup id) throws DataAccessException;

	void updateEntityGroup(EntityGroup entityGroup) throws DataAccessException;

	// get all entitygroup members for all groups
	Set<EntityGroupMember> getEntityGroupMembers();

}
