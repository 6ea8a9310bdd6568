/*
 * Converts RHV virtual machine assets between the persisted entity model and the API resource and
 * write models. The read path, convertRhvAssetToRhvAssetDto, flattens an RhvAsset and its shared
 * Asset into an RhvAssetDto: tags, storage domains, networks, detection, protection capabilities,
 * active protection and asset groups. The write path, convertRhvAssetWriteToRhvAsset, builds a new
 * RhvAsset from a write request. It syncs the tag, storage and network sets of the existing entity
 * in place and merges the common attributes into a clone of its Asset. Asset group DTOs are built
 * by the injected RhvAssetGroupObjectConverter.
 */
package com.cyvira.assetservice.providers.rhv.converter;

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
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWrite;
import com.cyvira.assetservice.providers.rhv.dto.RhvMetaDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvNetworkDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvStorageDomainDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvTagDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.model.RhvNetwork;
import com.cyvira.assetservice.providers.rhv.model.RhvStorageDomain;
import com.cyvira.assetservice.providers.rhv.model.RhvTag;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.DiscoveryHostDto;
import com.cyvira.assetservicecommon.dto.MachineDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean with no mutable state beyond the injected group converter, so one instance can serve
 * all calls.
 */
@Component
public class RhvAssetObjectConverter {

	/**
	 * Only used to build the full asset group DTOs on the read path.
	 */
	@Autowired
	private RhvAssetGroupObjectConverter rhvAssetGroupObjectconverter;
	
	/**
	 * Method for converting Rhv JPA model to Rhv Resource model
	 * @param rhvAssetEntity
	 * @param fields
	 * @param metaFields
	 * @return RhvAssetDto
	 */
	public RhvAssetDto convertRhvAssetToRhvAssetDto(RhvAsset rhvAssetEntity, List<String> fields, Set<String> metaFields) {
		// The linked Asset must be non-null, because description, id, common attributes and asset
		// groups all come from it.
		RhvAssetDto rhvAssetResource = new RhvAssetDto();

		// The asset type is fixed to "vm" whatever the entity holds.
		rhvAssetResource.setAssetType("vm");
		rhvAssetResource.setVmUuid(rhvAssetEntity.getVmUuid());
		rhvAssetResource.setCluster(rhvAssetEntity.getCluster());
		rhvAssetResource.setRhvHost(rhvAssetEntity.getRhvHost());
		rhvAssetResource.setIsHighAvailability(rhvAssetEntity.getIsHighAvailability());
		rhvAssetResource.setDatacenter(rhvAssetEntity.getDatacenter());
		rhvAssetResource.setDescription(rhvAssetEntity.getAsset().getDescription());
		rhvAssetResource.setRhvManager(rhvAssetEntity.getRhvManager());
		rhvAssetResource.setRhvManagerVersion(rhvAssetEntity.getRhvManagerVersion());
		rhvAssetResource.setOsVersion(rhvAssetEntity.getOsVersion());
		rhvAssetResource.setOs(rhvAssetEntity.getOs());
		rhvAssetResource.setTemplateName(rhvAssetEntity.getTemplateName());
		rhvAssetResource.setVmAbsolutePath(rhvAssetEntity.getVmAbsolutePath());
		rhvAssetResource.setAssetId(rhvAssetEntity.getAsset().getId());
		// These three helpers return an empty set rather than null when the entity collection is
		// null or empty.
		rhvAssetResource.setTags(convertRhvTagsToRhvTagsDto(rhvAssetEntity.getTags()));
		rhvAssetResource.setStorageDomains(convertRhvStorageToRhvStorageDto(rhvAssetEntity.getStorageDomains()));
		rhvAssetResource.setNetworks(convertRhvNetworkToRhvNetworkDto(rhvAssetEntity.getNetworks()));
		rhvAssetResource.setCommonAssetAttributes(
				convertAssetToCommonAssetAttrDto(rhvAssetEntity.getAsset()));
		
		rhvAssetResource.setMetaFields(metaFields);
		// The same asset groups are emitted twice: as a light summary (id and display name only)
		// and as full group DTOs built with the same field selection.
		rhvAssetResource.setAssetGroupsInfo(convertAssetGroupToAssetGroupInfoDto(rhvAssetEntity.getAsset().getAssetGroups()));
		rhvAssetResource.setAssetGroups(convertAssetGroupToAssetGroupDto(rhvAssetEntity.getAsset().getAssetGroups(), fields, metaFields));
		rhvAssetResource.setAssetGroupMeta(new RhvMetaDto("within"));
		
		// Runs after every setter, so the requested field list is applied to the fully populated
		// resource.
		rhvAssetResource.excludeNotSelectedFields(fields);
		return rhvAssetResource;
	}

