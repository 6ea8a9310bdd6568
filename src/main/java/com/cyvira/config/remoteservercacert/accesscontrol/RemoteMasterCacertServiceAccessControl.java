/*
 * Registers one access-control namespace for remote master server CA certificates, nested under a
 * MANAGE base namespace, and one default grant on it. getServiceNamespaceData gives the namespace
 * with the operations it supports, and getGrants gives the role that receives VIEW on it. Each
 * method returns a one-element list.
 */
package com.cyvira.config.remoteservercacert.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Access control registration for config svc.
 */
public class RemoteMasterCacertServiceAccessControl implements AccessControlledService {

    public static final String REMOTE_MASTER_SERVER_CA_CERTIFICATES = "REMOTE-MASTER-SERVER-CA-CERTIFICATES";
    public static final String MANAGE = "MANAGE";

    public static final Namespace BASE_NAMESPACE = new Namespace(MANAGE);
    /**
     * Child namespace built from BASE_NAMESPACE. The namespace registration and the grant below
     * both use this same constant, so changing it moves both together.
     */
    public static final Namespace REMOTE_MASTER_SERVERS_NAMESPACE = new Namespace(BASE_NAMESPACE, REMOTE_MASTER_SERVER_CA_CERTIFICATES);


    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Only VIEW and MANAGE_ACCESS are registered for this namespace; the grant in getGrants
        // hands out VIEW, one of these two.
        List<Namespace> operationList = Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS);

        return Collections.singletonList(
                new NamespaceRegistrationData(
                    REMOTE_MASTER_SERVERS_NAMESPACE,"config.remote.master.servers.namespace",
                        operationList, true
                    )
        );
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // Gives the role named by this message key VIEW on the namespace, with propagation set to
        // OBJECT_AND_CHILDREN rather than to the object alone.
        AccessDefinitionRegistrationData grant =
                new AccessDefinitionRegistrationData(REMOTE_MASTER_SERVERS_NAMESPACE,"accesscontrol.data.role.anyMachine.name",
                        Collections.singletonList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);

        return Collections.singletonList(grant);
    }
}
