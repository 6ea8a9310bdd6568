/*
 * Supplies registration data for an MSSQL administrator role. getRole returns the role's name and
 * description keys, and getGrants returns eight access definitions that refer to the role by that
 * same name key. Each grant pairs one namespace with the operations allowed on it, ranging from
 * full management of MSSQL assets, credentials and protection plans down to view-only access to
 * jobs, trusted servers and storage. No input or state affects the result, so every call builds a
 * fresh list with the same content.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MssqlAdminRoleTemplateData {

	public static RoleRegistrationData getRole() {
		// This name key appears again in all eight grants as the role reference, so renaming the
		// role means changing nine strings in this file.
		RoleRegistrationData mssqlAdministrator = new RoleRegistrationData(
				"accesscontrol.data.role.MSSQLAdministrator.name",
				"accesscontrol.data.role.MSSQLAdministrator.description",
				true);
		return mssqlAdministrator;
	}

	public static List<AccessDefinitionRegistrationData> getGrants() {

		// Thirteen operations: the five root ones plus eight MSSQL-specific ones covering
		// protection, four kinds of recovery, discovery of databases and availability groups, and
		// credential validation on instances.
		AccessDefinitionRegistrationData assetMssqlAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("ASSETS", "MSSQL"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(
					RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
					new Namespace("OPERATIONS", "MSSQL", "PROTECT"),
					new Namespace("OPERATIONS", "MSSQL", "RECOVER"),
					new Namespace("OPERATIONS", "MSSQL", "ALT_RECOVER"),
					new Namespace("OPERATIONS", "MSSQL", "OVERWRITE_RECOVER"),
					new Namespace("OPERATIONS", "MSSQL", "INSTANT_ACCESS_RECOVER"),
					new Namespace("OPERATIONS", "MSSQL", "DATABASE", "DISCOVER"),
					new Namespace("OPERATIONS", "MSSQL", "AVAILABILITY_GROUP", "DISCOVER"),
					new Namespace("OPERATIONS", "MSSQL", "INSTANCE", "VALIDATE_CREDENTIAL")),
				Propagation.OBJECT_AND_CHILDREN);

		// Credentials get full management plus the assignable operation, matching the credential
		// grants in the other administrator templates.
		AccessDefinitionRegistrationData mssqlCredentialsAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("CREDENTIALS"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(
					RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
					new Namespace("OPERATIONS", "MANAGE", "CREDENTIALS", "ASSIGNABLE")),
				Propagation.OBJECT_AND_CHILDREN);

		// Jobs, trusted master servers and both storage namespaces get view only.
		AccessDefinitionRegistrationData mssqlManageJobsAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("MANAGE", "JOBS"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);

		AccessDefinitionRegistrationData mssqlManageServersTrustedAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("MANAGE", "SERVERS", "TRUSTED-MASTER-SERVERS"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);

		// Nine operations; unlike the Kubernetes template, this grant also delegates the TLOG
		// schedule attributes.
		AccessDefinitionRegistrationData mssqlProtectionPlanAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("PROTECTION", "PROTECTION_PLAN"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(
					RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
					new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "SUBSCRIBE"),
					new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_POLICY_ATTRIBUTES"),
					new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_FULL_INCR_ATTRIBUTES"),
					new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_TLOG_ATTRIBUTES")),
				Propagation.OBJECT_AND_CHILDREN);

		// On roles, this grant allows viewing and assign-access, with no add, update or delete.
		AccessDefinitionRegistrationData mssqlSecurityRolesAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("SECURITY", "ACCESS-CONTROL", "ROLES"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW, new Namespace("OPERATIONS", "SECURITY", "ACCESS-CONTROL", "ROLES", "ASSIGN-ACCESS")),
				Propagation.OBJECT_AND_CHILDREN);

		AccessDefinitionRegistrationData mssqlStorageUnitsAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("STORAGE", "STORAGE-UNITS"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);

		AccessDefinitionRegistrationData mssqlStorageTargetServersAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("STORAGE", "TARGET-STORAGE-SERVERS"), "accesscontrol.data.role.MSSQLAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);

		// Returns a new mutable ArrayList, with the grants in the same order they are built.
		return new ArrayList<>(Arrays.asList(assetMssqlAccessGrant, mssqlCredentialsAccessGrant,
				mssqlManageJobsAccessGrant, mssqlManageServersTrustedAccessGrant,
				mssqlProtectionPlanAccessGrant, mssqlSecurityRolesAccessGrant,
				mssqlStorageUnitsAccessGrant, mssqlStorageTargetServersAccessGrant));
	}
}