	/**
	 * Builds a new RhvAsset from the write request, merging it with the existing asset.
	 * @param writeDto
	 * @param rhvAssetObj
	 * @return RhvAsset
	 */
	public RhvAsset convertRhvAssetWriteToRhvAsset(RhvAssetWrite writeDto, RhvAsset rhvAssetObj) throws CloneNotSupportedException {
		// Scalar fields are copied straight from the request, so a null in the request yields a
		// null on the result rather than keeping the existing value.
		RhvAsset rhvAsset = new RhvAsset();
		rhvAsset.setCluster(writeDto.getCluster());
		rhvAsset.setDatacenter(writeDto.getDataCenter());
		rhvAsset.setRhvHost(writeDto.getRhvHost());
		rhvAsset.setIsHighAvailability(writeDto.getIsHighAvailability());
		// The network, storage and tag sets returned here are the existing entity's own sets,
		// changed in place. The new RhvAsset therefore shares them, and rhvAssetObj is modified as
		// a side effect.
		rhvAsset.setNetworks(convertRhvNetworkDtoToRhvNetwork(writeDto.getRhvNetwork(), rhvAssetObj));
		// A null or empty OS string is stored as null, so both cases end up the same.
		if(writeDto.getOs() != null && !writeDto.getOs().isEmpty())
			rhvAsset.setOs(writeDto.getOs());
		else
			rhvAsset.setOs(null);
		rhvAsset.setOsVersion(writeDto.getOsVersion());
		rhvAsset.setRhvManager(writeDto.getRhvManager());
		rhvAsset.setRhvManagerVersion(writeDto.getRhvManagerVersion());
		rhvAsset.setStorageDomains(convertRhvStorageDomainDtoToRhvStorageDomain(writeDto.getRhvStorageDomain(), rhvAssetObj));
		rhvAsset.setTags(convertRhvTagDtoToRhvTag(writeDto.getRhvTag(), rhvAssetObj));
		rhvAsset.setTemplateName(writeDto.getTemplateName());
		rhvAsset.setVmAbsolutePath(writeDto.getVmAbsolutePath());
		rhvAsset.setVmUuid(writeDto.getVmUuid());
		// When the existing entity has no Asset, a fresh one is cloned instead. If it has no id,
		// it takes the new-asset branch in convertCommonAssetAttributesToAsset.
		rhvAsset.setAsset(
				convertCommonAssetAttributesToAsset(writeDto.getCommonAssetAttributes(), rhvAssetObj.getAsset() == null ? new Asset() : rhvAssetObj.getAsset(), writeDto.getDescription()));
		
		return rhvAsset;
	}
	
