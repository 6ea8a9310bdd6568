/*
 * Converts between cloud asset group DTOs and the AssetGroup persistence model. Creating from a
 * write DTO fills in a new id, fixed type values, manual detection and protection defaults, then
 * hands off to a shared overload that copies the editable fields. Reading back builds a DTO that
 * also rebuilds nested detection, protection-capability and active-protection parts, and that
 * derives an OData filter limiting group membership to assets that are not deleted. The provider,
 * service domain and region map to the three filter-constraint fields, and the asset type filter
 * maps to appServerType, in both directions.
 */
package com.cyvira.assetservice.providers.cloud.util;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetGroupDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetGroupWriteDto;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class GroupUtil {

    /**
     * Meant for creating a group: every call makes a new random UUID id, so calling it for an
     * existing group would give it a different identity. The DTO must carry common asset
     * attributes, because they are read without a null check.
     */
    public static AssetGroup dtoToModel(CloudAssetGroupWriteDto dto) {
        AssetGroup assetGroup = new AssetGroup();

        assetGroup.setId(UUID.randomUUID().toString());
        assetGroup.setAssetType(AssetType.CLOUDGROUP.getName());
        // This default is set again in both branches below, so it only matters if that logic
        // changes.
        assetGroup.setIsProtectable(IsProtectable.YES);
        assetGroup.setFilterConstraint(dto.getProvider());
        assetGroup.setFilterConstraint1(dto.getServiceDomain());
        assetGroup.setFilterConstraint2(dto.getRegion());
        assetGroup.setAppServerType(dto.getAssetTypeFilter());
        // The creator is stored as a fixed placeholder and not taken from the DTO.
        assetGroup.setCreatedBy("notUsed");
        assetGroup.setWorkloadType(WorkloadType.CLOUD.getDisplayName());

        assetGroup.setDetectionMethod(DetectionMethod.MANUAL);
        // Updating ProtectionCapabilities
        ProtectionCapabilitiesDto protectionCapabilitiesDto = dto.getCommonAssetAttributes().getProtectionCapabilities();
        // Each capability falls back separately when null: protectable becomes YES and recoverable
        // becomes NO. The reason strings are copied as they are, so they may be null. With no
        // capabilities object at all, the same YES/NO defaults apply and both reasons stay unset.
        if (protectionCapabilitiesDto != null) {
            if (protectionCapabilitiesDto.getIsProtectable() != null){
                assetGroup.setIsProtectable(protectionCapabilitiesDto.getIsProtectable());
            }else{
                assetGroup.setIsProtectable(IsProtectable.YES);
            }
            if (protectionCapabilitiesDto.getIsRecoverable() != null){
                assetGroup.setIsRecoverable(protectionCapabilitiesDto.getIsRecoverable());
            }else{
                assetGroup.setIsRecoverable(IsRecoverable.NO);
            }
            assetGroup.setIsProtectableReason(protectionCapabilitiesDto.getIsProtectableReason());
            assetGroup.setIsRecoverableReason(protectionCapabilitiesDto.getIsRecoverableReason());
        } else{
            // if protectionCapabilitiesDto is null update the Attributes with default protectionCapabilitiesDto values.            
            assetGroup.setIsProtectable(IsProtectable.YES);
            assetGroup.setIsRecoverable(IsRecoverable.NO);
        }
        
        // The display name, description, OData filter and provider id are copied by the shared
        // overload, so both paths map them the same way.
        return dtoToModel(dto, assetGroup);
    }

    /**
     * Copies only these four fields onto the group passed in and returns that same instance. Id,
     * type, filter constraints and protection flags are not touched, so it can be applied to a
     * group that already exists.
     */
    public static AssetGroup dtoToModel(CloudAssetGroupWriteDto dto, AssetGroup assetGroup) {
        assetGroup.setDisplayName(dto.getCommonAssetAttributes().getDisplayName());
        assetGroup.setDescription(dto.getDescription());
        assetGroup.setoDataQueryFilter(dto.getoDataQueryFilter());
        assetGroup.setProviderGeneratedId(dto.getCommonAssetAttributes().getProviderGeneratedId());
        return assetGroup;
    }

    /**
     * The selections list prunes the finished DTO through excludeNotSelectedFields, which runs
     * last, so every field set above is subject to it. The DTO's meta fields are set from the
     * metaFields argument just before that.
     */
    public static CloudAssetGroupDto modelToAssetGroupDto(AssetGroup assetGroup, List<String> selections, Set<String> metaFields) {
        CloudAssetGroupDto assetGroupDto = new CloudAssetGroupDto();
        assetGroupDto.setAssetType(assetGroup.getAssetType());
        assetGroupDto.setId(assetGroup.getId());
        assetGroupDto.setDescription(assetGroup.getDescription());
        assetGroupDto.setoDataQueryFilter(assetGroup.getoDataQueryFilter());
        assetGroupDto.setProvider(assetGroup.getFilterConstraint());
        assetGroupDto.setServiceDomain(assetGroup.getFilterConstraint1());
        assetGroupDto.setRegion(assetGroup.getFilterConstraint2());
        assetGroupDto.setAssetTypeFilter(assetGroup.getAppServerType());
        CommonAssetAttributesDto commonAssetAttributesDto = new CommonAssetAttributesDto();
        assetGroupDto.setCommonAssetAttributes(commonAssetAttributesDto);
        commonAssetAttributesDto.setDisplayName(assetGroup.getDisplayName());
        // Computed fresh on each conversion from appServerType, so it is not read from a stored
        // value.
        assetGroupDto.setExtendedFilter(getGroupExtendedFilter(assetGroup));

        // When the group has no active protections, the DTO's active protection is left unset
        // instead of being an empty list.
        if (assetGroup.getActiveProtections() != null) {
            commonAssetAttributesDto.setActiveProtection(convertActiveProtectionModelToDto(assetGroup.getActiveProtections()));
        }
        DetectionDetailsDto detectionDetailsDto = new DetectionDetailsDto();
        commonAssetAttributesDto.setDetection(detectionDetailsDto);
        // The first discovered time comes from the group's creation time, and the last discovered
        // time from its last modification time.
        detectionDetailsDto.setFirstDiscoveredTime(assetGroup.getCreatedDateTime());
        detectionDetailsDto.setLastDiscoveredTime(assetGroup.getLastModifiedDateTime());
        // The detection method is rebuilt from its id, so the group must have one set, as
        // dtoToModel does with MANUAL.
        detectionDetailsDto.setDetectionMethod(DetectionMethod.fromId(assetGroup.getDetectionMethod().getId()));

        // setting ProtectionCapabilities
        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();
        protectionCapabilitiesDto.setIsProtectable(assetGroup.getIsProtectable());
        protectionCapabilitiesDto.setIsProtectableReason(assetGroup.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverable(assetGroup.getIsRecoverable());
        protectionCapabilitiesDto.setIsRecoverableReason(assetGroup.getIsRecoverableReason());
        commonAssetAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);
        commonAssetAttributesDto.setProviderGeneratedId(assetGroup.getProviderGeneratedId());
        commonAssetAttributesDto.setAccessControlId((assetGroup.getAccessControlId()));
        commonAssetAttributesDto.setWorkloadFamily(assetGroup.getWorkloadFamily());
        commonAssetAttributesDto.setWorkloadType(assetGroup.getWorkloadType());
        assetGroupDto.setMetaFields(metaFields);
        assetGroupDto.excludeNotSelectedFields(selections);
        return assetGroupDto;
    }
    
    /**
     * Copies five fields from each model entry into a new ProtectionDetailsDto. The list order
     * follows the Set's iteration order, and an empty set gives an empty list.
     */
    private static ActiveProtectionDetailsDto convertActiveProtectionModelToDto(Set<AssetGroupActiveProtectionDetails> assetGroupActiveProtectionDetailsList){
        ActiveProtectionDetailsDto activeProtectionDetailsDto = new ActiveProtectionDetailsDto();
        List<ProtectionDetailsDto> protectionDetailsDtoList = new ArrayList<>();
        for(AssetGroupActiveProtectionDetails details : assetGroupActiveProtectionDetailsList){
            ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
            protectionDetailsDto.setProtectionPlanName(details.getProtectionPlanName());
            protectionDetailsDto.setPolicyName(details.getPolicyName());
            protectionDetailsDto.setSloId(details.getSloId());
            protectionDetailsDto.setSubscriptionId(details.getSubscriptionId());
            protectionDetailsDto.setIsProtectionPlanCustomized(details.getIsProtectionPlanCustomized());
            protectionDetailsDtoList.add(protectionDetailsDto);
        }
        activeProtectionDetailsDto.setProtectionDetailsList(protectionDetailsDtoList);
        return activeProtectionDetailsDto;
    }

    /**
     * The deleted-asset clause is always present. For a group whose appServerType equals the
     * APPLICATION filter value, the result is "(commonAssetAttributes/isDeleted eq false) and
     * (extendedAttributes/subType eq 'paas')". For any other value, only the first clause is
     * returned, including null, since equals is called on the constant.
     */
    public static String getGroupExtendedFilter(AssetGroup assetGroup) {

        StringBuilder extendedFilter = new StringBuilder();
        
        extendedFilter.append("(commonAssetAttributes/isDeleted eq false)");
        
        if(AssetType.APPLICATION.getFilterValue().equals(assetGroup.getAppServerType())) {
            extendedFilter.append(" and ").append("(extendedAttributes/subType eq 'paas')");
        }
        return extendedFilter.toString();
    }
}
