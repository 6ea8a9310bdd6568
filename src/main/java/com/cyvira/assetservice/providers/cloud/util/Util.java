/*
 * Converts cloud asset entities into response DTOs and copies write DTOs back into entities. On
 * the read path, modelToDto and modelToDtoWithGroups start a CloudDto and hand it to
 * populateCloudAttributes, which fills the fixed cloud columns, extended attributes, tags and
 * common attributes; a null or empty selections list means every field is returned. On the write
 * path, dtoToModel creates a new CloudAsset or reuses a given one, and populateEntityAttributes
 * copies cloud columns, tags, common attributes, host sets and extended attributes into it,
 * reconciling existing collections in place. updateAsset applies a partial change to the
 * credential name and the extended attributes. Extended attributes are stored as one row per key
 * and value, and the read path folds them back into single strings or lists.
 */
package com.cyvira.assetservice.providers.cloud.util;

import com.cyvira.assetservice.api.dto.asset.DetectionDetails;
import com.cyvira.assetservice.api.dto.asset.DiscoveryHost;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.dto.AssetGroupInfoDto;
import com.cyvira.assetservice.assetdbmodel.model.AllActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetLastBackupStatus;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetGroupDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetGroupMetaDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudBaseAsset;
import com.cyvira.assetservice.providers.cloud.dto.CloudDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudProviderDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.model.CloudExtendedAttributes;
import com.cyvira.assetservice.providers.cloud.model.CloudTag;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.DiscoveryHostDto;
import com.cyvira.assetservicecommon.dto.MachineDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class Util {

	/**
	 * Asset groups are included when selections is null or empty or names "assetGroups". Otherwise
	 * assetGroupsInfo, assetGroups and the group meta stay unset on the returned DTO.
	 */
	public static CloudBaseAsset modelToDtoWithGroups(CloudAsset entity, List<String> selections, Set<String> metaFields) {
		CloudDto dto = new CloudDto();
		if(null == selections || selections.isEmpty() || selections.contains("assetGroups")) {
			Set<AssetGroup> groups = entity.getAsset().getAssetGroups();
			dto.setAssetGroupsInfo(convertAssetGroupToAssetGroupInfoDto(groups));
			dto.setAssetGroups(convertAssetGroupToAssetGroupDto(groups, selections, metaFields));
			dto.setAssetGroupMeta(new CloudAssetGroupMetaDto("within"));
		}
		return populateCloudAttributes(entity, dto, selections, metaFields);
	}

	/**
	 * Unlike modelToDtoWithGroups, groups are filled only when selections is non-null and names
	 * "assetGroups", so a null or empty selection gives no groups. assetGroupsInfo still starts as
	 * an empty set and the "within" meta is always present.
	 */
	public static CloudBaseAsset modelToDto(final CloudAsset entity, List<String> selections, Set<String> metaFields) {
		CloudDto dto = new CloudDto();
		dto.setAssetGroupsInfo(Collections.emptySet());
		dto.setAssetGroupMeta(new CloudAssetGroupMetaDto("within"));
		if(null != selections && selections.contains("assetGroups")) {
			Set<AssetGroup> groups = entity.getAsset().getAssetGroups();
			dto.setAssetGroupsInfo(convertAssetGroupToAssetGroupInfoDto(groups));
			dto.setAssetGroups(convertAssetGroupToAssetGroupDto(groups, selections, metaFields));
		}
		return populateCloudAttributes(entity, dto, selections, metaFields);
	}

	/**
	 * Writes the DTO's values into the given entity in place and returns that same instance.
	 */
	public static CloudAsset dtoToModel(CloudWriteDto cloudWriteDto, CloudAsset asset) {
		return populateEntityAttributes(cloudWriteDto, asset);
	}

	/**
	 * Builds a fresh entity with a random UUID id and CLOUD as both workload type and family, then
	 * fills it the same way as an update. getAssetType must not be null.
	 */
	public static CloudAsset dtoToModel(CloudWriteDto cloudWriteDto) {
		CloudAsset cloudAsset = new CloudAsset();
		Asset asset = new Asset();
		asset.setId(UUID.randomUUID().toString());
		cloudAsset.setAsset(asset);
		cloudAsset.setAssetType(cloudWriteDto.getAssetType().getName());
		asset.setWorkloadType(WorkloadType.CLOUD.getDisplayName());
		asset.setWorkloadFamily(WorkloadType.CLOUD.getDisplayName());
		return dtoToModel(cloudWriteDto, cloudAsset);
	}
	
	/**
	 * The cloud columns are filled first because building the extended attributes can overwrite
	 * several of them. The id is always set, whatever the selections, and metaFields is passed
	 * through unchanged.
	 */
	private static CloudDto populateCloudAttributes(CloudAsset cloudEntity, CloudDto dto, List<String> selections, Set<String> metaFields) {
		setCloudAssetAttributes(dto, cloudEntity, selections);
		final Asset entity = cloudEntity.getAsset();
		dto.setId(entity.getId());
		if(null == selections || selections.isEmpty() || selections.contains("description")) {
			dto.setDescription(entity.getDescription());
		}
		if(null == selections || selections.isEmpty() || selections.contains("tags")) {
			dto.setTags(getCloudTags(cloudEntity.getCloudTags()));
		}
		dto.setCommonAssetAttributes(getCommonAttributes(entity, selections));
		dto.setMetaFields(metaFields);
		return dto;
	}

	/**
	 * Column values are copied every time. Region is copied only when it is non-empty, so an empty
	 * region leaves the DTO field unset. Extended attributes are built afterwards, and rows with
	 * keys such as pluginId, cpHost, vendor, location, region or displayNameLong then replace the
	 * column values on the DTO.
	 */
	private static void setCloudAssetAttributes(CloudDto dto, CloudAsset cloudAsset, List<String> selections) {
		dto.setPluginId(cloudAsset.getPluginId());
		dto.setCpHost(cloudAsset.getCpHost());
		dto.setVendor(cloudAsset.getVendor());
		dto.setLocation(cloudAsset.getLocation());
		dto.setProviderDisplayName(cloudAsset.getProviderDisplayName());
		dto.setDisplayNameLong(cloudAsset.getDisplayNameLong());
		dto.setVersion(cloudAsset.getCpVersion());
		dto.setAssetType(cloudAsset.getAssetType());
		dto.setHostId(cloudAsset.getHostId());
		dto.setCredentialName(cloudAsset.getCredentialName());
		dto.setServiceDomain(cloudAsset.getServiceDomain());
		if (StringUtils.isNotEmpty(cloudAsset.getRegion())) {
			dto.setRegion(cloudAsset.getRegion());
		}

		if (selections == null || selections.isEmpty() || selections.contains("extendedAttributes")) {
			dto.setExtendedAttributes(getExtendedAttributes(cloudAsset, dto));
		}
	}

	/**
	 * Each selector has the form "commonAssetAttributes.<field>". The method returns null when a
	 * non-empty selection names none of them, so the response omits the whole block. workloadType
	 * and workloadFamily are the literal "cloud" and are not read from the entity.
	 */
	private static CommonAssetAttributesDto getCommonAttributes(final Asset entity, List<String> selections) {
		CommonAssetAttributesDto commonAttributes = new CommonAssetAttributesDto();
		boolean returnCommonAttributes = false;
		if (null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.providerGeneratedId")) {
			commonAttributes.setProviderGeneratedId(entity.getProviderGeneratedId());
			returnCommonAttributes = true;
		}

		if (null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.displayName")) {
			// A blank display name is replaced with "Unassigned" on the entity itself, not only on
			// the DTO. For example, an empty string stored by setCommonAttributes is read back as
			// "Unassigned".
			if (StringUtils.isBlank(entity.getDisplayName())) {
				entity.setDisplayName("Unassigned");
			}
			commonAttributes.setDisplayName(entity.getDisplayName());
			returnCommonAttributes = true;
		}

		if (null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.detectionDetails")) {
			commonAttributes.setDetection(getDetectionDetails(entity));
			returnCommonAttributes = true;
		}

		if (null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.masters")) {
			commonAttributes.setMasters(getMasters(entity));
			returnCommonAttributes = true;
		}
		if (null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.workloadType")) {
			commonAttributes.setWorkloadType("cloud");
			returnCommonAttributes = true;
		}
		if (null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.workloadFamily")) {
			commonAttributes.setWorkloadFamily("cloud");
			returnCommonAttributes = true;
		}
		if(null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.activeProtection")) {
			commonAttributes.setActiveProtection(getActiveProtection(entity));
			returnCommonAttributes = true;
		}
		if(null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.accessControlId")) {
			commonAttributes.setAccessControlId(entity.getAccessControlId());
			returnCommonAttributes = true;
		}
		if(null == selections || selections.isEmpty() || selections.contains("commonAssetAttributes.isDeleted")) {
			commonAttributes.setDeleted(entity.isDeleted());
			returnCommonAttributes = true;
		}
		return returnCommonAttributes ? commonAttributes : null;
	}

	/**
	 * Folds the entity's key/value rows into one map. The first row for a key goes through
	 * setCommonExtendedAttributes, which may route it to a DTO field instead of the map. A later
	 * row for a key already in the map turns the value into a list, or extends the list, and skips
	 * repeated values. For example, rows zone=a, zone=b, zone=a give "a", then ["a","b"], then no
	 * change. Which value comes first follows the iteration order of the entity's set.
	 */
	private static Map<String, Object> getExtendedAttributes(CloudAsset entity, CloudDto dto) {
		Map<String, Object> extendedAttributes = new HashMap<>();
		for (CloudExtendedAttributes extendedAttribute : entity.getExtendedAttributes()) {
			if (searchAttributeExistsInExtendedAttributes(extendedAttributes, extendedAttribute)) {
				if (extendedAttributes.get(extendedAttribute.getKey()) instanceof ArrayList<?>) {
					addExtendedAttributeToArray(extendedAttributes, extendedAttribute);
				} else {
					createArrayForExtendedAttribute(extendedAttributes, extendedAttribute);
				}
			} else {
				setCommonExtendedAttributes(dto, extendedAttributes, extendedAttribute);
			}
		}
		return extendedAttributes;
	}

	/**
	 * Returns null rather than an empty map when there are no tags. If two tags share a name, the
	 * one iterated last wins.
	 */
	private static Map<String, String> getCloudTags(Set<CloudTag> cloudTag) {
		if (cloudTag == null || cloudTag.size() == 0) {
			return null;
		}
		Map<String, String> cloudTags = new HashMap<>();
		for (CloudTag tag : cloudTag) {
			cloudTags.put(tag.getTagName(), tag.getTagValue());
		}
		return cloudTags;
	}

	/**
	 * When the entity's discovery hosts are null, that field is left unset. An empty set gives an
	 * empty list.
	 */
	private static DetectionDetailsDto getDetectionDetails(final Asset entity) {
		DetectionDetailsDto detectionDetails = new DetectionDetailsDto();
		detectionDetails.setFirstDiscoveredTime(entity.getFirstDiscoveredTime());
		detectionDetails.setLastDiscoveredTime(entity.getLastDiscoveredTime());
		if (entity.getDiscoveryHosts() != null) {
			List<DiscoveryHostDto> discoveryHosts = new ArrayList<>();
			for (Host host : entity.getDiscoveryHosts()) {
				DiscoveryHostDto discoveryHost = new DiscoveryHostDto();
				MachineDto machine = new MachineDto();
				machine.setHostName(host.getHostName());
				machine.setIpAddress(host.getIpAddress());
				machine.setUuid(host.getUuid());
				discoveryHost.setHost(machine);
				discoveryHosts.add(discoveryHost);
			}
			detectionDetails.setDiscoveryHosts(discoveryHosts);
		}
		return detectionDetails;
	}

	/**
	 * Requires getMasters to be non-null. Each Host is copied into a new MachineDto holding its
	 * name, IP address and uuid.
	 */
	private static Set<Machine> getMasters(final Asset entity) {
		Set<Machine> masters = new HashSet<>();
		Set<Host> assetMasters = entity.getMasters();
		for (Host master : assetMasters) {
			MachineDto machine = new MachineDto();
			machine.setHostName(master.getHostName());
			machine.setIpAddress(master.getIpAddress());
			machine.setUuid(master.getUuid());
			masters.add(machine);
		}
		return masters;
	}

	/**
	 * Keys must be non-null, because switching on a null String throws NullPointerException.
	 * Routed keys never reach the map. So repeats of configId and actions accumulate into lists,
	 * while repeats of the other routed keys keep the last value seen. displayName and
	 * displayNameLong both set displayNameLong.
	 */
	private static void setCommonExtendedAttributes(CloudDto dto, Map<String, Object> extendedAttributes, CloudExtendedAttributes extendedAttribute) {
		switch (extendedAttribute.getKey()) {
			case "pluginId":
				dto.setPluginId(extendedAttribute.getValue());
				break;
			case "configId":
				setConfigId(dto, extendedAttribute);
				break;
			case "cpHost":
				dto.setCpHost(extendedAttribute.getValue());
				break;
			case "vendor":
				dto.setVendor(extendedAttribute.getValue());
				break;
			case "location":
				dto.setLocation(extendedAttribute.getValue());
				break;
			case "plugin":
				dto.setPlugin(extendedAttribute.getValue());
				break;
			case "actions":
				setActions(dto, extendedAttribute);
				break;
			case "protectionLevels":
				dto.setProtectionLevels(extendedAttribute.getValue());
				break;
			case "region":
				dto.setRegion(extendedAttribute.getValue());
				break;
			case "displayName":
			case "displayNameLong":
				dto.setDisplayNameLong(extendedAttribute.getValue());
				break;
			case "serviceDomain":
			case "providerDisplayName":
			case "deleted":
				// Do not return serviceDomain, providerDisplayName, deleted in extended attributes
				break;
			default:
				extendedAttributes.put(extendedAttribute.getKey(), extendedAttribute.getValue());
				break;
		}
	}

	/**
	 * True only when an earlier row already placed this key in the map. Keys that were routed to
	 * DTO fields never count.
	 */
	private static boolean searchAttributeExistsInExtendedAttributes(Map<String, Object> extendedAttributes,
			CloudExtendedAttributes extendedAttribute) {
		return extendedAttributes.size() > 0 && extendedAttributes.containsKey(extendedAttribute.getKey());
	}

	/**
	 * The stored value is already a list, and a value is appended only if it is not in the list
	 * yet. The list therefore holds distinct values in first-seen order.
	 */
	private static void addExtendedAttributeToArray(Map<String, Object> extendedAttributes,
			CloudExtendedAttributes extendedAttribute) {
		ArrayList<String> arrayString = (ArrayList<String>) extendedAttributes.get(extendedAttribute.getKey());
		if (!arrayString.contains(extendedAttribute.getValue())) {
			arrayString.add(extendedAttribute.getValue());
			extendedAttributes.put(extendedAttribute.getKey(), arrayString);
		}
	}

	/**
	 * The existing scalar becomes a two-element list only when the new value differs. An equal
	 * value leaves the scalar as it is. toString works here because the earlier entry was stored
	 * as a String.
	 */
	private static void createArrayForExtendedAttribute(Map<String, Object> extendedAttributes,
														CloudExtendedAttributes extendedAttribute) {
		String previousValue = extendedAttributes.get(extendedAttribute.getKey()).toString();
		if (!previousValue.equals(extendedAttribute.getValue())) {
			ArrayList<String> arrayString = new ArrayList<>();
			arrayString.add(previousValue);
			arrayString.add(extendedAttribute.getValue());
			extendedAttributes.put(extendedAttribute.getKey(), arrayString);
		}
	}

	/**
	 * Cloud columns and tags are written before the Asset fields and the extended attributes. This
	 * matters because a service-domain key in the extended attributes can then overwrite
	 * serviceDomain.
	 */
	private static CloudAsset populateEntityAttributes(CloudWriteDto cloudWriteDto, CloudAsset cloudAsset) {
		setCloudAssetAttributes(cloudWriteDto, cloudAsset);
		setAssetAttributes(cloudWriteDto, cloudAsset);
		return cloudAsset;
	}

	/**
	 * getAssetType must not be null. Region and service domain are overwritten only when the DTO
	 * has a non-empty value, so an absent value keeps the entity's previous one.
	 */
	private static void setCloudAssetAttributes(CloudWriteDto cloudWriteDto, CloudAsset cloudAsset) {
		cloudAsset.setPluginId(cloudWriteDto.getPluginId());
		cloudAsset.setCpHost(cloudWriteDto.getCpHost());
		cloudAsset.setCpVersion(cloudWriteDto.getVersion());
		cloudAsset.setVendor(cloudWriteDto.getVendor());
		cloudAsset.setLocation(cloudWriteDto.getLocation());
		cloudAsset.setDisplayNameLong(cloudWriteDto.getDisplayNameLong());
		cloudAsset.setHostId(cloudWriteDto.getHostId());
		cloudAsset.setAssetType(cloudWriteDto.getAssetType().getName());
		if (StringUtils.isNotEmpty(cloudWriteDto.getRegion())) {
			cloudAsset.setRegion(cloudWriteDto.getRegion());
		}

		if (StringUtils.isNotEmpty(cloudWriteDto.getServiceDomain())) {
			cloudAsset.setServiceDomain(cloudWriteDto.getServiceDomain());
		}

		cloudAsset.setCloudTags(convertCloudTagMapToCloudTag(cloudWriteDto.getTags(), cloudAsset));
	}

	/**
	 * setExtendedAttributes may replace the entity's attribute set. setCommonExtendedAttributes
	 * then adds to whichever set the entity holds, so the two calls must stay in this order. When
	 * createdBy is null, DISCOVERY is recorded.
	 */
	private static void setAssetAttributes(CloudWriteDto cloudWriteDto, CloudAsset cloudAsset) {
		Asset asset = cloudAsset.getAsset();
		asset.setVersion(cloudWriteDto.getVersion());
		asset.setDescription(cloudWriteDto.getDescription());
		setCommonAttributes(cloudWriteDto, asset);
		setExtendedAttributes(cloudWriteDto, cloudAsset);
		setCommonExtendedAttributes(cloudWriteDto, cloudAsset);
		if (cloudWriteDto.getCreatedBy() != null) {
			asset.setCreatedBy(cloudWriteDto.getCreatedBy());
		} else {
			asset.setCreatedBy(DetectionMethod.DISCOVERY);
		}
	}

	/**
	 * Appends to any list already on the DTO, so every configId row is kept, including repeats.
	 */
	private static void setConfigId(CloudDto dto, CloudExtendedAttributes extendedAttribute) {
		List<String> configId = dto.getConfigId();
		if (configId == null) {
			configId = new ArrayList<>();
		}
		configId.add(extendedAttribute.getValue());
		dto.setConfigId(configId);
	}

	/**
	 * Works the same way as setConfigId: every actions row is appended, including repeats.
	 */
	private static void setActions(CloudDto dto, CloudExtendedAttributes extendedAttribute) {
		List<String> actions = dto.getActions();
		if (actions == null) {
			actions = new ArrayList<>();
		}
		actions.add(extendedAttribute.getValue());
		dto.setActions(actions);
	}

	/**
	 * Reconciles the entity's tags in place instead of building a new set. A null map clears the
	 * existing tags and returns them, which may be null. Otherwise, matched names get the new
	 * value, unmatched existing tags are removed, and leftover entries become new tags linked to
	 * the asset. For example, existing {env=dev, team=a} with incoming {env=prod, owner=x} gives
	 * env=prod and owner=x.
	 */
	private static Set<CloudTag> convertCloudTagMapToCloudTag(Map<String, String> tags, CloudAsset cloudAsset) {
		if (tags == null) {
			if (cloudAsset.getCloudTags() != null) {
				cloudAsset.getCloudTags().clear();
			}
			return cloudAsset.getCloudTags();
		}

		// newTags is the caller's map, not a copy, so matched entries are also removed from the
		// write DTO's tags.
		Map<String, String> newTags=tags;
		

		if (cloudAsset.getCloudTags() == null) {
			cloudAsset.setCloudTags(new HashSet<>());
		}

		// Removal goes through the iterator so the set can shrink while it is being walked.
		for (Iterator<CloudTag> iterator = cloudAsset.getCloudTags().iterator(); iterator.hasNext();) {
			CloudTag existingTags = iterator.next();
			String key = existingTags.getTagName();
			if (newTags.containsKey(key)) {				
					existingTags.setTagValue(newTags.get(key));
					newTags.remove(key, newTags.get(key));
			} else {
				iterator.remove();
			}
		}
		newTags.forEach((key, value) -> {
			CloudTag cloudTag = new CloudTag();
			cloudTag.setTagName(key);
			cloudTag.setTagValue(value);
			cloudTag.setCloudAsset(cloudAsset);
			cloudAsset.getCloudTags().add(cloudTag);
		});
		return cloudAsset.getCloudTags();
	}

	/**
	 * getCommonAssetAttributes must not be null. A null display name is stored as "", which
	 * getCommonAttributes later reports as "Unassigned".
	 */
	private static void setCommonAttributes(CloudWriteDto cloudWriteDto, Asset asset) {
		CommonAssetAttributesWriteDto commonAssetAttributes = cloudWriteDto.getCommonAssetAttributes();
		asset.setProviderGeneratedId(commonAssetAttributes.getProviderGeneratedId());
		asset.setDisplayName(Objects.isNull(commonAssetAttributes.getDisplayName()) ? "" : commonAssetAttributes.getDisplayName());
		asset.setDeleted(commonAssetAttributes.isDeleted());
		setDetectionDetails(commonAssetAttributes, asset);
		setMachineDetails(commonAssetAttributes, asset);
	}

	/**
	 * A null or empty map leaves the current attribute set untouched. Otherwise the set is
	 * replaced with rows built from entries whose key and value are both non-null, and list values
	 * become one row per distinct value.
	 */
	private static void setExtendedAttributes(CloudWriteDto cloudWriteDto, CloudAsset cloudAsset) {
		if (MapUtils.isEmpty(cloudWriteDto.getExtendedAttributes())) {
			return;
		}
		Map<String, Object> extendedAttributesMap = cloudWriteDto.getExtendedAttributes();
		Set<CloudExtendedAttributes> extendedAttributes = new HashSet<>();
		for (Map.Entry<String, Object> entry : extendedAttributesMap.entrySet()) {
			if (ObjectUtils.allNotNull(entry.getKey(), entry.getValue())) {
				extendedAttributes.addAll(createExtendedAttribute(entry, cloudAsset));
			}
		}
		cloudAsset.setExtendedAttributes(extendedAttributes);
	}

	/**
	 * Adds configId, actions, protectionLevels and plugin as rows in the entity's current set,
	 * skipping null values. On read, setCommonExtendedAttributes routes these keys back to their
	 * DTO fields.
	 */
	private static void setCommonExtendedAttributes(CloudWriteDto cloudWriteDto, CloudAsset cloudAsset) {
		Set<CloudExtendedAttributes> extendedAttributes = cloudAsset.getExtendedAttributes();
		addExtendedAttribute("configId", cloudWriteDto.getConfigId(), cloudAsset, extendedAttributes);
		addExtendedAttribute("actions", cloudWriteDto.getActions(), cloudAsset, extendedAttributes);
		addExtendedAttribute("protectionLevels", cloudWriteDto.getProtectionLevels(), cloudAsset, extendedAttributes);
		addExtendedAttribute("plugin", cloudWriteDto.getPlugin(), cloudAsset, extendedAttributes);
	}

	/**
	 * getDetection must not be null. The first-discovered time is set only while the entity has
	 * none, so it keeps its earliest value; the last-discovered time is always overwritten.
	 */
	private static void setDetectionDetails(CommonAssetAttributesWriteDto commonAssetAttributes, Asset asset) {
		DetectionDetails detectionDetails = commonAssetAttributes.getDetection();
		if (asset.getFirstDiscoveredTime() == null) {
			asset.setFirstDiscoveredTime(detectionDetails.getFirstDiscoveredTime());
		}
		asset.setLastDiscoveredTime(detectionDetails.getLastDiscoveredTime());
		setDiscoveryHosts(detectionDetails, asset);
	}

	/**
	 * Reconciles masters by uuid. An empty input clears them. Hosts whose uuid is absent from the
	 * input are removed, matching uuids are updated, and new uuids are added. The uuid map is
	 * built before removal, but removed uuids are never looked up, because lookups only use
	 * incoming uuids.
	 */
	private static void setMachineDetails(CommonAssetAttributesWriteDto commonAssetAttributes, Asset asset) {

		if (CollectionUtils.isEmpty(commonAssetAttributes.getMasters())) {
			asset.getMasters().clear();
			return;
		}

		Set<Machine> machines = commonAssetAttributes.getMasters();
		Set<Host> hosts = asset.getMasters();
		Map<String, Host> uuidHostMap = FunctionUtils.toMap(hosts, Host::getUuid);

		List<String> machinesUuids = FunctionUtils.collect(machines, Machine::getUuid);
		hosts.removeIf(host -> !machinesUuids.contains(host.getUuid()));

		for (Machine machine : machines) {
			addOrUpdateHost(hosts, uuidHostMap, machine.getUuid(), machine.getHostName(), machine.getIpAddress());
		}
		asset.setMasters(hosts);
	}

	/**
	 * Reconciles discovery hosts the same way as setMachineDetails, changing the asset's own set
	 * directly. Each DiscoveryHost must carry a non-null host.
	 */
	private static void setDiscoveryHosts(DetectionDetails detectionDetails, Asset asset) {
		if(CollectionUtils.isEmpty(detectionDetails.getDiscoveryHosts())) {
			asset.getDiscoveryHosts().clear();
			return;
		}
		List<DiscoveryHost> discoveryHosts = detectionDetails.getDiscoveryHosts();
		Set<Host> hosts = asset.getDiscoveryHosts();
		Map<String, Host> uuidHostMap = FunctionUtils.toMap(hosts, Host::getUuid);

		List<String> discoveryHostUuids = FunctionUtils.collect(discoveryHosts, discoveryHost -> discoveryHost.getHost().getUuid());
		hosts.removeIf(host -> !discoveryHostUuids.contains(host.getUuid()));

		for (DiscoveryHost discoveryHost : discoveryHosts) {
			addOrUpdateHost(hosts, uuidHostMap, discoveryHost.getHost().getUuid(), discoveryHost.getHost().getHostName(), discoveryHost.getHost().getIpAddress());
		}
	}

	private static void addOrUpdateHost(Set<Host> hosts, Map<String, Host> uuidHostMap, String uuid, String hostName, String ipAddress) {
		if (uuidHostMap.containsKey(uuid)) {
			Host host = uuidHostMap.get(uuid);
			host.setHostName(Objects.isNull(hostName) ? host.getHostName() : hostName);
			host.setIpAddress(Objects.isNull(ipAddress) ? host.getIpAddress() : ipAddress);
		} else {
			hosts.add(new Host(hostName, ipAddress, uuid));
		}
	}

	/**
	 * Only ArrayList values are expanded into several rows; any other value becomes one row built
	 * with toString. Scalar values for the service-domain keys (matched without regard to case),
	 * serviceDomainName and providerDisplayName must be Strings, or the cast or call fails. The
	 * row is stored in every case. deleted is true only for "true", ignoring case.
	 */
	private static Set<CloudExtendedAttributes> createExtendedAttribute(Map.Entry<String, Object> entry,
																	   CloudAsset cloudAsset) {
		if (entry.getValue() instanceof ArrayList<?>) {
			return createExtendedAttributes(entry, cloudAsset);
		}
		if(StringUtils.equalsAnyIgnoreCase(entry.getKey(),
				Constants.SUPPORTED_SERVICE_DOMAIN_FIELDS)){
			cloudAsset.setServiceDomain(getServiceDomain((String)entry.getValue()));
		}
		if("serviceDomainName".equalsIgnoreCase(entry.getKey())){
			cloudAsset.setServiceDomainName((String)entry.getValue());
		}
		if("deleted".equalsIgnoreCase(entry.getKey())){
			cloudAsset.getAsset().setDeleted(Boolean.valueOf(String.valueOf(entry.getValue())));
		}
		if("providerDisplayName".equalsIgnoreCase(entry.getKey())){
			cloudAsset.setProviderDisplayName(entry.getValue().toString());
		}
		return Collections.singleton(createExtendedAttribute(entry.getKey(), entry.getValue(), cloudAsset));
	}

	private static Set<CloudExtendedAttributes> createExtendedAttributes(Map.Entry<String, Object> entry,
																		 CloudAsset asset) {
		// The HashSet removes repeated values before the rows are made. The service-domain and
		// deleted side effects are not applied to list values.
		Set<String> set = new HashSet<>((ArrayList<String>) entry.getValue());
		Set<CloudExtendedAttributes> extendedAttributes = new HashSet<>(set.size());
		for (String eachValue : set) {
			extendedAttributes.add(createExtendedAttribute(entry.getKey(), eachValue, asset));
		}
		return extendedAttributes;
	}

	private static void addExtendedAttribute(String key, Object value, CloudAsset cloudAsset,
											 Set<CloudExtendedAttributes> extendedAttributes) {
		// Wraps the key and value as a map entry so that the same expansion and side effects apply
		// as for entries from the write DTO's map.
		if (Objects.isNull(value)) return;
		extendedAttributes.addAll(createExtendedAttribute(new AbstractMap.SimpleEntry<>(key, value), cloudAsset));
	}

	/**
	 * The value is stored as its toString form.
	 */
	private static CloudExtendedAttributes createExtendedAttribute(String key, Object value, CloudAsset asset) {
		return new CloudExtendedAttributes(key, value.toString(), asset);
	}

	/**
	 * Produces one entry per active protection detail, then one entry per last-backup status whose
	 * policy has no active entry. Job id and last successful backup time are filled only when a
	 * status with the same asset id, policy name and job id has jobStatus 0. For example, a
	 * matching status with jobStatus 1 leaves both fields unset. A non-null groupId marks
	 * protection inherited from that group.
	 */
	private static ActiveProtectionDetailsDto getActiveProtection(Asset entity) {
		ActiveProtectionDetailsDto activeProtectionDetailsDto = new ActiveProtectionDetailsDto();
		Set<AllActiveProtectionDetails> protectionBackupDetails = entity.getAllActiveProtectionDetails();
		List<ProtectionDetailsDto> protectionDetailsDtoList = new ArrayList<>(protectionBackupDetails.size());
		List<String> sloPolicies = new ArrayList<>();
		for (AllActiveProtectionDetails allActiveProtectionDetails : protectionBackupDetails) {
			ProtectionDetailsDto protectionDetails = new ProtectionDetailsDto();
			protectionDetails.setSloId(allActiveProtectionDetails.getSloId());
			protectionDetails.setIsProtectionPlanCustomized(allActiveProtectionDetails.getIsProtectionPlanCustomized());
			protectionDetails.setPolicyName(allActiveProtectionDetails.getPolicyName());
			protectionDetails.setSubscriptionId(allActiveProtectionDetails.getSubscriptionId());
			protectionDetails.setProtectionPlanName(allActiveProtectionDetails.getProtectionPlanName());

			Optional<AssetLastBackupStatus> lastBackupStatus = entity.getAssetLastBackupStatuses().stream()
					.filter(lbs -> lbs.getAssetId().equals(allActiveProtectionDetails.getAssetId())
							&& lbs.getPolicyName().equals(allActiveProtectionDetails.getPolicyName())
							&& lbs.getJobId().equals(allActiveProtectionDetails.getJobId()))
					.findFirst();

			if (lastBackupStatus.isPresent()) { //backup status present in last backup statuses
				if (lastBackupStatus.get().getJobStatus() == 0) {
					protectionDetails.setJobId(allActiveProtectionDetails.getJobId());
					protectionDetails.setLastSuccessfulBackupTime(allActiveProtectionDetails.getLastSuccessfulBackupTime());
				}
			}
			ProtectionInheritedFromAssetDto inheritedDto = null;
			if (allActiveProtectionDetails.getGroupId() != null) {
				inheritedDto = new ProtectionInheritedFromAssetDto();
				inheritedDto.setAssetId(allActiveProtectionDetails.getGroupId());
				inheritedDto.setDisplayName(allActiveProtectionDetails.getGroupName());
				inheritedDto.setWorkloadType("CLOUD");
			}
			protectionDetails.setProtectionInheritedFromAsset(inheritedDto);
			protectionDetailsDtoList.add(protectionDetails);
			if (!sloPolicies.contains(allActiveProtectionDetails.getPolicyName())) {
				sloPolicies.add(allActiveProtectionDetails.getPolicyName());
			}
		}

		//set inactive protection details
		for (AssetLastBackupStatus lastBackupStatus : entity.getAssetLastBackupStatuses()) {
			// sloPolicies is not updated in this loop, so several statuses for the same inactive
			// policy each produce their own entry.
			if (!sloPolicies.contains(lastBackupStatus.getPolicyName())) {
				ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
				protectionDetailsDto.setPolicyName(lastBackupStatus.getPolicyName());
				if (lastBackupStatus.getJobStatus() == 0) {
					protectionDetailsDto.setJobId(lastBackupStatus.getJobId());
					protectionDetailsDto.setLastSuccessfulBackupTime(lastBackupStatus.getBackupTime());
				}
				protectionDetailsDto.setIsProtectionPlanCustomized(null);
				protectionDetailsDtoList.add(protectionDetailsDto);
			}
		}

		activeProtectionDetailsDto.setProtectionDetailsList(protectionDetailsDtoList);
		return activeProtectionDetailsDto;
	}

	/**
	 * Converting AG model object into AG info object carrying only id and display name
	 *
	 * @param assetGroupSet
	 * @return Set<AssetGroupInfoDto>
	 */
	private static Set<AssetGroupInfoDto> convertAssetGroupToAssetGroupInfoDto(Set<AssetGroup> assetGroupSet) {
		// The LinkedHashSet keeps the groups' iteration order, and a null or empty input gives an
		// empty set.
		Set<AssetGroupInfoDto> assetGroupInfoDtoSet = new LinkedHashSet<>();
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
	 * Each group is converted by GroupUtil using the same field selections and meta fields as the
	 * asset.
	 */
	private static Set<CloudAssetGroupDto> convertAssetGroupToAssetGroupDto(Set<AssetGroup> assetGroupSet, List<String> fields, Set<String> metaFields) {
		Set<CloudAssetGroupDto> assetGroupDtoSet = new LinkedHashSet<>();
		if (CollectionUtils.isNotEmpty(assetGroupSet)) {
			for (AssetGroup assetGroup : assetGroupSet) {
				assetGroupDtoSet.add(GroupUtil.modelToAssetGroupDto(assetGroup, fields, metaFields));
			}
		}
		return assetGroupDtoSet;
	}

	/**
	 * Applies a partial update. A null credential name or a null attribute map leaves that part
	 * unchanged. For an existing key, a String value updates the row found in the key map, and a
	 * null value removes every row with that key. Values of any other type for an existing key are
	 * ignored. New keys with non-null values are added through createExtendedAttribute, with the
	 * same side effects as on the write path.
	 */
	public static void updateAsset(CloudAsset cloudAsset, CloudWriteDto dto) {

		if (null != dto.getCredentialName()) {
			cloudAsset.setCredentialName(dto.getCredentialName());
		}

		if (null == dto.getExtendedAttributes()) return;

		Set<CloudExtendedAttributes> extendedAttributes = cloudAsset.getExtendedAttributes();
		Map<String, CloudExtendedAttributes> attributeMap = FunctionUtils.toMap(extendedAttributes, CloudExtendedAttributes::getKey);

		for (Map.Entry<String, Object> newAttribute : dto.getExtendedAttributes().entrySet()) {
			if (attributeMap.containsKey(newAttribute.getKey())) {
				if (newAttribute.getValue() instanceof String) {
					attributeMap.get(newAttribute.getKey()).setValue(newAttribute.getValue().toString());
					// Besides the row itself, only deleted and providerDisplayName are mirrored
					// onto entity fields here. A changed service-domain key updates only its row.
					if ("deleted".equalsIgnoreCase(newAttribute.getKey())) {
						cloudAsset.getAsset().setDeleted(Boolean.valueOf(newAttribute.getValue().toString()));
					}
					if ("providerDisplayName".equalsIgnoreCase(newAttribute.getKey())) {
						cloudAsset.setProviderDisplayName(newAttribute.getValue().toString());
					}
				} else if (null == newAttribute.getValue()) {
					removeExtendedAttribute(extendedAttributes, newAttribute.getKey());
				}
			} else {
				if (ObjectUtils.allNotNull(newAttribute.getKey(), newAttribute.getValue())) {
					extendedAttributes.addAll(createExtendedAttribute(newAttribute, cloudAsset));
				}
			}
		}
	}

	/**
	 * Removes every row whose key equals keyName exactly, using the iterator so the set can shrink
	 * while it is being walked.
	 */
	private static void removeExtendedAttribute(Set<CloudExtendedAttributes> attributes, String keyName) {
		for (Iterator<CloudExtendedAttributes> iterator = attributes.iterator(); iterator.hasNext(); ) {
			if (iterator.next().getKey().equals(keyName)) iterator.remove();
		}
	}

	/**
	 * serviceDomain must not be null. Only the first "azure:" prefix is removed, because split is
	 * limited to two parts: "azure:a:b" gives "a:b". Values without that prefix are returned as
	 * they are.
	 */
	public static String getServiceDomain(String serviceDomain) {
		return serviceDomain.startsWith("azure:")
				? serviceDomain.split(":", 2)[1]
				: serviceDomain;
	}

	/**
	 * The lookup upper-cases the provider, so "aws" and "AWS" find the same entry. A null provider
	 * throws NullPointerException, and an unknown provider throws AssetServiceException.
	 */
	public static CloudProviderDto getProviderDetails(String provider) {
		if (Constants.cloudProviderDetailsMap.containsKey(provider.toUpperCase())) {
			return Constants.cloudProviderDetailsMap.get(provider.toUpperCase());
		} else
			throw new AssetServiceException("Provider " + provider + " not found.");
	}
}
