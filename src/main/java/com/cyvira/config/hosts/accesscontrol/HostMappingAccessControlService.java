/*
 * Registers with the access control client the host-mapping operations and one default grant.
 * getOperations builds five operation entries, each pairing a namespace constant from
 * HostsNamespaceConstants with name and description message keys. getGrants gives the any-machine
 * role view rights on host mappings under the manage base namespace. Both methods build new
 * objects on every call and keep no state.
 */
package com.cyvira.config.hosts.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.config.hosts.constants.HostsNamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HostMappingAccessControlService implements AccessControlledService
{

    @Override
    public List<OperationRegistrationData> getOperations()
    {

        final OperationRegistrationData deleteHostMappingOperation = new OperationRegistrationData(
                HostsNamespaceConstants.DELETE_HOST_MAPPINGS,
                "operations.manage.hosts.hostmappings.delete.Name",
                "operations.manage.hosts.hostmappings.delete.Description");

        final OperationRegistrationData updateHostMappingOperation = new OperationRegistrationData(
                HostsNamespaceConstants.UPDATE_HOST_MAPPINGS,
                "operations.manage.hosts.hostmappings.update.Name",
                "operations.manage.hosts.hostmappings.update.Description");

        final OperationRegistrationData upgradeHostMappingOperation = new OperationRegistrationData(
                HostsNamespaceConstants.UPGRADE_HOST_MAPPINGS,
                "operations.manage.hosts.hostmappings.upgrade.Name",
                "operations.manage.hosts.hostmappings.upgrade.Description");

        final OperationRegistrationData viewHostMappingOperation = new OperationRegistrationData(
                HostsNamespaceConstants.VIEW_HOST_MAPPINGS,
                "operations.manage.hosts.hostmappings.view.Name",
                "operations.manage.hosts.hostmappings.view.Description");

        final OperationRegistrationData searchViewHostMappingOperation = new OperationRegistrationData(
                HostsNamespaceConstants.SEARCH_HOST_MAPPINGS,
                "operations.manage.hosts.hostmappings.search.Name",
                "operations.manage.hosts.hostmappings.search.Description");


        // The returned order (delete, update, view, search, upgrade) differs from the declaration
        // order, and Arrays.asList gives a fixed-size list, so callers cannot add or remove
        // entries.
        return Arrays.asList(deleteHostMappingOperation, updateHostMappingOperation, viewHostMappingOperation, searchViewHostMappingOperation, upgradeHostMappingOperation);

    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants()
    {
        // A growable list, unlike the one from getOperations, so more grants can be appended.
        final List<AccessDefinitionRegistrationData> grants = new ArrayList<>();

        // Only VIEW_HOST_MAPPINGS is granted, so this grant gives the any-machine role none of the
        // delete, update, upgrade or search operations; OBJECT_AND_CHILDREN is passed as the
        // propagation for the manage base namespace.
        final AccessDefinitionRegistrationData grantAnyMachine =  new AccessDefinitionRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(HostsNamespaceConstants.VIEW_HOST_MAPPINGS), Propagation.OBJECT_AND_CHILDREN);
        grants.add(grantAnyMachine);


        return grants;
    }
}
