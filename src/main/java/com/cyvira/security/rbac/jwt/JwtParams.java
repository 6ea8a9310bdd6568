package com.cyvira.security.rbac.jwt;

import java.util.List;
import java.util.Map;

/**
 * JwtParams interface providing access to the fields required for building Jwt.
 *
 */
public interface JwtParams extends JwtData{

	/**
	 * Entity list value meaning the permission is not scoped to particular entity groups.
	 */
	public static final String NO_ENTITY_GROUPS = "*";
	
	/**
	 * Is User has default user permission 
	 */
	public static final String USR_DEFAULT_ACCESS_PERMISSION = "DefaultUserAccess";

	/**
	 * RootAdminAccess is a special permission reserved for Root/Admin User.
	 */
	public static final String ROOT_ADMIN_ACCESS_PERMISSION = "RootAdminAccess";
	
	/**
	 * MachineAccess is a special permission reserved for Machines.
	 */
	public static final String MACHINE_ACCESS_PERMISSION = "MachineAccess";
	
	/**
	 * IntraWebappAccess is a special permission reserved for intra-webapp communication.
	 */
	public static final String INTRA_WEBAPP_PERMISSION = "IntraWebappAccess";
    
	public Long getExpiry();

	public String getBaseToken();

	public boolean isAdmin();

	public boolean isCert();

	/**
	 * Returns subject for JWT doc.
	 * @return subject
	 */
	public String getSubject();

	public JwtType getType();

	/**
	 * Returns Authorization Context for JWT doc. Format:
	 * {permission1: [entity1, entity2,...], permission2: [...,...], ...}
	 * @return authorization context map
	 */
	public Map<String, ?> getAuthorizationContext();
	
	public List<Integer> getRoles();

}