	/**
	 * Each discovery host is stamped with the current time as its last discovered time, while the
	 * first discovered time comes from the request. Requires detection details with a non-null
	 * host list, because the loop iterates it directly.
	 */
	private Set<Host> convertDetectionDtoToDiscoveryHostsinAsset(DetectionDetailsDto detectionDetails) {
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
	
	private Asset convertCommonAssetAttributesToAsset(CommonAssetAttributesWriteDto commonAssetAttributes,
			Asset assetObj, String description) throws CloneNotSupportedException {
		// Changes are made on a clone, so assetObj keeps its values, except for masters, which are
		// also written back to it below.
		Asset asset = (Asset) assetObj.clone();
		asset.setDisplayName(commonAssetAttributes.getDisplayName());
		asset.setLastDiscoveredTime(Date.from(Instant.now()));
		asset.setWorkloadType("RHV");
		asset.setWorkloadFamily("Virtualization");
		asset.setDescription(description);
		// A missing id marks a new asset. It gets a random UUID, the provider id and a first
		// discovered time of now. Its creator is the detection method, or MANUAL when the request
		// has no detection.
		if (assetObj.getId() == null) {
			asset.setId(UUID.randomUUID().toString());
			asset.setProviderGeneratedId(commonAssetAttributes.getProviderGeneratedId());
			if(commonAssetAttributes.getDetection()!= null) {
				asset.setCreatedBy(commonAssetAttributes.getDetection().getDetectionMethod());
				asset.setDiscoveryHosts(convertDetectionDtoToDiscoveryHostsinAsset(commonAssetAttributes.getDetection()));
			} else
				asset.setCreatedBy(DetectionMethod.MANUAL);
			asset.setFirstDiscoveredTime(Date.from(Instant.now()));
		}
		// Masters are converted twice, once for the clone and once for the original assetObj, so
		// the two get separate Host sets.
		if (commonAssetAttributes.getMasters() != null) {
			asset.setMasters(convertMastersDTOtoModel(commonAssetAttributes.getMasters()));
			assetObj.setMasters(convertMastersDTOtoModel(commonAssetAttributes.getMasters()));
		}
		// This applies to both new and existing assets. For an existing asset it is the only place
		// createdBy and discovery hosts are updated. For a new one it repeats the branch above,
		// and replaces discovery hosts only when the request lists them.
		if (commonAssetAttributes.getDetection() != null) {
			asset.setCreatedBy(commonAssetAttributes.getDetection().getDetectionMethod());
			if (hasDiscoveryHosts(commonAssetAttributes)) {
				asset.setDiscoveryHosts(
						convertDetectionDtoToDiscoveryHostsinAsset(commonAssetAttributes.getDetection()));
			}
		}
		
		ProtectionCapabilitiesDto protectionCapabilitiesDto = commonAssetAttributes.getProtectionCapabilities();
		// Missing capability flags default to YES. When the whole capabilities object is absent,
		// the reason fields keep whatever the cloned asset carried.
		if(protectionCapabilitiesDto != null) {
			if(protectionCapabilitiesDto.getIsProtectable() != null)
				asset.setIsProtectable(protectionCapabilitiesDto.getIsProtectable());
			else
				asset.setIsProtectable(IsProtectable.YES);
			if(protectionCapabilitiesDto.getIsRecoverable() != null)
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
	 * Maps each master Machine to a Host holding only host name, IP address and UUID, collected
	 * into a set.
	 */
	private Set<Host> convertMastersDTOtoModel(Set<Machine> masters) {
		return masters.stream().map(master -> convertMasterDTOtoModel(master))
				.collect(Collectors.toSet());
	}
	
	private Host convertMasterDTOtoModel(Machine master) {
		Host host = new Host();
		host.setHostName(master.getHostName());
		host.setIpAddress(master.getIpAddress());
		host.setUuid(master.getUuid());
		return host;
	}

	/**
	 * Syncs the existing entity's tag set to the names in the request and keeps matching tag
	 * objects rather than recreating them. Example: existing {a, b}, request {b, c}. The name list
	 * is [b, c]; a is absent, so it is removed; b matches, leaving [c]; then c is added, giving
	 * {b, c}. A null request returns an empty set and leaves the entity alone. An empty request
	 * clears the existing tags, and the method returns null when the entity had no set.
	 */
	private Set<RhvTag> convertRhvTagDtoToRhvTag(Set<RhvTagDto> rhvTagDto, RhvAsset rhvAsset) {
		if (Objects.isNull(rhvTagDto)) {
			return Collections.emptySet();
		}

//		get list of new tag names from dto
		List<String> newTagNameList = new ArrayList<>();
		rhvTagDto.stream().forEach(dto ->newTagNameList.add(dto.getTagName()));

//		If there are existing tags then remove those tag which is not available in request, else remove the tag name from the list of names still to add
		if (rhvAsset.getTags() != null) {
			Iterator<RhvTag> iterator = rhvAsset.getTags().iterator();
			while (iterator.hasNext()) {
				RhvTag rhvTag = iterator.next();
				// Removal goes through the iterator, because removing from the set directly while
				// looping over it would fail.
				if (!newTagNameList.contains(rhvTag.getTagName())) {
					iterator.remove();
				} else {
					// List.remove(Object) drops only one occurrence, so each matched name is
					// consumed once and not re-added below.
					newTagNameList.remove(rhvTag.getTagName());
				}
			}
		} 

//		Add new tag names to rhvAsset
		newTagNameList.forEach(name -> {
			RhvTag rhvTag = new RhvTag(name);
			// The set is created lazily on the entity the first time a new name must be added and
			// there was no set before.
			if (rhvAsset.getTags() != null) {
				rhvAsset.getTags().add(rhvTag);
			} else {
				rhvAsset.setTags(new HashSet<>());
				rhvAsset.getTags().add(rhvTag);
			}
		});

		return rhvAsset.getTags();
	}

	/**
	 * Uses the same in-place sync as the tag method, keyed on storage domain name. Example:
	 * existing {s1}, request {s1, s2} keeps the s1 object and adds a new s2. A null request
	 * returns an empty set without touching the entity.
	 */
	private Set<RhvStorageDomain> convertRhvStorageDomainDtoToRhvStorageDomain(
			Set<RhvStorageDomainDto> storageDomainDto, RhvAsset rhvAsset) {
		if (Objects.isNull(storageDomainDto)) {
			return Collections.emptySet();
		}

//		get list of new storage names from dto
		List<String> newStorageNameList = new ArrayList<>();
		storageDomainDto.stream().forEach(dto -> newStorageNameList.add(dto.getStorageDomainName()));

//		If there are existing storage then remove those storage which is not available in request, else remove the storage name from the list of names still to add
		if (rhvAsset.getStorageDomains() != null) {
			Iterator<RhvStorageDomain> iterator = rhvAsset.getStorageDomains().iterator();
			while (iterator.hasNext()) {
				RhvStorageDomain domain = iterator.next();
				// A domain whose name is not in the request is dropped from the entity's set.
				if (!newStorageNameList.contains(domain.getStorageDomainName())) {
					iterator.remove();
				} else {
					newStorageNameList.remove(domain.getStorageDomainName());
				}
			}
		}

//		Add new storage domains to rhvAsset
		newStorageNameList.forEach(name -> {
			RhvStorageDomain domain = new RhvStorageDomain(name);
			if (rhvAsset.getStorageDomains() != null) {
				rhvAsset.getStorageDomains().add(domain);
			} else {
				rhvAsset.setStorageDomains(new HashSet<>());
				rhvAsset.getStorageDomains().add(domain);
			}
		});

		return rhvAsset.getStorageDomains();
	}

	/**
	 * Uses the same in-place sync as tags and storage domains, keyed on network name. A null
	 * request returns an empty set, and an empty request clears all existing networks.
	 */
	private Set<RhvNetwork> convertRhvNetworkDtoToRhvNetwork(Set<RhvNetworkDto> rhvNetworkDto,
			RhvAsset rhvAsset) {

		if (Objects.isNull(rhvNetworkDto)) {
			return Collections.emptySet();
		}

//		get list of new network names from dto
		List<String> newNetworkNameList = new ArrayList<>();
		rhvNetworkDto.stream().forEach(dto -> newNetworkNameList.add(dto.getNetworkName()));

//		If there are existing network name then remove those networks which is not available in request, else remove the network name from the list of names still to add
		if (rhvAsset.getNetworks() != null) {
			Iterator<RhvNetwork> iterator = rhvAsset.getNetworks().iterator();
			while (iterator.hasNext()) {
				RhvNetwork network = iterator.next();
				if (!newNetworkNameList.contains(network.getNetworkName())) {
					iterator.remove();
				} else {
					newNetworkNameList.remove(network.getNetworkName());
				}
			}
		} 

//		Add new network names to rhvAsset
		newNetworkNameList.forEach(name -> {
			RhvNetwork network = new RhvNetwork(name);
			if (rhvAsset.getNetworks() != null) {
				rhvAsset.getNetworks().add(network);
			} else {
				rhvAsset.setNetworks(new HashSet<>());
				rhvAsset.getNetworks().add(network);
			}
		});

		return rhvAsset.getNetworks();
	}

	private Set<RhvNetworkDto> convertRhvNetworkToRhvNetworkDto(Set<RhvNetwork> rhvNetwork) {
		Set<RhvNetworkDto> networkDtos = new HashSet<>();
		// CollectionUtils.isNotEmpty is false for null as well as empty, so both give an empty
		// set.
		if (CollectionUtils.isNotEmpty(rhvNetwork)) {
			networkDtos = rhvNetwork.stream().map(network -> new RhvNetworkDto(network.getNetworkName()))
					.collect(Collectors.toSet());
		}

		return networkDtos;
	}

	private Set<RhvStorageDomainDto> convertRhvStorageToRhvStorageDto(Set<RhvStorageDomain> rhvStorage) {
		Set<RhvStorageDomainDto> storageDomainDtos = new HashSet<>();
		if (CollectionUtils.isNotEmpty(rhvStorage)) {
			storageDomainDtos = rhvStorage.stream()
					.map(storageDomain -> new RhvStorageDomainDto(storageDomain.getStorageDomainName()))
					.collect(Collectors.toSet());
		}

		return storageDomainDtos;
	}

	private Set<RhvTagDto> convertRhvTagsToRhvTagsDto(Set<RhvTag> rhvTags) {
		Set<RhvTagDto> rhvTagsDto = new HashSet<>();
		if (CollectionUtils.isNotEmpty(rhvTags)) {
			rhvTagsDto = rhvTags.stream().map(tag -> new RhvTagDto(tag.getTagName())).collect(Collectors.toSet());
		}

		return rhvTagsDto;
	}

	/**
	 * @param asset
	 * @return CommonAssetAttributesDto
	 */
	private CommonAssetAttributesDto convertAssetToCommonAssetAttrDto(Asset asset) {
		// Detection and protection capabilities are always populated, even if every source field
		// is null. Masters are set only when the asset's master set is non-null.
		CommonAssetAttributesDto commonAssetAttributesDto = new CommonAssetAttributesDto();

		commonAssetAttributesDto.setDisplayName(asset.getDisplayName());
		commonAssetAttributesDto.setProviderGeneratedId(asset.getProviderGeneratedId());
		commonAssetAttributesDto.setAccessControlId(asset.getAccessControlId());
		commonAssetAttributesDto.setWorkloadType(asset.getWorkloadType());
		commonAssetAttributesDto.setWorkloadFamily(asset.getWorkloadFamily());
		DetectionDetailsDto detectionDetails = new DetectionDetailsDto();
		detectionDetails.setDetectionMethod(asset.getCreatedBy());
		detectionDetails.setFirstDiscoveredTime(asset.getFirstDiscoveredTime());
		detectionDetails.setLastDiscoveredTime(asset.getLastDiscoveredTime());
		// Requires a non-null discovery host set, because the loop below iterates it without a
		// check.
		detectionDetails.setDiscoveryHosts(convertDiscoveryHostsToDiscoveryHostsDto(asset.getDiscoveryHosts()));
		commonAssetAttributesDto.setDetection(detectionDetails);

		ProtectionCapabilitiesDto protectionCapabilities = new ProtectionCapabilitiesDto();
		protectionCapabilities.setIsProtectable(asset.getIsProtectable());
		protectionCapabilities.setIsProtectableReason(asset.getIsProtectableReason());
		protectionCapabilities.setIsRecoverable(asset.getIsRecoverable());
		protectionCapabilities.setIsRecoverableReason(asset.getIsRecoverableReason());
		commonAssetAttributesDto.setProtectionCapabilities(protectionCapabilities);

		if(hasMasters(asset)) {
			commonAssetAttributesDto.setMasters(convertSetMastersToSetMastersDto(asset.getMasters()));
		}

		// Protection details and last backup statuses are merged into one list by
		// convertActiveProtectionModeltoDto.
		commonAssetAttributesDto.setActiveProtection(convertActiveProtectionModeltoDto(asset.getAllActiveProtectionDetails(),asset.getAssetLastBackupStatuses()));
		
		return commonAssetAttributesDto;
	}

	/**
	 * Each Host becomes a DiscoveryHostDto with a nested MachineDto. Order follows the iteration
	 * order of the source set.
	 */
	private List<DiscoveryHostDto> convertDiscoveryHostsToDiscoveryHostsDto(Set<Host> discoveryHosts) {
		List<DiscoveryHostDto> discoveryHostDtos = new ArrayList<>();
		for (Host host : discoveryHosts) {
			DiscoveryHostDto discHostDto = new DiscoveryHostDto();
			discHostDto.setCreatedBy(host.getCreatedBy());
			discHostDto.setFirstDiscoveredTime(host.getFirstDiscoveredTime());
			discHostDto.setLastDiscoveredTime(host.getLastDiscoveredTime());
			MachineDto machineDto = new MachineDto();
			machineDto.setHostName(host.getHostName());
			machineDto.setUuid(host.getUuid());
			machineDto.setIpAddress(host.getIpAddress());
			discHostDto.setHost(machineDto);
			discoveryHostDtos.add(discHostDto);
		}
		return discoveryHostDtos;
	}

	/**
	 * Builds one entry per active protection detail, then one entry per backup status whose policy
	 * name none of the details used. Example: details for P1 and P2 plus statuses for P1 and P3
	 * give three entries, P1, P2 and P3. The P1 status only enriches the P1 detail entry, if its
	 * job matches.
	 */
	private ActiveProtectionDetailsDto convertActiveProtectionModeltoDto(
			Set<AllActiveProtectionDetails> allActiveProtectionDetails,
			Set<AssetLastBackupStatus> assetLastBackupStatuses) {
		ActiveProtectionDetailsDto activeProtectionDto = new ActiveProtectionDetailsDto();

		List<ProtectionDetailsDto> activeProtectionDetailsList = new ArrayList<>();
		List<String> policyNamesFromSlo = new ArrayList<>();
		if (hasAllActiveProtectionList(allActiveProtectionDetails)) {
			for (AllActiveProtectionDetails details : allActiveProtectionDetails) {
				ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
				protectionDetailsDto.setProtectionPlanName(details.getProtectionPlanName());
				protectionDetailsDto.setPolicyName(details.getPolicyName());
				protectionDetailsDto.setSloId(details.getSloId());
				protectionDetailsDto.setIsProtectionPlanCustomized(details.getIsProtectionPlanCustomized());
				protectionDetailsDto.setSubscriptionId(details.getSubscriptionId());
				// A status matches only when asset id, policy name and job id are all equal. The
				// first match is used.
				Optional<AssetLastBackupStatus> lastBackupStatus = assetLastBackupStatuses.stream()
						.filter(lbs -> lbs.getAssetId().equals(details.getAssetId())
								&& lbs.getPolicyName().equals(details.getPolicyName())
								&& lbs.getJobId().equals(details.getJobId()))
						.findFirst();
				// Job id and last successful backup time are copied only when a matching status
				// exists with job status 0. Otherwise both stay unset.
				if (lastBackupStatus.isPresent() && lastBackupStatus.get().getJobStatus()==0) {
					protectionDetailsDto.setJobId(details.getJobId());
					protectionDetailsDto.setLastSuccessfulBackupTime(details.getLastSuccessfulBackupTime());
				}
				ProtectionInheritedFromAssetDto inheritedDto = null;
				// A group id marks protection inherited from an asset group. The inherited
				// reference carries the group id and name, with workload type fixed to "RHV".
				if (details.getGroupId() != null) {
					inheritedDto = new ProtectionInheritedFromAssetDto();
					inheritedDto.setAssetId(details.getGroupId());
					inheritedDto.setDisplayName(details.getGroupName());
					inheritedDto.setWorkloadType("RHV");
				}
				protectionDetailsDto.setProtectionInheritedFromAsset(inheritedDto);
				activeProtectionDetailsList.add(protectionDetailsDto);
				// Records each distinct policy name once, so the second loop can skip statuses
				// already covered by a detail entry.
				if(!policyNamesFromSlo.contains(details.getPolicyName())) {
					policyNamesFromSlo.add(details.getPolicyName());
				}
			}
		}

		if (hasLastBackupStatuses(assetLastBackupStatuses)) {
			for (AssetLastBackupStatus lastBackupStatus : assetLastBackupStatuses) {
				// The name list is not updated here, so two statuses with the same uncovered
				// policy name each produce an entry.
				if(!policyNamesFromSlo.contains(lastBackupStatus.getPolicyName())) {
					ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
					protectionDetailsDto.setPolicyName(lastBackupStatus.getPolicyName());
					// As above, job id and backup time are copied only for job status 0.
					if (lastBackupStatus.getJobStatus() == 0) {
						protectionDetailsDto.setJobId(lastBackupStatus.getJobId());
						protectionDetailsDto.setLastSuccessfulBackupTime(lastBackupStatus.getBackupTime());
					}
					protectionDetailsDto.setIsProtectionPlanCustomized(null);
					protectionDetailsDto.setProtectionInheritedFromAsset(null);
					activeProtectionDetailsList.add(protectionDetailsDto);
				}
			}
		}

		activeProtectionDto.setProtectionDetailsList(activeProtectionDetailsList);

		return activeProtectionDto;
	}

	private boolean hasAllActiveProtectionList(Set<AllActiveProtectionDetails> allActiveProtectionDetails) {
		return allActiveProtectionDetails != null && !allActiveProtectionDetails.isEmpty();
	}

	private boolean hasLastBackupStatuses(Set<AssetLastBackupStatus> assetLastBackupStatuses) {
		return assetLastBackupStatuses != null && !assetLastBackupStatuses.isEmpty();
	}

	
	/**
	 * LinkedHashSet keeps the iteration order of the input set. Each summary carries only the
	 * group id and display name.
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
	 * Each group is delegated to the group converter with the same field selection and meta fields
	 * as the asset itself.
	 */
	private Set<RhvAssetGroupDto> convertAssetGroupToAssetGroupDto(Set<AssetGroup> assetGroupSet, List<String> fields, Set<String> metaFields){

		LinkedHashSet<RhvAssetGroupDto> assetGroupDtoSet = new LinkedHashSet<>();

		if (CollectionUtils.isNotEmpty(assetGroupSet)) {
			for (AssetGroup assetGroup : assetGroupSet) {
				assetGroupDtoSet.add(rhvAssetGroupObjectconverter.convertAssetGroupToAssetGroupDto(assetGroup, fields, metaFields));
			}
		}

		return assetGroupDtoSet;
	}

	/**
	 * Only null counts as missing here, so an empty master set still produces an empty masters
	 * entry in the DTO.
	 */
	protected boolean hasMasters(Asset asset) {
		return asset.getMasters() != null;
	}
	
	private boolean hasDiscoveryHosts(CommonAssetAttributesWriteDto commonAssetAttributesDto) {
		// True only when both the detection object and its discovery host list are non-null. An
		// empty list still counts.
		return commonAssetAttributesDto.getDetection()!=null && commonAssetAttributesDto.getDetection().getDiscoveryHosts()!=null;
	}
	
	private Set<Machine> convertSetMastersToSetMastersDto(Set<Host> hosts) {
		// MachineDto instances are collected as Machine, carrying host name, IP address and UUID
		// from each Host.
		return hosts.stream().map(host -> convertHostToHostsDto(host)).collect(Collectors.toSet());
	}
	
	private MachineDto convertHostToHostsDto(Host host) {
		MachineDto machineDto = new MachineDto();
		machineDto.setHostName(host.getHostName());
		machineDto.setIpAddress(host.getIpAddress());
		machineDto.setUuid(host.getUuid());
		return machineDto;
	}
}
