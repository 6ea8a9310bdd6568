/*
 * Converts Kubernetes assets between the stored model and the API DTOs in both directions, and
 * also converts cluster records. The stored model is a K8sResource holding metadata, a
 * group/version/kind, subscriptions and a generic Asset. On the read path,
 * convertFromK8sAssetToK8sAssetDto copies the metadata and passes the Asset and subscriptions to
 * convertAssetToCommonAssetAttrDto and its static helpers. On the write path,
 * convertAssetWriteDtoToK8sAsset builds metadata, group/version/kind and subscriptions from the
 * write DTO. It then applies the common attributes to a clone of an existing or new Asset, either
 * as a partial update or as a full replacement. The only state shared between calls is the static
 * logger.
 */
package com.cyvira.assetservice.providers.k8s.converter;

import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.DiscoveryHost;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservice.api.dto.asset.ProtectionCapabilities;
import com.cyvira.assetservice.api.dto.asset.ProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetWriteDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sClusterDto;
import com.cyvira.assetservice.providers.k8s.model.K8sAnnotation;
import com.cyvira.assetservice.providers.k8s.model.K8sAssetSubscription;
import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.model.K8sGroupVersionKind;
import com.cyvira.assetservice.providers.k8s.model.K8sLabel;
import com.cyvira.assetservice.providers.k8s.model.K8sObjectMetadata;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.model.Subscription;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.DiscoveryHostDto;
import com.cyvira.assetservicecommon.dto.MachineDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class K8sAssetObjectConverter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetObjectConverter.class);

    /**
     * The resource's metadata, group/version/kind and embedded Asset are all dereferenced, so each
     * must be non-null or the call throws a NullPointerException.
     */
    public K8sAssetDto convertFromK8sAssetToK8sAssetDto(K8sResource asset, List<String> fields) {
        K8sAssetDto assetDto = new K8sAssetDto();
        K8sObjectMetadata meta = asset.getObjectMetadata();
        assetDto.setAnnotations(meta.getAnnotations());
        assetDto.setLabels(meta.getLabels());
        assetDto.setNamespace(meta.getNamespace());
        assetDto.setName(meta.getName());
        assetDto.setUid(meta.getUid());
        assetDto.setParentId(meta.getParentId());
        K8sGroupVersionKind gvk = asset.getGroupVersionKind();

        assetDto.setGroup(gvk.getGroup());
        assetDto.setVersion(gvk.getVersion());
        assetDto.setKind(gvk.getKind());
        assetDto.setClusterFqdn(meta.getClusterFqdn());

        // The DTO id comes from the embedded Asset's id, not from the Kubernetes uid copied above.
        assetDto.setId(asset.getAsset().getId());
        assetDto.setCommonAssetAttributes(convertAssetToCommonAssetAttrDto(asset));
        // Field pruning runs only after every field, including the common attributes, has been
        // filled, so the selection can remove any of them.
        assetDto.excludeNotSelectedFields(fields);
        return assetDto;
    }

    /**
     * A null existingAsset is replaced by a fresh Asset, so creates and updates share one path. A
     * fresh Asset has a null id, which triggers the id generation in the full-update branch.
     */
    public K8sResource convertAssetWriteDtoToK8sAsset(K8sAssetWriteDto dto, Asset existingAsset, boolean partialUpdate) throws CloneNotSupportedException {
        K8sResource k8sResource = new K8sResource();
        k8sResource.setObjectMetadata(buildMeta(dto));
        k8sResource.setGroupVersionKind(buildGroupVersionKind(dto));
        // This is null rather than an empty set when the DTO carries no protection details list.
        k8sResource.setSubscriptions(buildSubscriptions(dto));

        k8sResource.setAsset(convertCommonAssetAttributesToAsset(dto, existingAsset == null ? new Asset() : existingAsset, partialUpdate));
        // The whole resource is written to the info log through its toString.
        LOGGER.info("convertAssetWriteDtoToK8sAsset() returning k8sResource- " + k8sResource);
        return k8sResource;
    }

    /**
     * The DTO's hostName becomes the cluster FQDN, and its resourceNamespace becomes the cluster
     * namespace.
     */
    public K8sCluster convertK8sClusterDtoToK8sCluster(K8sClusterDto dto) {
        K8sCluster cluster = new K8sCluster();
        cluster.setFqdn(dto.getHostName());
        cluster.setPort(dto.getPort());
        cluster.setCredentialId(dto.getCredentialId());
        cluster.setNamespace(dto.getResourceNamespace());
        cluster.setCredentialName(dto.getCredentialName());

        return cluster;
    }

    /**
     * Field names differ between the model and the DTO: the FQDN is copied to hostName and the
     * resource namespace to namespace.
     */
    public K8sClusterDto convertK8sClusterToK8sClusterDto(K8sCluster cluster) {
        K8sClusterDto dto = new K8sClusterDto();
        dto.setCredentialId(cluster.getCredentialId());
        dto.setHostName(cluster.getFqdn());
        dto.setPort(cluster.getPort());
        dto.setNamespace(cluster.getResourceNamespace());
        dto.setCredentialName(cluster.getCredentialName());
        dto.setMetaAccessControlId();

        return dto;
    }

    /**
     * Works on the result of assetObj.clone(), not on assetObj. A partial update overwrites only
     * some fields. A full update also sets the workload fields, the defaults, the masters, the
     * discovery hosts and the access control id.
     */
    private Asset convertCommonAssetAttributesToAsset(K8sAssetWriteDto writeDto, Asset assetObj, boolean partialUpdate) throws CloneNotSupportedException {
        CommonAssetAttributes commonAssetAttributes = writeDto.getCommonAssetAttributes();

        Asset asset = (Asset) assetObj.clone();

        // An update with no common attributes, full or partial, returns the cloned asset
        // unchanged, so nothing on the stored record is reset.
        if (commonAssetAttributes == null) {
            LOGGER.info("nothing needed to be done for partial update");
            return asset;
        }

        // This may be null. Both branches check it before reading any capability.
        ProtectionCapabilities protectionCapabilities = commonAssetAttributes.getProtectionCapabilities();

        // In a partial update, the display name and provider-generated id are always overwritten,
        // even with null. The detection and protection fields change only when their objects are
        // present. Masters, discovery hosts, workload fields and access control id keep their
        // cloned values.
        if (partialUpdate) {
            asset.setDisplayName(commonAssetAttributes.getDisplayName());
            asset.setProviderGeneratedId(commonAssetAttributes.getProviderGeneratedId());
            if (null != commonAssetAttributes.getDetection()) {
                // The detection method is copied even when it is null, replacing the stored
                // createdBy.
                asset.setCreatedBy(commonAssetAttributes.getDetection().getDetectionMethod());
                if (null != commonAssetAttributes.getDetection().getFirstDiscoveredTime()) {
                    asset.setFirstDiscoveredTime(commonAssetAttributes.getDetection().getFirstDiscoveredTime());
                }
                if (null != commonAssetAttributes.getDetection().getLastDiscoveredTime()) {
                    asset.setLastDiscoveredTime(commonAssetAttributes.getDetection().getLastDiscoveredTime());
                }
            }
            if (null != protectionCapabilities) {
                if (null != protectionCapabilities.getIsProtectable()) {
                    asset.setIsProtectable(protectionCapabilities.getIsProtectable());
                }
                if (null != protectionCapabilities.getIsRecoverable()) {
                    asset.setIsRecoverable(protectionCapabilities.getIsRecoverable());
                }
                // Unlike the two enum flags, both reason strings are overwritten whenever
                // protectionCapabilities is present, including with null.
                asset.setIsProtectableReason(protectionCapabilities.getIsProtectableReason());
                asset.setIsRecoverableReason(protectionCapabilities.getIsRecoverableReason());
            }
        } else {
            asset.setDisplayName(commonAssetAttributes.getDisplayName());
            // This is a provisional value. It is replaced at the end of this branch if the
            // detection details carry a last-discovered time.
            asset.setLastDiscoveredTime(Date.from(Instant.now()));

            asset.setWorkloadFamily("Virtualization");
            asset.setWorkloadType(WorkloadType.KUBERNETES.getDisplayName());

            // A null id marks a new asset, which gets a random UUID and a first-discovered time of
            // now. On a full update of an existing asset, the stored id, provider-generated id and
            // first-discovered time are kept, unless detection supplies a first-discovered time.
            if (null == asset.getId()) {
                asset.setId(UUID.randomUUID().toString());
                asset.setProviderGeneratedId(commonAssetAttributes.getProviderGeneratedId());
                asset.setFirstDiscoveredTime(Date.from(Instant.now()));
            }
            // With no detection details, the asset is recorded as created manually, and the
            // discovery hosts from the clone stay as they are.
            if (null == commonAssetAttributes.getDetection()) {
                asset.setCreatedBy(DetectionMethod.MANUAL);
            } else {
                asset.setCreatedBy(commonAssetAttributes.getDetection().getDetectionMethod());

                // The detection's discovery host list is iterated directly, so it must be non-null
                // whenever detection is given. The result replaces the stored discovery hosts as a
                // whole.
                asset.setDiscoveryHosts(convertDiscoveryHostToHost(commonAssetAttributes.getDetection().getDiscoveryHosts()));

                if (null != commonAssetAttributes.getDetection().getFirstDiscoveredTime()) {
                    asset.setFirstDiscoveredTime(commonAssetAttributes.getDetection().getFirstDiscoveredTime());
                }
                if (null != commonAssetAttributes.getDetection().getLastDiscoveredTime()) {
                    asset.setLastDiscoveredTime(commonAssetAttributes.getDetection().getLastDiscoveredTime());
                }
            }

            // Masters are replaced only when supplied. A full update without masters keeps the
            // cloned set.
            if (null != commonAssetAttributes.getMasters()) {
                asset.setMasters(convertMachineToHost(commonAssetAttributes.getMasters()));
            }

            // Any missing protectable or recoverable flag defaults to YES. When capabilities are
            // absent entirely, both reasons become empty strings rather than null.
            if (null != protectionCapabilities) {
                if (null != protectionCapabilities.getIsProtectable()) {
                    asset.setIsProtectable(protectionCapabilities.getIsProtectable());
                } else {
                    asset.setIsProtectable(IsProtectable.YES);
                }
                if (null != protectionCapabilities.getIsRecoverable()) {
                    asset.setIsRecoverable(protectionCapabilities.getIsRecoverable());
                } else {
                    asset.setIsRecoverable(IsRecoverable.YES);
                }

                asset.setIsProtectableReason(protectionCapabilities.getIsProtectableReason());
                asset.setIsRecoverableReason(protectionCapabilities.getIsRecoverableReason());
            } else {
                asset.setIsProtectable(IsProtectable.YES);
                asset.setIsRecoverable(IsRecoverable.YES);
                asset.setIsProtectableReason("");
                asset.setIsRecoverableReason("");
            }
            // kind and parentId must be non-null because equals is called on them. Example: a
            // PersistentVolume whose parentId and clusterFqdn are both "c1" gets the cluster-level
            // namespace. A PersistentVolume with parentId "ns-a" under cluster "c1", or any other
            // kind, gets the namespace built from the cluster and the parent.
            if (writeDto.getKind().equals("PersistentVolume") && writeDto.getParentId().equals(writeDto.getClusterFqdn())) {
                asset.setAccessControlId(Constants.getNamespaceForK8sCluster(writeDto.getClusterFqdn()).toString());
            } else {
                asset.setAccessControlId(Constants.getRBACNamespaceForK8sNamespace(writeDto.getClusterFqdn(), writeDto.getParentId()).toString());
            }
        }
        // The deleted flag is applied in both partial and full updates, and only when it is
        // explicitly given. A null value leaves the cloned flag unchanged.
        if (null != commonAssetAttributes.isDeleted()) {
            asset.setDeleted(commonAssetAttributes.isDeleted());
        }

        return asset;
    }

    /**
     * Each machine becomes a Host whose first and last discovered times are both set to now. They
     * come from two separate Instant.now() calls, so they can differ by a moment. The input set
     * must be non-null.
     */
    private Set<Host> convertMachineToHost(Set<Machine> mHosts) {
        Set<Host> hosts = new HashSet<>();
        for (Machine m : mHosts) {
            Host host = new Host(m.getHostName(), m.getIpAddress(), m.getUuid());
            host.setLastDiscoveredTime(Date.from(Instant.now()));
            host.setFirstDiscoveredTime(Date.from(Instant.now()));
            hosts.add(host);
        }

        return hosts;
    }

    /**
     * Builds hosts like convertMachineToHost, but also copies each discovery host's createdBy.
     * Each entry's getHost() must return a non-null Machine.
     */
    private Set<Host> convertDiscoveryHostToHost(List<DiscoveryHost> dHosts) {
        Set<Host> hosts = new HashSet<>();
        for (DiscoveryHost d : dHosts) {
            Machine m = d.getHost();
            Host host = new Host(m.getHostName(), m.getIpAddress(), m.getUuid());
            host.setLastDiscoveredTime(Date.from(Instant.now()));
            host.setFirstDiscoveredTime(Date.from(Instant.now()));
            host.setCreatedBy(d.getCreatedBy());
            hosts.add(host);
        }

        return hosts;
    }

    /**
     * Copies group, kind and version unchanged into a new group/version/kind.
     */
    private K8sGroupVersionKind buildGroupVersionKind(K8sAssetWriteDto dto) {
        K8sGroupVersionKind gvk = new K8sGroupVersionKind();
        gvk.setGroup(dto.getGroup());
        gvk.setKind(dto.getKind());
        gvk.setVersion(dto.getVersion());
        return gvk;
    }

    /**
     * The annotation and label maps become sets of key/value objects. When a map is null, the
     * corresponding metadata set is left unassigned rather than set to an empty set.
     */
    private K8sObjectMetadata buildMeta(K8sAssetWriteDto dto) {
        K8sObjectMetadata meta = new K8sObjectMetadata();
        meta.setNamespace(dto.getNamespace());
        meta.setName(dto.getName());
        meta.setUid(dto.getUid());
        meta.setParentId(dto.getParentId());
        meta.setClusterFqdn(dto.getClusterFqdn());

        if (Objects.nonNull(dto.getAnnotations())) {
            Set<K8sAnnotation> set = new HashSet<>();
            dto.getAnnotations().forEach((k, v) -> set.add(new K8sAnnotation(k, v)));
            meta.setAnnotations(set);
        }
        //ADD labels
        if (Objects.nonNull(dto.getLabels())) {
            Set<K8sLabel> set = new HashSet<>();
            dto.getLabels().forEach((k, v) -> set.add(new K8sLabel(k, v)));
            meta.setLabels(set);
        }
        return meta;
    }

    /**
     * Only the policy name, job id and last successful backup time are carried over from each
     * protection entry. Each entry gets its own new Subscription holding only the policy name.
     */
    private Set<K8sAssetSubscription> buildSubscriptions(K8sAssetWriteDto dto) {
        Set<K8sAssetSubscription> assetSubscriptions = null;
        if (Objects.nonNull(dto.getCommonAssetAttributes()) && Objects.nonNull(dto.getCommonAssetAttributes().getActiveProtection())
                && Objects.nonNull(dto.getCommonAssetAttributes().getActiveProtection().getProtectionDetailsList())) {
            assetSubscriptions = new HashSet<>();
            for (ProtectionDetails protectionDetails : dto.getCommonAssetAttributes().getActiveProtection().getProtectionDetailsList()) {
                Subscription subscription = new Subscription();
                subscription.setPolicyName(protectionDetails.getPolicyName());

                K8sAssetSubscription assetSubscription = new K8sAssetSubscription();
                if (Objects.nonNull(protectionDetails.getJobId())) {
                    // The job id is narrowed with intValue(), and is set only when present.
                    assetSubscription.setJobId(protectionDetails.getJobId().intValue());
                }
                if (Objects.nonNull(protectionDetails.getLastSuccessfulBackupTime())) {
                    assetSubscription.setLastBackupTime(protectionDetails.getLastSuccessfulBackupTime());
                }
                assetSubscription.setSubscription(subscription);
                assetSubscriptions.add(assetSubscription);
            }
        }

        return assetSubscriptions;
    }

    /**
     * Copies the stored Asset into the API shape, with detection details and protection
     * capabilities always present. Active protection is attached only when at least one
     * subscription yields a protection entry; otherwise it stays unset.
     */
    private CommonAssetAttributesDto convertAssetToCommonAssetAttrDto(K8sResource k8sAsset) {
        Asset asset = k8sAsset.getAsset();
        CommonAssetAttributesDto commonAttributesDto = new CommonAssetAttributesDto();
        commonAttributesDto.setDisplayName(asset.getDisplayName());
        commonAttributesDto.setProviderGeneratedId(asset.getProviderGeneratedId());
        commonAttributesDto.setAccessControlId(asset.getAccessControlId());
        commonAttributesDto.setWorkloadFamily(asset.getWorkloadFamily());
        commonAttributesDto.setWorkloadType(asset.getWorkloadType());
        // The stored masters and discovery hosts are both iterated, so the Asset must hold
        // non-null collections for them.
        commonAttributesDto.setMasters(getMasters(asset));
        commonAttributesDto.setDeleted(asset.isDeleted());

        DetectionDetailsDto detectionDetails = new DetectionDetailsDto();
        detectionDetails.setDetectionMethod(asset.getCreatedBy());
        detectionDetails.setFirstDiscoveredTime(asset.getFirstDiscoveredTime());
        detectionDetails.setLastDiscoveredTime(asset.getLastDiscoveredTime());
        detectionDetails.setDiscoveryHosts(getDiscoveryHosts(asset));

        commonAttributesDto.setDetection(detectionDetails);

        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();
        protectionCapabilitiesDto.setIsProtectable(asset.getIsProtectable());
        protectionCapabilitiesDto.setIsRecoverable(asset.getIsRecoverable());
        protectionCapabilitiesDto.setIsProtectableReason(asset.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverableReason(asset.getIsRecoverableReason());

        commonAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);

        List<ProtectionDetailsDto> protectionDetails = getProtectionDetails(k8sAsset);
        if (protectionDetails.size() > 0) {
            ActiveProtectionDetailsDto dto = new ActiveProtectionDetailsDto();
            dto.setProtectionDetailsList(protectionDetails);
            commonAttributesDto.setActiveProtection(dto);
        }

        return commonAttributesDto;
    }

    /**
     * Builds one MachineDto per stored master, copying the host name, IP address and UUID.
     * Discovery times are not carried over.
     */
    private static Set<Machine> getMasters(Asset entity) {
        Set<Machine> masters = new HashSet<>();
        Set<Host> assetMasters = entity.getMasters();
        for (Host master : assetMasters) {
            MachineDto machine = new MachineDto();
            machine.setHostName(master.getHostName());
            machine.setIpAddress(master.getIpAddress());
            machine.setUuid(master.getUuid());
            ((Set) masters).add(machine);
        }
        return masters;
    }

    /**
     * Unlike getMasters, each entry keeps the host's createdBy and both discovery times, wrapped
     * around a MachineDto. The list follows the iteration order of the stored collection.
     */
    private static List<DiscoveryHostDto> getDiscoveryHosts(Asset entity) {
        List<DiscoveryHostDto> hosts = new ArrayList<>();
        for (Host host: entity.getDiscoveryHosts()){
            DiscoveryHostDto hostDto = new DiscoveryHostDto();
            hostDto.setCreatedBy(host.getCreatedBy());
            hostDto.setFirstDiscoveredTime(host.getFirstDiscoveredTime());
            hostDto.setLastDiscoveredTime(host.getLastDiscoveredTime());
            MachineDto machine = new MachineDto();
            machine.setHostName(host.getHostName());
            machine.setIpAddress(host.getIpAddress());
            machine.setUuid(host.getUuid());
            hostDto.setHost(machine);
            hosts.add(hostDto);
        }
        return hosts;
    }

    /**
     * Returns an empty list, never null, when the resource has no subscriptions. The caller relies
     * on this by calling size() directly.
     */
    private List<ProtectionDetailsDto> getProtectionDetails(K8sResource k8sAsset) {
        List<ProtectionDetailsDto> protectionDetails = new ArrayList<>();
        if (!Objects.isNull(k8sAsset.getSubscriptions())) {
            k8sAsset.getSubscriptions().forEach(subscribedAsset -> {
                ProtectionDetailsDto dto = new ProtectionDetailsDto();
                Subscription subscription = subscribedAsset.getSubscription();
                // A plan name equal to "ClassicPolicy" is not exposed, so the DTO's plan name
                // stays unset for such subscriptions.
                if (!Objects.isNull(subscription.getProtectionPlanName()) && !subscription.getProtectionPlanName().equals("ClassicPolicy")) {
                    dto.setProtectionPlanName(subscription.getProtectionPlanName());
                }
                if (!Objects.isNull(subscription.getSubscriptionId())) {
                    dto.setSubscriptionId(subscription.getSubscriptionId());
                }
                if (!Objects.isNull(subscription.getProtectionPlanId())) {
                    // The subscription's protection plan id is exposed under the DTO's sloId
                    // field.
                    dto.setSloId(subscription.getProtectionPlanId());
                }
                dto.setPolicyName(subscription.getPolicyName());
                dto.setIsProtectionPlanCustomized(subscription.getIsProtectionPlanCustomized());
                if (!Objects.isNull(subscribedAsset.getJobId())) {
                    // The stored job id is cast to int when it is present.
                    dto.setJobId((int)subscribedAsset.getJobId());
                }
                if (!Objects.isNull(subscribedAsset.getLastBackupTime())) {
                    dto.setLastSuccessfulBackupTime(subscribedAsset.getLastBackupTime());
                }
                protectionDetails.add(dto);
            });
        }

        return protectionDetails;
    }
}
