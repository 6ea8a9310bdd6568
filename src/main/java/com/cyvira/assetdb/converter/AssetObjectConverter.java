/*
 * Converts between the Asset entity and AssetDto by hand, field by field. convert builds a full
 * DTO: it copies scalar fields and turns each non-null child collection into a DTO set. It also
 * folds repeated search attributes into an extended-attributes map and, last, fills each backup
 * status's master UUID from the asset's masters. convertToExisting goes the other way for scalar
 * fields and protection methods only, updating the given entity or a new one. Apart from the
 * static logger, the class keeps no state between calls.
 */
package com.cyvira.assetdb.converter;

import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.asset.model.AssetLastBackupStatus;
import com.cyvira.assetdb.asset.model.AssetSubscription;
import com.cyvira.assetdb.asset.model.Host;
import com.cyvira.assetdb.asset.model.ProtectionMethod;
import com.cyvira.assetdb.asset.model.SearchAttributes;
import com.cyvira.assetdb.assetgroup.model.AssetGroup;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetGroupInfoDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusDto;
import com.cyvira.assetdbclient.asset.dto.AssetSubscriptionDto;
import com.cyvira.assetdbclient.asset.dto.HostsDto;
import com.cyvira.assetdbclient.asset.dto.ProtectionMethodDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class AssetObjectConverter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetObjectConverter.class);

    /**
     * Null child collections on the entity are skipped, leaving whatever the DTO holds by default.
     * A non-null but empty collection becomes an empty set.
     */
    public AssetDto convert(Asset asset) {
        AssetDto assetDto = new AssetDto();
        assetDto.setId(asset.getId());
        assetDto.setProviderGeneratedId(asset.getProviderGeneratedId());

        // The workload comes from the asset type, so both the type and its workload must be
        // present. A missing type leaves both DTO fields unset.
        if (asset.getAssetType() != null && asset.getAssetType().getWorkloadType() != null) {
            assetDto.setWorkloadType(asset.getAssetType().getWorkloadType().getWorkloadName());
        }
        if (asset.getAssetType() != null) {
            assetDto.setAssetType(asset.getAssetType().getAssetTypeName());
        }

        assetDto.setDescription(asset.getDescription());
        assetDto.setDisplayName(asset.getDisplayName());
        assetDto.setFirstDiscoveredTime(asset.getFirstDiscoveredTime());
        assetDto.setLastDiscoveredTime(asset.getLastDiscoveredTime());
        assetDto.setProperties(asset.getProperties());
        assetDto.setCreatedBy(asset.getCreatedBy());
        assetDto.setVersion(asset.getVersion());
        // A map is always set on the DTO. It may be empty, or partial if reading the search
        // attributes threw.
        setExtendedAttributes(assetDto, asset);

        if (hasDiscoveryHosts(asset)) {
            assetDto.setDiscoveryHosts(convertSetHostToSetHostsDto(asset.getDiscoveryHosts()));
        }
        if (hasMasters(asset)) {
            assetDto.setMasters(convertSetHostToSetHostsDto(asset.getMasters()));
        }
        if (hasAssetGroups(asset)) {
            assetDto.setAssetGroups(convertAssetGroupInfoModelToDto(asset.getAssetGroups()));
        }
        if (hasSubscription(asset)) {
            assetDto.setAssetSubscriptions(convertSetSubscriptionToSetSubscriptionDto(asset.getAssetSubscriptions()));
        }
        if (hasProtectionMethods(asset)) {
            assetDto.setProtectionMethods(convertProtectionMethodModelToDto(asset.getProtectionMethods()));
        }
        if (hasLastBackupStatuses(asset)) {
            assetDto.setAssetLastBackupStatuses(convertLastBackStatusModelToDto(asset.getAssetLastBackupStatuses()));
            // Must run after the statuses are set on the DTO, because it replaces the DTO set
            // with statuses that carry master UUIDs.
            setLastBackupStatusMaster(assetDto, asset);
        }

        return assetDto;
    }
    /**
     * Only scalar fields and protection methods are copied; the entity's id, asset type, hosts,
     * groups, subscriptions and backup statuses are left as they were. Passing null returns a
     * newly created Asset with these fields set.
     */
    public Asset convertToExisting(AssetDto assetDto, Asset asset) {
        if (null == asset) {
            asset = new Asset();
        }
        asset.setProviderGeneratedId(assetDto.getProviderGeneratedId());
        asset.setFirstDiscoveredTime(assetDto.getFirstDiscoveredTime());
        asset.setLastDiscoveredTime(assetDto.getLastDiscoveredTime());
        asset.setDescription(assetDto.getDescription());
        asset.setVersion(assetDto.getVersion());
        asset.setDisplayName(assetDto.getDisplayName());
        asset.setProperties(assetDto.getProperties());
        asset.setCreatedBy(assetDto.getCreatedBy());
        // Replaces the entity's protection methods entirely. A DTO with none leaves the entity
        // with an empty set, not null.
        setAssetProtectionMethodFromDto(asset, assetDto);
        return asset;
    }

    /**
     * These null checks decide in convert whether a DTO collection is set at all. They do not test
     * for emptiness.
     */
    protected boolean hasLastBackupStatuses(Asset asset) {
        return asset.getAssetLastBackupStatuses() != null;
    }

    protected boolean hasProtectionMethods(Asset asset) {
        return asset.getProtectionMethods() != null;
    }

    protected boolean hasAssetGroups(Asset asset) {
        return asset.getAssetGroups() != null;
    }

    protected boolean hasMasters(Asset asset) {
        return asset.getMasters() != null;
    }

    protected boolean hasDiscoveryHosts(Asset asset) {
        return asset.getDiscoveryHosts() != null;
    }

    protected boolean hasSubscription(Asset asset) {
        return asset.getAssetSubscriptions() != null;
    }

    /**
     * Collecting into a set means DTOs that compare equal collapse into one, so the result can be
     * smaller than the input.
     */
    protected Set<AssetSubscriptionDto> convertSetSubscriptionToSetSubscriptionDto(Set<AssetSubscription> assetSubscriptions) {
        return assetSubscriptions.stream()
            .map(subscription -> convertSubscriptionToSubscriptionDto(subscription))
            .collect(Collectors.toSet());
    }

    protected AssetSubscriptionDto convertSubscriptionToSubscriptionDto(AssetSubscription subscription) {
        AssetSubscriptionDto assetSubscriptionDto = new AssetSubscriptionDto();
        assetSubscriptionDto.setPolicyName(subscription.getPolicyName());
        assetSubscriptionDto.setSelectionId(subscription.getSelectionId());
        assetSubscriptionDto.setSloId(subscription.getSloId());
        assetSubscriptionDto.setSelectionType(subscription.getSelectionType());
        assetSubscriptionDto.setSloName(subscription.getSloName());
        assetSubscriptionDto.setSubscriptionId(subscription.getSubscriptionId());
        return assetSubscriptionDto;
    }

    /**
     * Only host name, IP address and UUID are carried over. The host ID, which is used to match
     * backup statuses to masters, is not.
     */
    protected Set<HostsDto> convertSetHostToSetHostsDto(Set<Host> hosts) {
        return hosts.stream()
            .map(host -> convertHostToHostsDto(host))
            .collect(Collectors.toSet());
    }

    protected HostsDto convertHostToHostsDto(Host host) {
        HostsDto hostsDto = new HostsDto();
        hostsDto.setHostName(host.getHostName());
        hostsDto.setIpAddress(host.getIpAddress());
        hostsDto.setUuid(host.getUuid());
        return hostsDto;
    }

    protected void setAssetProtectionMethodFromDto(Asset asset, AssetDto assetDto) {
        Set<ProtectionMethod> mappedProtectionMethodSet = new HashSet<>();
        if (assetDto.getProtectionMethods() != null && !assetDto.getProtectionMethods().isEmpty()) {
            for (ProtectionMethodDto protectionMethodDto : assetDto.getProtectionMethods()) {
                // Each DTO contributes only its name. A new ProtectionMethod is constructed rather
                // than reusing one already attached to the entity.
                mappedProtectionMethodSet.add(new ProtectionMethod(protectionMethodDto.getProtectionMethodName()));
            }
        }
        asset.setProtectionMethods(mappedProtectionMethodSet);
    }

    /**
     * Null or empty input yields a fresh empty set, never null.
     */
    protected Set<AssetLastBackupStatusDto> convertLastBackStatusModelToDto(Set<AssetLastBackupStatus> lastBackupStatuses) {
        if (isValidLastBackupStatuses(lastBackupStatuses)) {
            return lastBackupStatuses.stream()
                .map(assetLastBackupStatus -> getAssetLastBackupStatusDto(assetLastBackupStatus))
                .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    /**
     * The master UUID is not set here. setLastBackupStatusMaster fills it in afterwards on a
     * rebuilt set of these DTOs.
     */
    protected AssetLastBackupStatusDto getAssetLastBackupStatusDto(AssetLastBackupStatus assetLastBackupStatus) {
        AssetLastBackupStatusDto assetLastBackupStatusDto = new AssetLastBackupStatusDto();
        assetLastBackupStatusDto.setPolicyName(assetLastBackupStatus.getPolicyName());
        assetLastBackupStatusDto.setBackupTime(assetLastBackupStatus.getBackupTime());
        assetLastBackupStatusDto.setJobId(assetLastBackupStatus.getJobId());
        assetLastBackupStatusDto.setScheduleName(assetLastBackupStatus.getScheduleName());
        setScheduleTypeToDto(assetLastBackupStatus, assetLastBackupStatusDto);
        assetLastBackupStatusDto.setJobStatus(assetLastBackupStatus.getJobStatus());
        return assetLastBackupStatusDto;
    }

    /**
     * The entity's schedule-type string is compared exactly against each constant's toString(). A
     * null value, or one that matches none of the six constants, leaves the DTO's schedule type
     * unset.
     */
    private void setScheduleTypeToDto(AssetLastBackupStatus assetLastBackupStatus,
            AssetLastBackupStatusDto assetLastBackupStatusDto) {
        if (AssetLastBackupStatusDto.ScheduleType.FULL.toString().equals(assetLastBackupStatus.getScheduleType())) {
            assetLastBackupStatusDto.setScheduleType(AssetLastBackupStatusDto.ScheduleType.FULL);
        }
        if (AssetLastBackupStatusDto.ScheduleType.CINC.toString().equals(assetLastBackupStatus.getScheduleType())) {
            assetLastBackupStatusDto.setScheduleType(AssetLastBackupStatusDto.ScheduleType.CINC);
        }
        if (AssetLastBackupStatusDto.ScheduleType.INCR.toString().equals(assetLastBackupStatus.getScheduleType())) {
            assetLastBackupStatusDto.setScheduleType(AssetLastBackupStatusDto.ScheduleType.INCR);
        }
        if (AssetLastBackupStatusDto.ScheduleType.TLOG.toString().equals(assetLastBackupStatus.getScheduleType())) {
            assetLastBackupStatusDto.setScheduleType(AssetLastBackupStatusDto.ScheduleType.TLOG);
        }

        if (AssetLastBackupStatusDto.ScheduleType.UARCHIVE.toString().equals(assetLastBackupStatus.getScheduleType())) {
            assetLastBackupStatusDto.setScheduleType(AssetLastBackupStatusDto.ScheduleType.UARCHIVE);
        }

        if (AssetLastBackupStatusDto.ScheduleType.UBACKUP.toString().equals(assetLastBackupStatus.getScheduleType())) {
            assetLastBackupStatusDto.setScheduleType(AssetLastBackupStatusDto.ScheduleType.UBACKUP);
        }
    }

    /**
     * Null and empty are treated alike, so the converters return an empty set in both cases.
     */
    protected boolean isValidLastBackupStatuses(Set<AssetLastBackupStatus> lastBackupStatuses) {
        return lastBackupStatuses != null && !lastBackupStatuses.isEmpty();
    }

    /**
     * Each group is reduced to its id and display name.
     */
    protected Set<AssetGroupInfoDto> convertAssetGroupInfoModelToDto(Set<AssetGroup> assetGroups) {
        if (isValidAssetGroup(assetGroups)) {
            return assetGroups.stream()
                .map(assetGroup -> new AssetGroupInfoDto(assetGroup.getId(), assetGroup.getDisplayName()))
                .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    protected boolean isValidAssetGroup(Set<AssetGroup> assetGroups) {
        return assetGroups != null && !assetGroups.isEmpty();
    }

    protected Set<ProtectionMethodDto> convertProtectionMethodModelToDto(
        Set<ProtectionMethod> protectionMethodModels) {
        if (isValidProtectionMethod(protectionMethodModels)) {
            return protectionMethodModels.stream()
                .map(protectionMethod -> new ProtectionMethodDto(protectionMethod.getProtectionMethodName()))
                .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    protected boolean isValidProtectionMethod(Set<ProtectionMethod> protectionMethodModel) {
        return protectionMethodModel != null && !protectionMethodModel.isEmpty();
    }

    /**
     * The map is filled in place, so if conversion throws partway, entries added before the
     * failure are kept. The exception itself is not passed to the logger.
     */
    protected void setExtendedAttributes(final AssetDto assetDto, final Asset asset) {
        Map<String, Object> extendedAttributes = new HashMap<>();
        try {
            convertSearchAttributesToExtendedAttributes(asset, extendedAttributes);
        } catch (Exception ex) {
            LOGGER.error("Failed to parse extended Attributes from Asset to AssetDto");
        }
        assetDto.setExtendedAttributes(extendedAttributes);
    }

    private void convertSearchAttributesToExtendedAttributes(
            final Asset asset,
            final Map<String, Object> extendedAttributes) {
        // A key seen once holds its value as-is. A repeated key becomes an ArrayList of all its
        // values in iteration order. Example: os=linux, os=win, os=mac gives {os=[linux, win,
        // mac]}.
        for (SearchAttributes searchAttributes : asset.getSearchAttributes()) {
            if (searchAttributeExistsInExtendedAttributes(extendedAttributes, searchAttributes)) {
                // The stored value's type tells a key already turned into a list apart from one
                // seen only once.
                if (extendedAttributes.get(searchAttributes.getKey()) instanceof ArrayList) {
                    addExtendedAttributeToArray(extendedAttributes, searchAttributes);
                    continue;
                }
                createArrayForExtendedAttribute(extendedAttributes, searchAttributes);
                continue;
            }
            extendedAttributes.put(searchAttributes.getKey(), searchAttributes.getValue());

        }
    }

    private void addExtendedAttributeToArray(
            final Map<String, Object> extendedAttributes,
            final SearchAttributes searchAttributes) {
        // The cast is unchecked. The list is changed in place, so the put stores the same
        // reference again.
        ArrayList<String> arrayString = (ArrayList<String>) extendedAttributes.get(searchAttributes.getKey());
        arrayString.add(searchAttributes.getValue());
        extendedAttributes.put(searchAttributes.getKey(), arrayString);
    }

    private boolean searchAttributeExistsInExtendedAttributes(final Map<String, Object> extendedAttributes, final SearchAttributes searchAttributes) {
        return extendedAttributes.size() > 0 && extendedAttributes.containsKey(searchAttributes.getKey());
    }

    private void createArrayForExtendedAttribute(
            final Map<String, Object> extendedAttributes,
            final SearchAttributes searchAttributes) {
        // The earlier single value becomes the list's first element through toString. If a key was
        // first stored with a null value, this throws, and setExtendedAttributes catches the
        // exception.
        String previousValue = extendedAttributes.get(searchAttributes.getKey())
                .toString();
        ArrayList<String> arrayString = new ArrayList<>();
        arrayString.add(previousValue);
        arrayString.add(searchAttributes.getValue());
        extendedAttributes.put(searchAttributes.getKey(), arrayString);
    }


    /**
     * The DTO statuses are rebuilt from the entity statuses in the same order, so iterating both
     * together pairs each entity status with its own DTO.
     */
    protected void setLastBackupStatusMaster(final AssetDto assetDto, final Asset asset) {
        if (isValidLastBackupStatuses(assetDto, asset)) {
            // The entity set is iterated twice, here and to build the DTO list, with no change in
            // between. That is what keeps the two iterators aligned.
            final Iterator<AssetLastBackupStatus> assetIter = asset.getAssetLastBackupStatuses().iterator();
            final List<AssetLastBackupStatusDto> statusDtos = asset.getAssetLastBackupStatuses().stream()
                .map(assetLastBackupStatus -> getAssetLastBackupStatusDto(assetLastBackupStatus))
                .collect(Collectors.toList());
            final Iterator<AssetLastBackupStatusDto> assetDtoIter = statusDtos.iterator();
            iterateLastBackStatusesAndSetMaster(asset, assetIter, assetDtoIter);
            // Replaces the set built earlier by convertLastBackStatusModelToDto with these DTOs,
            // which now carry master UUIDs. Wrapping them in a HashSet drops the list order.
            assetDto.setAssetLastBackupStatuses(new HashSet<>(statusDtos));
        }
    }

    private void iterateLastBackStatusesAndSetMaster(
            final Asset asset,
            final Iterator<AssetLastBackupStatus> assetIter,
            final Iterator<AssetLastBackupStatusDto> assetDtoIter) {
        // Stops at the shorter sequence. Both come from the same set, so their lengths match.
        while (assetIter.hasNext() && assetDtoIter.hasNext()) {
            AssetLastBackupStatus assetLastBackupStatus = assetIter.next();
            AssetLastBackupStatusDto assetLastBackupStatusDto = assetDtoIter.next();
            iterateAssetMastersAndSetInLastBackupStatuses(asset, assetLastBackupStatus, assetLastBackupStatusDto);
        }
    }

    private void iterateAssetMastersAndSetInLastBackupStatuses(
            final Asset asset,
            final AssetLastBackupStatus assetLastBackupStatus,
            final AssetLastBackupStatusDto assetLastBackupStatusDto) {
        // The first master whose host ID equals the status's host ID supplies the UUID, and a
        // status with no matching master gets none. Example: with masters of host IDs 3 and 7, a
        // status with host ID 7 gets the UUID of the master with ID 7.
        for (Host master : asset.getMasters()) {
            if (assetLastBackupStatus.getHostId().equals(master.getHostId())) {
                assetLastBackupStatusDto.setMasterUuid(master.getUuid());
                break;
            }
        }
    }

    /**
     * Unlike the one-argument overload, this accepts empty sets and only checks that the entity
     * and the DTO both have non-null statuses.
     */
    private boolean isValidLastBackupStatuses(final AssetDto assetDto, final Asset asset) {
        return asset.getAssetLastBackupStatuses() != null &&
                assetDto.getAssetLastBackupStatuses() != null;
    }
}
