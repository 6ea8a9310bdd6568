/*
 * Builds the registration data for a Kubernetes administrator role. getRole supplies the role's
 * name and description keys, and getGrants supplies access definitions that point back to the role
 * through that same name key. getGrants assembles seven grants over asset, credential, host,
 * trusted-server, resource-limit, protection-plan and role namespaces, each listing the operations
 * allowed there. Only the asset grant varies: its operation list grows when the shared feature
 * toggle reports feature 1 enabled, so two calls can return different grants if the toggle's
 * answer changes between them.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.K8sNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class K8sAdminRoleTemplateData {
	/**
	 * Static and shared by every call; getGrants asks it on each call rather than caching the
	 * answer here.
	 */
	private static FeatureToggle featureToggle = new DefaultFeatureToggle();
	public static RoleRegistrationData getRole() {
		// This name key is repeated as the role reference in every grant below, so renaming the
		// role means changing all eight occurrences of it in this file.
		RoleRegistrationData kubernetesAdministrator = new RoleRegistrationData("accesscontrol.data.role.KubernetesAdministrator.name",
				"accesscontrol.data.role.KubernetesAdministrator.description", true);
		return kubernetesAdministrator;
	}

	public static List<AccessDefinitionRegistrationData> getGrants() {
		// Wrapped in an ArrayList because Arrays.asList returns a fixed-size list, and the add
		// calls below would throw UnsupportedOperationException on it. Starts with nine
		// operations: the five root ones plus four Kubernetes asset operations.
		ArrayList<Namespace> k8sNamespaceOps = new ArrayList<>(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
				new Namespace("OPERATIONS", "ASSETS", "KUBERNETES", "PROTECT"),
				new Namespace("OPERATIONS", "ASSETS", "KUBERNETES", "RECOVER"),
				new Namespace("OPERATIONS", "ASSETS", "KUBERNETES", "RESTORE_DESTINATION"),
				new Namespace("OPERATIONS", "ASSETS", "KUBERNETES", "CLUSTER", "DISCOVER")));
		// job operations are granted only when feature 1 is enabled
		if (featureToggle.isFeatureEnabled(1)) {
			// With the toggle on, these three additions bring the asset grant to twelve
			// operations; with it off, the grant keeps nine.
			k8sNamespaceOps.add(Constants.VIEW_OPERATION);
			k8sNamespaceOps.add(Constants.CANCEL_OPERATION);
			k8sNamespaceOps.add(Constants.RESTART_OPERATION);
		}
		// Receives the list built above, including any toggle-dependent additions, and applies it
		// to the Kubernetes asset base namespace.
		AccessDefinitionRegistrationData k8sAssetAccessGrant = new AccessDefinitionRegistrationData(
				K8sNamespaces.K8S_ASSETS_BASE_NAMESPACE,
				"accesscontrol.data.role.KubernetesAdministrator.name",
				k8sNamespaceOps,
				Propagation.OBJECT_AND_CHILDREN);

		AccessDefinitionRegistrationData k8sCredentialsAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("CREDENTIALS"),
				"accesscontrol.data.role.KubernetesAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS, new Namespace("OPERATIONS", "MANAGE", "CREDENTIALS", "ASSIGNABLE") ),
				Propagation.OBJECT_AND_CHILDREN);

		AccessDefinitionRegistrationData k8sProtectionPlanAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("PROTECTION", "PROTECTION_PLAN"),
				"accesscontrol.data.role.KubernetesAdministrator.name",
				Arrays.asList(
						RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
						new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "SUBSCRIBE"),
						new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_POLICY_ATTRIBUTES"),
						new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_FULL_INCR_ATTRIBUTES") ),
				Propagation.OBJECT_AND_CHILDREN);

		// Hosts get only view and update, with no add, delete or access management.
		AccessDefinitionRegistrationData k8sManageHostsAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("MANAGE", "HOSTS"),
				"accesscontrol.data.role.KubernetesAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE),
				Propagation.OBJECT_AND_CHILDREN);

		// Trusted master servers are view-only for this role.
		AccessDefinitionRegistrationData k8sManageServersTrustedAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("MANAGE", "SERVERS", "TRUSTED-MASTER-SERVERS"),
				"accesscontrol.data.role.KubernetesAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW),
				Propagation.OBJECT_AND_CHILDREN);

		AccessDefinitionRegistrationData k8sManageResourceLimitsAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("MANAGE", "RESOURCELIMITS"),
				"accesscontrol.data.role.KubernetesAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE),
				Propagation.OBJECT_AND_CHILDREN);

		// On roles, this grant allows viewing and the assign-access operation, but not adding,
		// updating or deleting roles.
		AccessDefinitionRegistrationData k8sSecurityRolesAccessGrant = new AccessDefinitionRegistrationData(
				new Namespace("SECURITY", "ACCESS-CONTROL", "ROLES"),
				"accesscontrol.data.role.KubernetesAdministrator.name",
				Arrays.asList(RootNamespaces.VIEW, new Namespace("OPERATIONS", "SECURITY", "ACCESS-CONTROL", "ROLES", "ASSIGN-ACCESS")),
				Propagation.OBJECT_AND_CHILDREN);

		// Returns a new mutable ArrayList of all seven grants, in a different order from the one
		// they are built in: hosts, then resource limits, then trusted servers.
		return new ArrayList<>(Arrays.asList(k8sAssetAccessGrant, k8sCredentialsAccessGrant, k8sManageHostsAccessGrant, k8sManageResourceLimitsAccessGrant,
				k8sManageServersTrustedAccessGrant, k8sProtectionPlanAccessGrant, k8sSecurityRolesAccessGrant));
	}
}
