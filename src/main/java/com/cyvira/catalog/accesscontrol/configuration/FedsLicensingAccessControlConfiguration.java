package com.cyvira.catalog.accesscontrol.configuration;

import static com.cyvira.accesscontrolclient.domain.Propagation.OBJECT_AND_CHILDREN;
import static com.cyvira.catalog.accesscontrol.configuration.NamespaceConstants.FEDS_OPERATION_DELETE;
import static com.cyvira.catalog.accesscontrol.configuration.NamespaceConstants.FEDS_OPERATION_UPDATE;
import static com.cyvira.catalog.accesscontrol.configuration.NamespaceConstants.LICENSING_FEDS_NAMESPACE;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Registers the access control service for FEDS
 * This performs the following tasks:
 *  1. Registers the namespace for feds.
 *  2. Registers the operations for feds.
 *  3. Grants access on the feds namespace to the machine, trusted master and CyviRa OS VM roles.
 *
 */
public class FedsLicensingAccessControlConfiguration implements AccessControlledService {

    /**
     * Data for constructing the feds namespace
     *
     * @return feds namespace data
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // The second argument is a label key, not display text.
        final NamespaceRegistrationData fedsLicensingNamespaceData =
                new NamespaceRegistrationData(LICENSING_FEDS_NAMESPACE, "namespace.licensing.feds.label");

        final List<NamespaceRegistrationData> fedsNamespaceData = new ArrayList<>();
        fedsNamespaceData.add(fedsLicensingNamespaceData);

        return fedsNamespaceData;
    }

    /**
     * Defines the operations for feds.
     *
     * @return Access control operations
     */
    @Override
    public List<OperationRegistrationData> getOperations() {

        final List<OperationRegistrationData> operations = new ArrayList<>();

        // Both operations reuse the same namespace segments, so their paths sit under the
        // OPERATIONS root.
        final OperationRegistrationData updateFeds = new OperationRegistrationData(FEDS_OPERATION_UPDATE,
                "licensing.feds.operation.update", "licensing.feds.operation.update.description");
        final OperationRegistrationData deleteFeds = new OperationRegistrationData(FEDS_OPERATION_DELETE,
                "licensing.feds.operation.delete", "licensing.feds.operation.delete.description");

        operations.add(updateFeds);
        operations.add(deleteFeds);

        return operations;

    }

    /**
     * Defines the grants for feds
     *
     * @return Access control grants
     */
    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {

        // Machines may only run the UPDATE operation; they get no VIEW and no DELETE.
        final AccessDefinitionRegistrationData machineRoleGrant =
                new AccessDefinitionRegistrationData(LICENSING_FEDS_NAMESPACE, "accesscontrol.data.role.anyMachine.name",
                        Arrays.asList(FEDS_OPERATION_UPDATE),
                        OBJECT_AND_CHILDREN);

        // Trusted masters get VIEW only, so they can read but not change FEDS data.
        final AccessDefinitionRegistrationData trustedMasterRoleGrant =
                new AccessDefinitionRegistrationData(LICENSING_FEDS_NAMESPACE, "accesscontrol.data.role.anyTrustedMaster.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        OBJECT_AND_CHILDREN);

        // OS VM roles get both VIEW and UPDATE. DELETE is registered as an operation but none of
        // these grants includes it.
        final AccessDefinitionRegistrationData nbosvmRoleGrant =
                new AccessDefinitionRegistrationData(LICENSING_FEDS_NAMESPACE, "accesscontrol.data.role.anyNbOsVm.name",
                        Arrays.asList(RootNamespaces.VIEW,
                                FEDS_OPERATION_UPDATE),
                        OBJECT_AND_CHILDREN);

        // Every grant targets the same namespace with OBJECT_AND_CHILDREN, so access also applies
        // to anything nested below MANAGE/LICENSING/FEDS.
        final List<AccessDefinitionRegistrationData> grants = new ArrayList<>();

        //Collect the grants for all the roles on feds
        grants.add(machineRoleGrant);
        grants.add(trustedMasterRoleGrant);
        grants.add(nbosvmRoleGrant);

        return grants;
    }

}
