/*
 * Supplies the licensing access-control model to the access-control client: two namespaces, one
 * view-features operation and one role grant. Each getter builds fresh objects on every call from
 * the constants in LicensingNamespaceConstants and CapacityNamespaceConstants. The class keeps no
 * state.
 */
package com.cyvira.licensing.capacity.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.licensing.accesscontrol.LicensingNamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CapacityAccessControlConfiguration implements AccessControlledService
{

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData()
    {
        // MANAGE/LICENSING is declared with the VIEW, UPDATE and MANAGE_ACCESS root namespaces.
        // The MANAGE/LICENSING/USAGE namespace below is one path element deeper and is declared
        // with only its identifying string.
        NamespaceRegistrationData licensingNamespace = new NamespaceRegistrationData(
            LicensingNamespaceConstants.MANAGE_LICENSING_NAMESPACE,
            "manage.licensing.namespace",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS),
            true);
        NamespaceRegistrationData licensingUsageNamespace = new NamespaceRegistrationData(
            CapacityNamespaceConstants.MANAGE_LICENSING_USAGE,
            "manage.licensing.usage.namespace");

        return Arrays.asList(licensingNamespace, licensingUsageNamespace);
    }

    @Override
    public List<OperationRegistrationData> getOperations()
    {
        // The operation path is OPERATIONS/MANAGE/LICENSING/VIEW-FEATURES, the same constant that
        // getGrants hands out below.
        OperationRegistrationData viewFeaturesOperation = new OperationRegistrationData(LicensingNamespaceConstants.VIEW_FEATURES_OPERATION,
        		"licensing.feature-bits.operation.view", "licensing.feature-bits.operation.view.description");

        return Arrays.asList(viewFeaturesOperation);
    }

	 @Override
    public List<AccessDefinitionRegistrationData> getGrants()
    {
        // Gives the role named by this string VIEW plus the view-features operation on
        // MANAGE/LICENSING, with propagation set to OBJECT_AND_CHILDREN. Unlike the other getters,
        // which return fixed-size Arrays.asList lists, this one returns an ArrayList that callers
        // can add to.
        AccessDefinitionRegistrationData nbosvmRoleGrant = new AccessDefinitionRegistrationData(
            LicensingNamespaceConstants.MANAGE_LICENSING_NAMESPACE,
            "accesscontrol.data.role.anyNbOsVm.name",
            Arrays.asList(RootNamespaces.VIEW, LicensingNamespaceConstants.VIEW_FEATURES_OPERATION),
            Propagation.OBJECT_AND_CHILDREN);
        List<AccessDefinitionRegistrationData> grants = new ArrayList<>();
        grants.add(nbosvmRoleGrant);

        return grants;
    }
}
