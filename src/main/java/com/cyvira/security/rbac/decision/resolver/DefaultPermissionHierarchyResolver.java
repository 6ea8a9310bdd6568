/*
 * Works out which permission strings imply one another, from a fixed custom map plus a prefix
 * order of MANAGE over ADD over VIEW on the same suffix. getImplied walks this downward and
 * getImpliedBy upward, using a reverse map built once from the custom map when the instance is
 * created. getCollectionIdsForPermission uses getImpliedBy to collect the ids that the auth
 * context grants under any permission covering the requested one. Strings that parsePermission
 * rejects get only themselves plus any custom entries.
 */
package com.cyvira.security.rbac.decision.resolver;

import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * The Class DefaultPermissionHierarchyResolver, which provides default implementation of {@code PermissionHierarchyResolver}.  <br>
 * It resolves the hierarchy amongst permissions
 */

@Component
public class DefaultPermissionHierarchyResolver implements PermissionHierarchyResolver{

	/**
	 * Maps a permission to the extra permissions it implies, beyond the prefix rules.
	 */
	private HashMap<String, Set<String>> customImpliedMap = new HashMap<String, Set<String>>();
	/**
	 * Inverse of customImpliedMap. It must be filled after the forward entries are added, which
	 * the initializer order below guarantees.
	 */
	private HashMap<String, Set<String>> customImpliedByMap;
	{
		customImpliedMap.put("MANAGE_SUBSCRIPTIONS", new HashSet<String>(Arrays.asList("VIEW_ASSETS")));
		customImpliedMap.put("VIEW_RECOVERYPOINT_DATA", new HashSet<String>(Arrays.asList("VIEW_RECOVERYPOINTS")));
		customImpliedMap.put("EXPIRE_RECOVERYPOINTS", new HashSet<String>(Arrays.asList("VIEW_RECOVERYPOINTS")));
		customImpliedByMap = new HashMap<String, Set<String>>();

		// Inversion example: MANAGE_SUBSCRIPTIONS→{VIEW_ASSETS} gives
		// VIEW_ASSETS→{MANAGE_SUBSCRIPTIONS}. VIEW_RECOVERYPOINTS collects both
		// VIEW_RECOVERYPOINT_DATA and EXPIRE_RECOVERYPOINTS.
		for(Map.Entry<String, Set<String>> entry: customImpliedMap.entrySet()) {
			String permission = entry.getKey();
			Set<String> impliedPermissions = entry.getValue();
			for(String impliedPermission: impliedPermissions) {
				if(customImpliedByMap.containsKey(impliedPermission)) {
					customImpliedByMap.get(impliedPermission).add(permission);
				}
				else {
					customImpliedByMap.put(impliedPermission, new HashSet<String>(Arrays.asList(permission)));
				}
			}
		}
	}

	/**
	{@inheritDoc}
	 *
	 */
	@Override
	public List<String> getImplied(String permissionString) {
		List<String> impliedPermissions = new ArrayList<String>();
		// The result always starts with the input itself. For MANAGE_SUBSCRIPTIONS it then adds
		// VIEW_ASSETS and the ADD and VIEW permissions with suffix SUBSCRIPTIONS.
		impliedPermissions.add(permissionString);
		if(customImpliedMap.containsKey(permissionString)) {
			impliedPermissions.addAll(customImpliedMap.get(permissionString));
		}

		Permission permission = null;
		try {
			permission = this.parsePermission(permissionString);
		} catch (IllegalArgumentException e) {
			// An unparsable string such as MachineAccess returns just [MachineAccess]. A null
			// input reaches split and throws NullPointerException, which this catch does not
			// handle.
			return impliedPermissions;
		}

		// EXPIRE and RESTORE prefixes add nothing beyond the custom entries.
		if(permission.getPrefix() == PermissionPrefix.MANAGE) {
			impliedPermissions.add(new Permission(PermissionPrefix.ADD, permission.getSuffix()).toString());
			impliedPermissions.add(new Permission(PermissionPrefix.VIEW, permission.getSuffix()).toString());
		}
		else if(permission.getPrefix() == PermissionPrefix.ADD) {
			impliedPermissions.add(new Permission(PermissionPrefix.VIEW, permission.getSuffix()).toString());
		}

		return impliedPermissions;
	}

	/**
	{@inheritDoc}
	 *
	 */
	@Override
	public List<String> getImpliedBy(String permissionString) {
		List<String> impliedByPermissions = new ArrayList<String>();
		impliedByPermissions.add(permissionString);
		if(customImpliedByMap.containsKey(permissionString)) {
			impliedByPermissions.addAll(customImpliedByMap.get(permissionString));
		}

		Permission permission = null;
		try {
			permission = this.parsePermission(permissionString);
		} catch (IllegalArgumentException e) {
			return impliedByPermissions;
		}

		// Mirrors getImplied: VIEW is covered by ADD and MANAGE, and ADD by MANAGE.
		if(permission.getPrefix() == PermissionPrefix.VIEW) {
			impliedByPermissions.add(new Permission(PermissionPrefix.ADD, permission.getSuffix()).toString());
			impliedByPermissions.add(new Permission(PermissionPrefix.MANAGE, permission.getSuffix()).toString());
		}
		else if(permission.getPrefix() == PermissionPrefix.ADD) {
			impliedByPermissions.add(new Permission(PermissionPrefix.MANAGE, permission.getSuffix()).toString());
		}

		return impliedByPermissions;
	}

	/**
	{@inheritDoc}
	 *
	 */
	@Override
	public List<String> getCollectionIdsForPermission(NBUAuthorizationContext authContext, String permission) {
		List<String> collectionIds = new ArrayList<String>();
		// A null context yields an empty list rather than an exception.
		if(authContext == null) {
			return collectionIds;
		}
		//Handling duplicate collectionIds by including them in Set
		Set<String> collectionIdSet = new HashSet<String>();

		List<String> impliedByPermissions = getImpliedBy(permission);
		for(String p: impliedByPermissions) {
			List<String> ids = authContext.getEntityGroupsByPermission().get(p);
			if(null != ids) {
				collectionIdSet.addAll(ids);
			}
		}
		// The HashSet removes ids granted under several permissions. The resulting list order is
		// not defined.
		collectionIds.addAll(collectionIdSet);
		return collectionIds;
	}

	/**
	{@inheritDoc}
	 *
	 */
	@Override
	public Permission parsePermission(String permissionString) {
		// A limit of 2 splits only at the first underscore: VIEW_RECOVERYPOINT_DATA gives prefix
		// VIEW and suffix RECOVERYPOINT_DATA. VIEW alone gives one token and is rejected, while
		// VIEW_ keeps an empty suffix and is accepted.
		String[] tokens = permissionString.split("_",2);
		if(tokens.length < 2) {
			throw new IllegalArgumentException("Delimiter not found in permission: "+ permissionString);
		}

		PermissionPrefix prefix = null;
		try {
			// valueOf is case-sensitive, so view_X is rejected as an invalid prefix.
			prefix = PermissionPrefix.valueOf(tokens[0]);
		}
		catch(IllegalArgumentException  e) {
			throw new IllegalArgumentException("Invalid prefix for permission: "+ permissionString, e);
		}

		String suffix = tokens[1];
		return new Permission(prefix, suffix);
	}
}
