/*
 * Converts Nutanix AHV VM records between the persistence model, an NtnxAsset wrapping a generic
 * Asset, and API DTOs, in both directions. The read path copies VM fields and builds common
 * attributes: protection capabilities, detection details, masters and active protection. It hands
 * group conversion to AhvAssetGroupObjectConverter, then trims fields the caller did not select.
 * The write path fills a new or existing entity from a write DTO: it merges networks in place,
 * maps disk containers to database ids through a supplied map, and stamps generic asset attributes
 * such as a random id and discovery times. A third entry point builds a reduced DTO for audit
 * records.
 */
package com.cyvira.assetservice.providers.nutanixahv.converter;

import com.cyvira.assetservice.api.dto.asset.DiscoveryHost;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetdbmodel.dto.AssetGroupInfoDto;
import com.cyvira.assetservice.assetdbmodel.model.AllActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetLastBackupStatus;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxDiskInfoDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxMetaDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxNetworkDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxNetwork;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.DiscoveryHostDto;
import com.cyvira.assetservicecommon.dto.MachineDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxAssetObjectConverter {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetObjectConverter.class);

    /**
     * Set only by Spring field injection and used only when converting asset groups, so the read
     * path with a non-empty group set needs a container-managed instance.
     */
    @Autowired
    private AhvAssetGroupObjectConverter ahvAssetGroupObjectConverter;

    /**
     * Requires nutanixAsset.getAsset() to be non-null, since its id, description, groups and
     * common attributes are all read from it. fields and metaFields pass unchanged to every nested
     * group conversion, so groups follow the same selection as the asset.
     */
    public NtnxAssetDto convertNutanixAssetToNtnxAssetDto(NtnxAsset nutanixAsset, List<String> fields,
            Set<String> metaFields) {

        NtnxAssetDto ntnxAssetDto = new NtnxAssetDto();
        ntnxAssetDto.setVmSize(nutanixAsset.getVmSize());
        ntnxAssetDto.setCluster(nutanixAsset.getCluster());
        ntnxAssetDto.setDiskCount(nutanixAsset.getDiskCount());
        ntnxAssetDto.setHostUUID(nutanixAsset.getHostUUID());
        ntnxAssetDto.setMemory(nutanixAsset.getMemory());
        ntnxAssetDto.setOs(nutanixAsset.getOs());
        ntnxAssetDto.setPowerState(nutanixAsset.getPowerState());
        ntnxAssetDto.setVmUUID(nutanixAsset.getVmUUID());
        ntnxAssetDto.setAssetId(nutanixAsset.getAsset().getId());
        ntnxAssetDto.setDescription(nutanixAsset.getAsset().getDescription());
        ntnxAssetDto.setAllowLiveMigrate(nutanixAsset.getAllowLiveMigrate());
        ntnxAssetDto.setHaPriority(nutanixAsset.getHaPriority());
        ntnxAssetDto.setNumCoresPerVcpu(nutanixAsset.getNumCoresPerVcpu());
        ntnxAssetDto.setNumVcpus(nutanixAsset.getNumVcpus());
        ntnxAssetDto.setTimeZone(nutanixAsset.getTimeZone());
        ntnxAssetDto.setAssetType(nutanixAsset.getAssetType());
        ntnxAssetDto.setAhvClusterVersion(nutanixAsset.getNutanixClusterVersion());
        // Both group views come from the same set: a light id-and-name form here, and a full DTO
        // from the injected converter on the next line.
        ntnxAssetDto.setAssetGroupsInfo(convertAssetGroupToAssetGroupInfoDto(nutanixAsset.getAsset().getAssetGroups()));
        ntnxAssetDto.setAssetGroups(
                convertAssetGroupToAssetGroupDto(nutanixAsset.getAsset().getAssetGroups(), fields, metaFields));
        // The group meta is always this fixed value, whatever fields are selected.
        ntnxAssetDto.setAssetGroupMeta(new NtnxMetaDto("within"));
        // A null or empty container set leaves the DTO's containers unset rather than setting an
        // empty list; networks follow the same rule below.
        if (!CollectionUtils.isEmpty(nutanixAsset.getContainers())) {
            ntnxAssetDto.setContainers(convertNtnxContainerToDto(nutanixAsset.getContainers()));
        }
        if (hasNetworks(nutanixAsset)) {
            ntnxAssetDto.setNetworks(convertNtnxNetworksToNtnxNetworksDto(nutanixAsset.getNetworks()));
        }
        ntnxAssetDto.setCommonAssetAttributes(convertAssetToCommonAssetAttrDto(nutanixAsset.getAsset()));
        ntnxAssetDto.setMetaFields(metaFields);
        // Called after every setter, so the field selection applies to the fully built DTO.
        ntnxAssetDto.excludeNotSelectedFields(fields);

        return ntnxAssetDto;
    }

    /**
     * Only the container name reaches the DTO, and the list order follows the source set's
     * iteration order.
     */
    private List<NtnxAssetContainerDto> convertNtnxContainerToDto(Set<NtnxAssetContainer> containers) {

        List<NtnxAssetContainerDto> ntnxAssetContainerDtoList = new ArrayList<>();
        for (NtnxAssetContainer ntnxContainer : containers) {
            NtnxAssetContainerDto ntnxAssetContainerDto = new NtnxAssetContainerDto();
            ntnxAssetContainerDto.setContainerName(ntnxContainer.getContainerName());
            ntnxAssetContainerDtoList.add(ntnxAssetContainerDto);
        }
        return ntnxAssetContainerDtoList;
    }

    /**
     * The detection method comes from the asset's createdBy value. Discovery hosts, masters and
     * active protection are set only when their sources are non-empty; otherwise those DTO fields
     * keep their defaults.
     */
    private CommonAssetAttributesDto convertAssetToCommonAssetAttrDto(Asset asset) {

        CommonAssetAttributesDto commonAttributesDto = new CommonAssetAttributesDto();
        commonAttributesDto.setDisplayName(asset.getDisplayName());
        commonAttributesDto.setProviderGeneratedId(asset.getProviderGeneratedId());
        commonAttributesDto.setAccessControlId(asset.getAccessControlId());
        commonAttributesDto.setWorkloadFamily(asset.getWorkloadFamily());
        commonAttributesDto.setWorkloadType(asset.getWorkloadType());
        commonAttributesDto.setDeleted(asset.isDeleted());
        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();
        protectionCapabilitiesDto.setIsProtectable(asset.getIsProtectable());
        protectionCapabilitiesDto.setIsProtectableReason(asset.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverable(asset.getIsRecoverable());
        protectionCapabilitiesDto.setIsRecoverableReason(asset.getIsRecoverableReason());
        commonAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);
        DetectionDetailsDto detectionDetailsDto = new DetectionDetailsDto();
        detectionDetailsDto.setDetectionMethod(asset.getCreatedBy());
        detectionDetailsDto.setFirstDiscoveredTime(asset.getFirstDiscoveredTime());
        detectionDetailsDto.setLastDiscoveredTime(asset.getLastDiscoveredTime());
        if (hasDiscoveryHosts(asset)) {
            detectionDetailsDto.setDiscoveryHosts(convertDiscoveryHostsToDiscoveryHostsDto(asset.getDiscoveryHosts()));
        }
        commonAttributesDto.setDetection(detectionDetailsDto);
        if (hasMasters(asset)) {
            commonAttributesDto.setMasters(convertMastersToMachinesDto(asset.getMasters()));
        }
        // Entered when either source is non-empty, but the method iterates both sets, so neither
        // may be null once this branch runs.
        if (hasActiveProtectionDetails(asset)) {
            commonAttributesDto.setActiveProtection(convertActiveProtectionsToActiveProtectionsDto(
                    asset.getAllActiveProtectionDetails(), asset.getAssetLastBackupStatuses()));
        }

        return commonAttributesDto;
    }

    /**
     * Builds one list from two sources. Each plan detail gives one entry, and its policy name goes
     * into a list of names in first-seen order. A last-backup status adds an entry only if its
     * policy is not already in that list. Example: details with policies A, A and B plus statuses
     * A and C give entries A, A, B and C. The C entry carries only the policy name, job id and
     * backup time.
     */
    private ActiveProtectionDetailsDto convertActiveProtectionsToActiveProtectionsDto(
            Set<AllActiveProtectionDetails> allActiveProtectionDetails,
            Set<AssetLastBackupStatus> assetLastBackupStatuses) {
        ActiveProtectionDetailsDto activeProtectionDetailsDto = new ActiveProtectionDetailsDto();
        List<ProtectionDetailsDto> protectionDetailsDtoList = new ArrayList<>();
        List<String> policyNamesFromSlo = new ArrayList<>();
        for (AllActiveProtectionDetails details : allActiveProtectionDetails) {
            ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
            protectionDetailsDto.setProtectionPlanName(details.getProtectionPlanName());
            protectionDetailsDto.setPolicyName(details.getPolicyName());
            protectionDetailsDto.setSloId(details.getSloId());
            protectionDetailsDto.setIsProtectionPlanCustomized(details.getIsProtectionPlanCustomized());
            protectionDetailsDto.setJobId(details.getJobId());
            protectionDetailsDto.setLastSuccessfulBackupTime(details.getLastSuccessfulBackupTime());
            protectionDetailsDto.setSubscriptionId(details.getSubscriptionId());

            // The inherited-from asset is set only when the detail carries a group id. Its
            // workload type is always "AHV", and the reference stays null for directly assigned
            // protection.
            ProtectionInheritedFromAssetDto protectionInheritedFromAssetDto = null;
            if (details.getGroupId() != null) {
                protectionInheritedFromAssetDto = new ProtectionInheritedFromAssetDto();
                protectionInheritedFromAssetDto.setAssetId(details.getGroupId());
                protectionInheritedFromAssetDto.setDisplayName(details.getGroupName());
                protectionInheritedFromAssetDto.setWorkloadType("AHV");
            }
            protectionDetailsDto.setProtectionInheritedFromAsset(protectionInheritedFromAssetDto);
            protectionDetailsDtoList.add(protectionDetailsDto);
            // ArrayList.contains uses equals and accepts null, so details with a null policy name
            // also dedupe into a single null entry.
            if (!policyNamesFromSlo.contains(details.getPolicyName())) {
                policyNamesFromSlo.add(details.getPolicyName());
            }
        }
        // This loop never adds to policyNamesFromSlo, so two statuses that share a policy missing
        // from the details each produce their own entry.
        for (AssetLastBackupStatus lastBackupStatus : assetLastBackupStatuses) {
            if (!policyNamesFromSlo.contains(lastBackupStatus.getPolicyName())) {
                ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
                protectionDetailsDto.setPolicyName(lastBackupStatus.getPolicyName());
                protectionDetailsDto.setJobId(lastBackupStatus.getJobId());
                protectionDetailsDto.setLastSuccessfulBackupTime(lastBackupStatus.getBackupTime());
                // Entries built from backup status alone carry no plan customization flag or
                // inherited group, and these are set to null explicitly.
                protectionDetailsDto.setIsProtectionPlanCustomized(null);
                protectionDetailsDto.setProtectionInheritedFromAsset(null);
                protectionDetailsDtoList.add(protectionDetailsDto);
            }
        }

        activeProtectionDetailsDto.setProtectionDetailsList(protectionDetailsDtoList);
        return activeProtectionDetailsDto;
    }

    /**
     * Each host becomes one DTO holding its own discovery times and creator. The machine identity
     * part is built by convertHostToMachineDto.
     */
    private List<DiscoveryHostDto> convertDiscoveryHostsToDiscoveryHostsDto(Set<Host> discoveryHosts) {

        List<DiscoveryHostDto> discoveryHostDtos = new ArrayList<>();
        for (Host host : discoveryHosts) {
            DiscoveryHostDto discoveryHostDto = new DiscoveryHostDto();
            discoveryHostDto.setCreatedBy(host.getCreatedBy());
            discoveryHostDto.setFirstDiscoveredTime(host.getFirstDiscoveredTime());
            discoveryHostDto.setLastDiscoveredTime(host.getLastDiscoveredTime());
            discoveryHostDto.setHost(convertHostToMachineDto(host));
            discoveryHostDtos.add(discoveryHostDto);
        }
        return discoveryHostDtos;
    }

    /**
     * The raw Set cast lets the MachineDto returned by convertHostToMachineDto be added to a
     * Set<Machine> with no compile-time element check. Because this is a HashSet, duplicates
     * collapse according to MachineDto's equals, and input order is not kept.
     */
    private Set<Machine> convertMastersToMachinesDto(Set<Host> masters) {
        Set<Machine> machines = new HashSet<>();
        for (Host host : masters) {
            ((Set) machines).add(convertHostToMachineDto(host));
        }
        return machines;
    }

    /**
     * Copies only host name, IP address and UUID; creator and discovery times are carried by the
     * enclosing DiscoveryHostDto.
     */
    private MachineDto convertHostToMachineDto(Host host) {
        MachineDto machineDto = new MachineDto();
        machineDto.setHostName(host.getHostName());
        machineDto.setIpAddress(host.getIpAddress());
        machineDto.setUuid(host.getUuid());
        return machineDto;
    }

    private Set<NtnxNetworkDto> convertNtnxNetworksToNtnxNetworksDto(Set<NtnxNetwork> ntnxNetworks) {
        Set<NtnxNetworkDto> ntnxAssetDtos = new HashSet<>();
        for (NtnxNetwork ntnxNetwork : ntnxNetworks) {
            ntnxAssetDtos.add(convertNtnxNetworkToNtnxNetworkDto(ntnxNetwork));
        }
        return ntnxAssetDtos;
    }

    private NtnxNetworkDto convertNtnxNetworkToNtnxNetworkDto(NtnxNetwork ntnxNetwork) {

        NtnxNetworkDto ntnxNetworkDto = new NtnxNetworkDto();
        ntnxNetworkDto.setNetworkUUID(ntnxNetwork.getNetworkUUID());
        ntnxNetworkDto.setMacAddress(ntnxNetwork.getMacAddress());
        ntnxNetworkDto.setIpAddress(ntnxNetwork.getIpAddress());
        ntnxNetworkDto.setHostName(ntnxNetwork.getHostName());
        ntnxNetworkDto.setIsConnected(ntnxNetwork.getIsConnected());
        return ntnxNetworkDto;
    }

    private boolean hasDiscoveryHosts(Asset asset) {
        return !CollectionUtils.isEmpty(asset.getDiscoveryHosts());
    }

    private boolean hasMasters(Asset asset) {
        return !CollectionUtils.isEmpty(asset.getMasters());
    }

    /**
     * Either source being non-empty is enough to build active protection, so assets with only
     * backup history still report entries.
     */
    private boolean hasActiveProtectionDetails(Asset asset) {
        return !CollectionUtils.isEmpty(asset.getAllActiveProtectionDetails())
                || !CollectionUtils.isEmpty(asset.getAssetLastBackupStatuses());
    }

    /**
     * Same result as CollectionUtils.isEmpty: null and empty both count as no networks.
     */
    private boolean hasNetworks(NtnxAsset ntnxAsset) {
        return !(ntnxAsset.getNetworks() == null || ntnxAsset.getNetworks().isEmpty());
    }

    /**
     * When nutanixAsset is null a new entity is created; otherwise the given entity is changed in
     * place and returned. assetWrite and its common attributes must be non-null. Asset type is not
     * written here, and a null containerIdAndUuidFromDb fails once any disk info is present.
     */
    public NtnxAsset convertToNutanixAssetEntity(NtnxAssetWrite assetWrite, NtnxAsset nutanixAsset,
            Map<Integer, String> containerIdAndUuidFromDb) {
        if (nutanixAsset == null)
            nutanixAsset = new NtnxAsset();

        nutanixAsset.setAllowLiveMigrate(assetWrite.getAllowLiveMigrate());
        nutanixAsset.setCluster(assetWrite.getCluster());
        nutanixAsset.setDiskCount(assetWrite.getDiskCount());
        nutanixAsset.setHaPriority(assetWrite.getHaPriority());
        nutanixAsset.setHostUUID(assetWrite.getHostUUID());
        nutanixAsset.setMemory(assetWrite.getMemory());
        nutanixAsset.setNumCoresPerVcpu(assetWrite.getNumCoresPerVcpu());
        nutanixAsset.setNumVcpus(assetWrite.getNumVcpus());
        nutanixAsset.setNutanixClusterVersion(assetWrite.getAhvClusterVersion());
        nutanixAsset.setOs(assetWrite.getOs());
        nutanixAsset.setPowerState(assetWrite.getPowerState());
        nutanixAsset.setTimeZone(assetWrite.getTimeZone());
        nutanixAsset.setVmSize(assetWrite.getVmSize());
        nutanixAsset.setVmUUID(assetWrite.getVmUUID());
        // The argument is evaluated before the setter runs, so the merge still sees the entity's
        // previous networks. A null network set in the write DTO replaces them with an empty set.
        nutanixAsset.setNetworks(convertNtnxNetworkDtosToNtnxNetworks(assetWrite.getNetworks(), nutanixAsset));

        // Containers are rebuilt from disk info on every write rather than merged. Null disk info
        // yields an empty set, and disks whose container UUID is absent from the map are dropped.
        nutanixAsset.setContainers(setContainerIdsForAsset(assetWrite.getDiskInfo(), nutanixAsset,
                containerIdAndUuidFromDb));
        // Reusing the existing Asset keeps its id, so the first-discovery branch in the conversion
        // runs only for assets that have no id yet.
        nutanixAsset.setAsset(convertCommonAssetAttributesToAsset(assetWrite.getCommonAssetAttributes(),
                (nutanixAsset.getAsset() == null) ? new Asset() : nutanixAsset.getAsset(), assetWrite.getDescription()));

        return nutanixAsset;
    }

    /**
     * Each disk's container UUID is matched against the map's values, and the first matching key
     * in map iteration order is taken. Example: map {1:"u1", 2:"u2"} with disks on u2, u2 and u9
     * gives ids [2, 2]; u9 is skipped. Every disk needs a non-null container UUID, since equals is
     * called on it.
     */
    private Set<NtnxAssetContainer> setContainerIdsForAsset(Set<NtnxDiskInfoDto> ntnxDiskInfoDtos,
            NtnxAsset nutanixAsset, Map<Integer, String> containerIdAndUuidFromDb) {
        if (Objects.isNull(ntnxDiskInfoDtos)) {
            return Collections.emptySet();
        }
        List<Integer> containerIdsForAsset = new ArrayList<>();
        for (NtnxDiskInfoDto ntnxDiskInfoDto : ntnxDiskInfoDtos) {
            for (Map.Entry<Integer, String> e : containerIdAndUuidFromDb.entrySet()) {
                if (ntnxDiskInfoDto.getContainerUUID().equals(e.getValue())) {
                    containerIdsForAsset.add(e.getKey());
                    break;
                }
            }
        }
        return containerIdsForAsset.stream().map(NtnxAssetContainer::new).collect(Collectors.toSet());
    }

    /**
     * Merges incoming networks into the entity's current set instead of replacing it. An existing
     * network that matches an incoming one keeps its object and only has its IP, host name and
     * connection flag updated. Existing networks with no match are removed, and incoming ones left
     * unmatched are added. Example: existing (n1,m1) and (n2,m2), incoming (n1,m1,newIp) and
     * (n3,m3): the n1 network gets newIp, the n2 network is removed and (n3,m3) is added.
     */
    private Set<NtnxNetwork> convertNtnxNetworkDtosToNtnxNetworks(Set<NtnxNetworkDto> ntnxNetworkDtos,
            NtnxAsset nutanixAsset) {
        if (Objects.isNull(ntnxNetworkDtos)) {
            return Collections.emptySet();
        }
        Set<NtnxNetwork> newNetworks = new HashSet<>();
        for (NtnxNetworkDto ntnxNetworkDto : ntnxNetworkDtos) {
            NtnxNetwork network = new NtnxNetwork();
            network.setIpAddress(ntnxNetworkDto.getIpAddress());
            network.setMacAddress(ntnxNetworkDto.getMacAddress());
            network.setIsConnected(ntnxNetworkDto.getIsConnected());
            network.setNetworkUUID(ntnxNetworkDto.getNetworkUUID());
            network.setHostName(ntnxNetworkDto.getHostName());
            newNetworks.add(network);
        }

        // An entity with no networks yet simply takes the newly built set.
        if (Objects.isNull(nutanixAsset.getNetworks())) {
            return newNetworks;
        }

        Iterator<NtnxNetwork> existingNetworkIter = nutanixAsset.getNetworks().iterator();
        while (existingNetworkIter.hasNext()) {
            boolean isPresent = false;
            NtnxNetwork existingNetwork = existingNetworkIter.next();
            Iterator<NtnxNetwork> newNetworkIter = newNetworks.iterator();
            while (newNetworkIter.hasNext()) {
                NtnxNetwork newNetwork = newNetworkIter.next();
                if (!isIdenticalNetwork(existingNetwork, newNetwork)) {
                    continue;
                }
                isPresent = true;
                existingNetwork.setIpAddress(newNetwork.getIpAddress());
                existingNetwork.setHostName(newNetwork.getHostName());
                existingNetwork.setIsConnected(newNetwork.getIsConnected());
                // Removing the matched incoming network through its own iterator avoids concurrent
                // modification errors and keeps it from being added again below. The break means
                // each existing network consumes at most one incoming network.
                newNetworkIter.remove();
                break;
            }
            if (!isPresent) {
                // Removal through the entity set's iterator drops networks that are absent from
                // the write DTO directly from the entity's collection.
                existingNetworkIter.remove();
            }
        }

        // What remains in newNetworks at this point matched no existing network.
        if (!newNetworks.isEmpty()) {
            for (NtnxNetwork network : newNetworks) {
                if (nutanixAsset.getNetworks() != null) {
                    nutanixAsset.getNetworks().add(network);
                } else {
                    nutanixAsset.setNetworks(new HashSet<>());
                    nutanixAsset.getNetworks().add(network);
                }
            }
        }
        // The entity's own set is returned, so the caller's setNetworks stores the same instance
        // it already holds.
        return nutanixAsset.getNetworks();
    }

    /**
     * Networks match on network UUID plus MAC address; IP and host name are not part of identity.
     * Both key fields must be non-null on the existing network, because equals is called on them.
     */
    private boolean isIdenticalNetwork(NtnxNetwork existingNetwork, NtnxNetwork newNetwork) {
        return existingNetwork.getNetworkUUID().equals(newNetwork.getNetworkUUID())
                && existingNetwork.getMacAddress().equals(newNetwork.getMacAddress());
    }

    /**
     * Display name, description, last-discovered time and the constant workload family and type
     * are overwritten on every write. Provider id and first-discovered time are set only when the
     * asset has no id, so later writes never change them. Separate Instant.now calls can make
     * first and last discovery times differ slightly.
     */
    private Asset convertCommonAssetAttributesToAsset(CommonAssetAttributesWriteDto commonAssetAttributes, Asset asset,
            String description) {
        asset.setDisplayName(commonAssetAttributes.getDisplayName());
        asset.setLastDiscoveredTime(Date.from(Instant.now()));
        asset.setWorkloadFamily("Virtualization");
        asset.setWorkloadType("AHV");
        asset.setDescription(description);
        // An asset with no id is treated as new. It gets a random UUID, and with no detection
        // details it is marked as manually created.
        if (asset.getId() == null) {
            asset.setId(UUID.randomUUID().toString());
            asset.setProviderGeneratedId(commonAssetAttributes.getProviderGeneratedId());
            asset.setFirstDiscoveredTime(Date.from(Instant.now()));
            if (commonAssetAttributes.getDetection() != null) {
                asset.setCreatedBy(commonAssetAttributes.getDetection().getDetectionMethod());
                if (hasDiscoveryHosts(commonAssetAttributes)) {
                    asset.setDiscoveryHosts(
                            convertDetectionDTOToDiscoveryHostsinAsset(commonAssetAttributes.getDetection()));
                }
            } else
                asset.setCreatedBy(DetectionMethod.MANUAL);
        }
        // Masters are replaced only when the DTO supplies them; a null leaves the stored masters
        // as they are.
        if (commonAssetAttributes.getMasters() != null) {
            asset.setMasters(convertMastersDTOtoModel(commonAssetAttributes.getMasters()));
        }
        // Runs for new and existing assets alike, so detection data in a write always overwrites
        // createdBy and discovery hosts. For a new asset it repeats the work above, restamping the
        // hosts' last-discovered time. Without detection, an existing asset keeps its createdBy.
        if (commonAssetAttributes.getDetection() != null) {
            asset.setCreatedBy(commonAssetAttributes.getDetection().getDetectionMethod());
            if (hasDiscoveryHosts(commonAssetAttributes)) {
                asset.setDiscoveryHosts(
                        convertDetectionDTOToDiscoveryHostsinAsset(commonAssetAttributes.getDetection()));
            }
        }
        ProtectionCapabilitiesDto protectionCapabilitiesDto = commonAssetAttributes.getProtectionCapabilities();
        // A missing capabilities object, or a missing flag inside it, defaults to YES. Reasons are
        // copied, null included, only when capabilities are present; otherwise the stored reasons
        // are kept.
        if (protectionCapabilitiesDto != null) {
            if (protectionCapabilitiesDto.getIsProtectable() != null)
                asset.setIsProtectable(protectionCapabilitiesDto.getIsProtectable());
            else
                asset.setIsProtectable(IsProtectable.YES);
            if (protectionCapabilitiesDto.getIsRecoverable() != null)
                asset.setIsRecoverable(protectionCapabilitiesDto.getIsRecoverable());
            else
                asset.setIsRecoverable(IsRecoverable.YES);
            asset.setIsProtectableReason(protectionCapabilitiesDto.getIsProtectableReason());
            asset.setIsRecoverableReason(protectionCapabilitiesDto.getIsRecoverableReason());
        } else {
            asset.setIsProtectable(IsProtectable.YES);
            asset.setIsRecoverable(IsRecoverable.YES);
        }
        return asset;
    }

    /**
     * Masters become Host entities holding only host name, IP and UUID. Collectors.toSet gives no
     * ordering guarantee.
     */
    private Set<Host> convertMastersDTOtoModel(Set<Machine> masters) {
        return masters.stream().map(master -> convertMasterDTOtoModel(master)).collect(Collectors.toSet());
    }

    private Host convertMasterDTOtoModel(Machine master) {
        Host host = new Host();
        host.setHostName(master.getHostName());
        host.setIpAddress(master.getIpAddress());
        host.setUuid(master.getUuid());
        return host;
    }

    /**
     * Each host's last-discovered time is stamped with the current time, while first-discovered
     * time comes from the DTO. Every discovery host must carry a non-null host, since its fields
     * are read without a check.
     */
    private Set<Host> convertDetectionDTOToDiscoveryHostsinAsset(DetectionDetailsDto detectionDetails) {
        Set<Host> discoveryHosts = new HashSet<>();
        for (DiscoveryHost discoveryHost : detectionDetails.getDiscoveryHosts()) {
            Host host = new Host();
            host.setCreatedBy(discoveryHost.getCreatedBy());
            host.setUuid(discoveryHost.getHost().getUuid());
            host.setHostName(discoveryHost.getHost().getHostName());
            host.setIpAddress(discoveryHost.getHost().getIpAddress());
            host.setLastDiscoveredTime(Date.from(Instant.now()));
            host.setFirstDiscoveredTime(discoveryHost.getFirstDiscoveredTime());
            discoveryHosts.add(host);
        }
        return discoveryHosts;
    }

    /**
     * Write-side overload: an empty host list passes this check, so it replaces the stored
     * discovery hosts with an empty set.
     */
    private boolean hasDiscoveryHosts(CommonAssetAttributesWriteDto commonAssetAttributesDto) {

        return !(commonAssetAttributesDto.getDetection() == null
                || commonAssetAttributesDto.getDetection().getDiscoveryHosts() == null);
    }

    /**
     * The LinkedHashSet keeps the source set's iteration order. A null or empty input yields an
     * empty set, not null, and only id and display name are carried.
     */
    private Set<AssetGroupInfoDto> convertAssetGroupToAssetGroupInfoDto(Set<AssetGroup> assetGroupSet) {
        LinkedHashSet<AssetGroupInfoDto> assetGroupInfoDtoSet = new LinkedHashSet<>();
        if (CollectionUtils.isNotEmpty(assetGroupSet)) {
            for (AssetGroup assetGroup : assetGroupSet) {
                AssetGroupInfoDto assetGroupInfoDto = new AssetGroupInfoDto();
                assetGroupInfoDto.setId(assetGroup.getId());
                CommonAssetAttributesDto commonAssetAttributesDto = new CommonAssetAttributesDto();
                commonAssetAttributesDto.setDisplayName(assetGroup.getDisplayName());
                assetGroupInfoDto.setCommonAssetAttributes(commonAssetAttributesDto);
                assetGroupInfoDtoSet.add(assetGroupInfoDto);
            }
        }
        return assetGroupInfoDtoSet;
    }

    /**
     * Each group goes through the injected converter with the caller's field selection, in the
     * source set's iteration order; null or empty input yields an empty set.
     */
    private Set<NtnxAssetGroupDto> convertAssetGroupToAssetGroupDto(Set<AssetGroup> assetGroupSet, List<String> fields,
            Set<String> metaFields) {
        LinkedHashSet<NtnxAssetGroupDto> assetGroupDtoSet = new LinkedHashSet<>();
        if (CollectionUtils.isNotEmpty(assetGroupSet)) {
            for (AssetGroup assetGroup : assetGroupSet) {
                assetGroupDtoSet.add(
                        ahvAssetGroupObjectConverter.convertAssetGroupToAssetGroupDto(assetGroup, fields, metaFields));

            }
        }
        return assetGroupDtoSet;
    }

    /**
     * Builds a reduced DTO for audit records: display name, provider id, workload type, asset type
     * and asset id only, with no field selection applied. The wrapped Asset must be non-null.
     */
    public NtnxAssetDto convertNutanixAssetToNtnxAssetDtoForAudit(NtnxAsset ntnxAsset) {

        NtnxAssetDto ntnxAssetDto = new NtnxAssetDto();
        CommonAssetAttributesDto commonAssetAttributesDto = new CommonAssetAttributesDto();
        commonAssetAttributesDto.setDisplayName(ntnxAsset.getAsset().getDisplayName());;
        commonAssetAttributesDto.setProviderGeneratedId(ntnxAsset.getAsset().getProviderGeneratedId());
        commonAssetAttributesDto.setWorkloadType(ntnxAsset.getAsset().getWorkloadType());
        ntnxAssetDto.setCommonAssetAttributes(commonAssetAttributesDto);
        ntnxAssetDto.setAssetType(ntnxAsset.getAssetType());
        ntnxAssetDto.setAssetId(ntnxAsset.getAsset().getId());
        return ntnxAssetDto;
    }
}
