/*
 * Supplies registration data for a Kubernetes operator service role. getRole gives its name and
 * description keys, and getGrants gives one grant on the Kubernetes asset base namespace that
 * references the role by the same name key.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.K8sNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class K8sOperatorServiceRoleTemplateData {

    public static RoleRegistrationData getRole() {
	RoleRegistrationData kubernetesOperatorService = new RoleRegistrationData("accesscontrol.data.role.NBUKOPS.name",
		"accesscontrol.data.role.NBUKOPS.description", true);
	return kubernetesOperatorService;
    }

    public static List<AccessDefinitionRegistrationData> getGrants() {
	// Only add and update are granted, with no view or delete, unlike the Kubernetes administrator
	// template.
	AccessDefinitionRegistrationData k8sAssetAccessGrant = new AccessDefinitionRegistrationData(K8sNamespaces.K8S_ASSETS_BASE_NAMESPACE,
		"accesscontrol.data.role.NBUKOPS.name", Arrays.<Namespace>asList(RootNamespaces.ADD, RootNamespaces.UPDATE), Propagation.OBJECT_AND_CHILDREN);
	// singletonList is immutable, so callers cannot add grants to the returned list.
	return Collections.singletonList(k8sAssetAccessGrant);
    }
}
