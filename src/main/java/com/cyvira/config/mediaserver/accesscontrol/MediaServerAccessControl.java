/*
 * Registers one access-controlled namespace, MANAGE/MEDIA-SERVERS, with the access-control client.
 * It supports the VIEW and MANAGE_ACCESS operations. It also declares a single default grant
 * giving VIEW on that namespace. Both methods return one-element immutable lists built from the
 * same MEDIA_SERVER_NAMESPACE constant, so the grant always targets the registered namespace.
 */
package com.cyvira.config.mediaserver.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaServerAccessControl implements AccessControlledService {

    public static final String MANAGE = "MANAGE";
    public static final String MS_NAMESPACE = "MEDIA-SERVERS";

    public static final Namespace BASE_NAMESPACE = new Namespace(MANAGE);
    /**
     * A nested namespace made from the MANAGE root and the media-server segment. It is shared by
     * both methods below, so changing it moves the registration and the grant together.
     */
    public static final Namespace MEDIA_SERVER_NAMESPACE = new Namespace(MANAGE, MS_NAMESPACE);

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // These are the only two operations offered on the media-server namespace. Arrays.asList
        // gives a fixed-size list.
        List<Namespace> operationList = Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS);
        return Collections.singletonList(new NamespaceRegistrationData(
                MEDIA_SERVER_NAMESPACE,
                "config.media.server.namespace",
                operationList, true));
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // The grant is tied to the role key given here. Its OBJECT_AND_CHILDREN propagation
        // extends VIEW from the namespace to everything under it.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
                MEDIA_SERVER_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);
        return Collections.singletonList(grant);
    }
}
