/*
 * Holds the JSON:API type names used by this client's resources; GroupPrincipalDto and
 * HostPrincipalDto pass these constants to @Type, so a change here changes the type they read and
 * write.
 */
package com.cyvira.accesscontrolclient.dto;

/**
 * Provides a list of resource names of auth and auth client application.
 */
public class AccessControlClientResourceType {
	public static final String ACCESS_CACHE = "accessCache";
	public static final String ACCESS_CHECK_TYPE = "checkAccess";

	public static final String ACCESS_DEFINITION = "accessDefinition";
	public static final String GROUP_PRINCIPAL = "groupPrincipal";
	public static final String HOST_PRINCIPAL = "hostPrincipal";
	public static final String MANAGED_OBJECT = "managedObject";
	public static final String MANAGED_OBJECT_UPDATE_TYPE = "managedObjectUpdate";
	public static final String OBJECT_REGISTRATION_DATA = "objectRegistrationData";
	public static final String OBJECT_TYPE = "accessControlObjectType";
	public static final String OPERATION = "accessControlOperation";
	public static final String ROLE = "accessControlRole";
	public static final String RULE = "accessControlRule";
	public static final String USER_PRINCIPAL = "userPrincipal";
	public static final String OBJECT_MIGRATION = "objectMigration";
	public static final String OPERATION_MIGRATION = "operationMigration";

}
