package com.cyvira.security.rbac.decision.resolver;

import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.List;

/**
 * The interface PermissionHierarchyResolver, which contains methods to fetch the implied and implied by permissions for a permission.
 */
public interface PermissionHierarchyResolver {


	/**
	 * Gets the permissions which are implied by input permission.
	 *
	 * @param permission the permission
	 * @return the list of implied permissions
	 */
	List<String> getImplied(String permission);


	/**
	 * Gets the permissions by which input permission is implied.
	 *
	 * @param permission the permission
	 * @return the list of implied by permissions
	 */
	List<String> getImpliedBy(String permission);

	/**
	 * Gets the collection ids for which permission is present
	 * @param authContext the {@code NBUAuthorizationContext} of logged in user.
	 * @param permission for which collectionIds are requested
	 * @return the list of collection Ids
	 *
	 */
	List<String> getCollectionIdsForPermission (NBUAuthorizationContext authContext, String permission);

	/**
	 * Parses and validates the permission string as per the standards and returns the {@code Permission} object.
	 *
	 * @param permString the permission string
	 * @return the permission
	 */
	Permission parsePermission(String permString);
}
