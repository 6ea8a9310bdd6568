/*
 * Registers the storage service's access-control namespaces and its one default grant through the
 * AccessControlledService callbacks. getServiceNamespaceData builds a list that pairs each
 * Namespace from StorageConstants with a string key and, for most entries, the operations allowed
 * on it and a boolean flag. getGrants supplies a single grant on the storage-server namespace.
 */
package com.cyvira.storage.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.storageclient.universalshare.util.UniversalShareStorageConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StorageAccessControl implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // All five operations. This same list instance is passed to the storage-server,
        // storage-unit and disk-pool registrations, so changing it would change all three.
        List<Namespace> operationList = Arrays.asList(RootNamespaces.VIEW,
                RootNamespaces.ADD,
                RootNamespaces.DELETE,
                RootNamespaces.UPDATE,
                RootNamespaces.MANAGE_ACCESS);
        
        List<NamespaceRegistrationData> serviceData = new ArrayList<>();

        serviceData.add(new NamespaceRegistrationData(StorageConstants.STORAGE_SERVER_NAMESPACE,
                "storage.storage.servers.namespace",
                operationList,
                true));

        serviceData.add(new NamespaceRegistrationData(StorageConstants.STORAGE_UNIT_NAMESPACE,
                "storage.storage.units.namespace",
                operationList,
                true));

        // Replication targets under storage units allow only viewing and managing access, with the
        // flag false.
        serviceData.add(new NamespaceRegistrationData(StorageConstants.REPLICATION_TARGET_STU_NAMESPACE,
                "storage.storage.units.replication.targets.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                false));

        serviceData.add(new NamespaceRegistrationData(StorageConstants.DISK_POOL_NAMESPACE,
                "storage.disk.pools.namespace",
                operationList,
                true));

        // Disk volumes take every operation in operationList except DELETE.
        serviceData.add(new NamespaceRegistrationData(StorageConstants.DISK_VOLUME_NAMESPACE,
                "storage.storage.servers.disk.vol.namespaces",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                        RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS),
                true));
        // Cloud buckets allow VIEW and ADD only, with no MANAGE_ACCESS.
        serviceData.add(new NamespaceRegistrationData(StorageConstants.CLOUD_BUCKET_NAMESPACE,
                "storage.storage.servers.cloud.bucket.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD),
                false));
        // Disk-volume replication targets include DELETE but not UPDATE. The storage-server
        // replication targets below are the reverse: UPDATE but not DELETE.
        serviceData.add(new NamespaceRegistrationData(StorageConstants.DISK_VOLUME_REPLICATION_TARGET_NAMESPACE,
                "storage.disk.vol.replication.targets.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                        RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS),
                false));

        serviceData.add(new NamespaceRegistrationData(StorageConstants.REPLICATION_TARGET_STS_NAMESPACE,
                "storage.storage.servers.replication.targets.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                        RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS),
                false));

        serviceData.add(new NamespaceRegistrationData(StorageConstants.TARGET_STORAGE_SERVER_NAMESPACE,
                "storage.target.storage.servers.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                true));

        // This entry, and the licensing and universal-share entries, use the two-argument
        // constructor and pass no operation list or flag.
        serviceData.add(new NamespaceRegistrationData(StorageConstants.CLOUD_NAMESPACE,
                "storage.cloud.namespace"));

        serviceData.add(new NamespaceRegistrationData(StorageConstants.CLOUD_PROVIDER_NAMESPACE,
                "storage.cloud.providers.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                false));

        serviceData.add(new NamespaceRegistrationData(StorageConstants.SWIFT_REGION_NAMESPACE,
                "storage.cloud.swift.region.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                false));
        serviceData.add(new NamespaceRegistrationData(StorageConstants.KMS_STORAGE_NAMESPACE,
                "storage.kms.namespace",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                true));

        serviceData.add(new NamespaceRegistrationData(StorageConstants.STORAGE_LICENSING,
                "storage.licensing.namespace"));

        // This namespace comes from the storage client library's constant rather than from
        // StorageConstants.
        serviceData.add(new NamespaceRegistrationData(UniversalShareStorageConstants.UNIVERSAL_SHARE_STORAGE_NAMESPACE,
                "storage.storage.servers.universal.shares.namespace"));


        return serviceData;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        // Grants ADD and VIEW on the storage-server namespace, with OBJECT_AND_CHILDREN
        // propagation so it also reaches child namespaces.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(StorageConstants.STORAGE_SERVER_NAMESPACE,
                "accesscontrol.data.role.anyMsdpContainer.name",
                Arrays.asList(RootNamespaces.ADD, RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);
        // The result is an immutable list with exactly one element.
        return Collections.singletonList(grant);
    }

}
