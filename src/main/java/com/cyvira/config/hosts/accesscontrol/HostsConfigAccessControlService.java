/*
 * Describes to the access control client how host configuration is protected: which namespaces
 * exist, which custom operations exist and which built-in roles get which rights.
 * getServiceNamespaceData registers the manage-host and CDP gateway namespaces, getOperations adds
 * six host operations under namespace constants, and getGrants maps five machine or server roles
 * onto the manage-host namespace. Each method builds new registration objects per call; the only
 * shared state is the fixed PRIMARY_OPERATIONS list.
 */
package com.cyvira.config.hosts.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.config.hosts.constants.HostsNamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Host Config Web Service Access Control definition
 */
@Component
public class HostsConfigAccessControlService implements AccessControlledService {

    /**
     * Built-in operations offered on the CDP gateway namespace; Arrays.asList makes this list
     * fixed-size, and every call to getServiceNamespaceData shares it.
     */
    private static final List<Namespace> PRIMARY_OPERATIONS = Arrays.asList(RootNamespaces.ADD, RootNamespaces.DELETE, RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS);

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData(){

        // Unlike the CDP gateway entry below, this one uses the three-argument constructor and
        // passes no operation list.
        final NamespaceRegistrationData manageHostNamespace = new NamespaceRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_NAMESPACE,
                "host.namespace.label",
                true
        );
        final NamespaceRegistrationData manageCdpGatewayNamespace = new NamespaceRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_CDP_NAMESPACE,
                "continuious.data.protection.gateway.namespace.label",
                PRIMARY_OPERATIONS,
                true);

        return Arrays.asList(manageHostNamespace, manageCdpGatewayNamespace);
    }


    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {

        final List<AccessDefinitionRegistrationData> grants = new ArrayList<>();

        // The any-machine role is the only one here that also gets RELOAD_HOSTS, on top of
        // validate, update and renewal-add.
        final AccessDefinitionRegistrationData grantAnyMachine = new AccessDefinitionRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_NAMESPACE
                , "accesscontrol.data.role.anyMachine.name"
                , Arrays.asList(
                HostsNamespaceConstants.VALIDATE_HOSTS
                , RootNamespaces.UPDATE
                , HostsNamespaceConstants.RENEW_ADD
                , HostsNamespaceConstants.RELOAD_HOSTS
        )
                , Propagation.OBJECT_AND_CHILDREN
        );
        grants.add(grantAnyMachine);

        // The container role gets the same rights as any-machine, minus RELOAD_HOSTS.
        final AccessDefinitionRegistrationData grantContainerAccess = new AccessDefinitionRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_NAMESPACE
                , "accesscontrol.data.role.anyMsdpContainer.name"
                , Arrays.asList(
                HostsNamespaceConstants.VALIDATE_HOSTS
                , RootNamespaces.UPDATE
                , HostsNamespaceConstants.RENEW_ADD
        )
                , Propagation.OBJECT_AND_CHILDREN
        );
        grants.add(grantContainerAccess);

        // The trusted-master and any-server roles receive only the root VIEW operation; the
        // explicit <Namespace> type argument makes singletonList produce a List<Namespace>.
        final AccessDefinitionRegistrationData grantTrustedMaster = new AccessDefinitionRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_NAMESPACE
                , "accesscontrol.data.role.anyTrustedMaster.name"
                , Collections.<Namespace>singletonList(
                RootNamespaces.VIEW
                )
                , Propagation.OBJECT_AND_CHILDREN
        );
        grants.add(grantTrustedMaster);

        final AccessDefinitionRegistrationData grantAnyServer = new AccessDefinitionRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_NAMESPACE
                , "accesscontrol.data.role.anyServer.name"
                , Collections.<Namespace>singletonList(
                RootNamespaces.VIEW
                )
                , Propagation.OBJECT_AND_CHILDREN
        );
        grants.add(grantAnyServer);

        // Same three operations as the container grant. All five grants target
        // MANAGE_BASE_NAMESPACE; none is defined for the CDP gateway namespace.
        final AccessDefinitionRegistrationData grantAnyNBOSVM = new AccessDefinitionRegistrationData(
                HostsNamespaceConstants.MANAGE_BASE_NAMESPACE
                , "accesscontrol.data.role.anyNbOsVm.name"
                , Arrays.asList(
                HostsNamespaceConstants.VALIDATE_HOSTS
                , RootNamespaces.UPDATE
                , HostsNamespaceConstants.RENEW_ADD
        )
                , Propagation.OBJECT_AND_CHILDREN
        );
        grants.add(grantAnyNBOSVM);

        // The returned list is a growable ArrayList holding the five grants in the order they were
        // added.
        return grants;
    }


    @Override
    public List<OperationRegistrationData> getOperations(){

        // COMMENT_HOSTS, RESET_HOST and RECREATE_HOST are registered here but are not granted to
        // any role in getGrants.
        final OperationRegistrationData commentHostsOperation= new OperationRegistrationData(
                HostsNamespaceConstants.COMMENT_HOSTS,
                "operations.manage.hosts.comment.Name",
                "operations.manage.hosts.comment.Description");

        final OperationRegistrationData validateHostsOperation = new OperationRegistrationData(
                HostsNamespaceConstants.VALIDATE_HOSTS,
                "operations.manage.hosts.validate.Name",
                "operations.manage.hosts.validate.Description" );

        // RELOAD_HOSTS is registered here and granted only to the any-machine role.
        final OperationRegistrationData reloadHostsOperation = new OperationRegistrationData(
                HostsNamespaceConstants.RELOAD_HOSTS,
                "operations.manage.hosts.reload.Name",
                "operations.manage.hosts.reload.Description" );

        final OperationRegistrationData resetHostOperation = new OperationRegistrationData(
                HostsNamespaceConstants.RESET_HOST,
                "operations.manage.hosts.reset.Name",
                "operations.manage.hosts.reset.Description" );

        final OperationRegistrationData recreateHostOperation = new OperationRegistrationData(
                HostsNamespaceConstants.RECREATE_HOST,
                "operations.manage.hosts.recreate.Name",
                "operations.manage.hosts.recreate.Description" );

        final OperationRegistrationData addRenewalStatus = new OperationRegistrationData(
                HostsNamespaceConstants.RENEW_ADD,
                "operations.manage.hosts.renew.add.Name",
                "operations.manage.hosts.renew.add.Description" );

        // Six entries in a fixed-size list, delivered to the client in this order.
        return Arrays.asList(
                commentHostsOperation,
                validateHostsOperation,
                reloadHostsOperation,
                resetHostOperation,
                recreateHostOperation,
                addRenewalStatus);
    }
}
