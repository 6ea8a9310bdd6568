/*
 * Holds string identifiers for the resource kinds used by access control: roles, operations,
 * access definitions, and user and group principals.
 */
package com.cyvira.accesscontrol.dto;

public class AccessControlResourceTypes
{
    public static final String ROLE_TYPE = "accessControlRole";
    public static final String OPERATION_TYPE = "accessControlOperation";
    public static final String ACCESS_DEFINITION = "accessDefinition";
    public static final String USER_PRINCIPAL_TYPE = "userPrincipal";
    public static final String GROUP_PRINCIPAL_TYPE = "groupPrincipal";
}
