/*
 * Supplies registration data for a resiliency administrator role. getRole returns the role's name
 * and description keys, and getGrants returns three access definitions, each referencing the role
 * by that same name key. The grants give full management plus discovery on resiliency domains,
 * full management plus the assignable operation on credentials, and view plus assign-access on
 * roles.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResiliencyAdminRoleTemplateData {

	public static RoleRegistrationData getRole() {
		RoleRegistrationData resiliencyAdministrator = new RoleRegistrationData(
				"accesscontrol.data.role.ResiliencyAdministrator.name",
				"accesscontrol.data.role.ResiliencyAdministrator.description",
				true);
		return resiliencyAdministrator;
	}

	public static List<AccessDefinitionRegistrationData> getGrants() {

		// Six operations: the five root ones plus discovery of resiliency domains.
		AccessDefinitionRegistrationData vrpManageResiliencyDomainAccessGrant =
				new AccessDefinitionRegistrationData(
						new Namespace("MANAGE", "RESILIENCY", "DOMAIN"),
						"accesscontrol.data.role.ResiliencyAdministrator.name",
						Arrays.asList(
							RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
							new Namespace("OPERATIONS", "MANAGE", "RESILIENCY", "DOMAIN", "DISCOVER")),
						Propagation.OBJECT_AND_CHILDREN);

		AccessDefinitionRegistrationData vrpCredentialsAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("CREDENTIALS"), "accesscontrol.data.role.ResiliencyAdministrator.name",
				Arrays.asList(
					RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
					new Namespace("OPERATIONS", "MANAGE", "CREDENTIALS", "ASSIGNABLE")),
				Propagation.OBJECT_AND_CHILDREN);

		// Uses the shared ASSIGN_ACCESS_TO_ROLE constant for the assign operation, where the other
		// templates build that namespace inline.
		AccessDefinitionRegistrationData vrpSecurityRolesAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("SECURITY", "ACCESS-CONTROL", "ROLES"), "accesscontrol.data.role.ResiliencyAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW, AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE),
				Propagation.OBJECT_AND_CHILDREN);

		// Returns a new mutable list, so a caller that adds grants does not affect later calls.
		return new ArrayList<>(Arrays.asList(vrpManageResiliencyDomainAccessGrant, vrpCredentialsAccessGrant,
				vrpSecurityRolesAccessGrant));
	}
}
