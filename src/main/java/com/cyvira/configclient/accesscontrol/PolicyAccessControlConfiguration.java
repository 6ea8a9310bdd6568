package com.cyvira.configclient.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes what the policy service registers with the access control service.
 */
public class PolicyAccessControlConfiguration implements AccessControlledService {

    /**
     * This method returns the list of namespace registration data needed to be secured.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Standard operations plus the manual backup operation; the manual backup namespace must
        // also be returned by getOperations so it is registered as an operation.
        List<Namespace> operationList = Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.DELETE,
                RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS,
                PolicyNamespaceConstants.OPERATION_MANUAL_BACKUP);
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        // Registers PROTECTION/POLICIES under a message label key with the operations above; the
        // label key is resolved elsewhere.
        serviceNamespaceData.add(new NamespaceRegistrationData(
                PolicyNamespaceConstants.POLICIES_NAMESPACE,"namespace.config.policies.label",
                operationList, true));
        // One entry only; add further namespaces to this list.
        return serviceNamespaceData;
    }

    /**
     * This method is used to get all the actions secured by the service, and are required to be 
     * registered with the Access Control Service.
     */
	@Override
	public List<OperationRegistrationData> getOperations() {

		// Name and description are message keys, not display text.
		OperationRegistrationData operationRegistrationData = new OperationRegistrationData(
				PolicyNamespaceConstants.OPERATION_MANUAL_BACKUP,
				"operations.policies.manualBackup.Name", "operations.policies.manualBackup.Description");
		// Immutable list; build a new list if more operations are added.
		return Collections.singletonList(operationRegistrationData);
	}

}
