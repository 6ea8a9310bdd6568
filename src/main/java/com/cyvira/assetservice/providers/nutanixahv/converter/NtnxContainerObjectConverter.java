/*
 * Maps Nutanix storage container assets between the write request, the stored entity and the
 * response DTO. The write path copies container and parent-cluster fields, then applies defaults
 * for asset type, detection method and protection flags. It assigns a guid and provider id only
 * when the entity has no guid. The read path builds the DTO plus nested detection and protection
 * details from the entity, with the restorable value supplied by the caller. The write request's
 * common attributes and their detection details must be non-null, because both are read without
 * checks.
 */
package com.cyvira.assetservice.providers.nutanixahv.converter;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxCommonAssetAttributesDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * Stateless, so one Spring-managed instance can be shared between threads.
 */
@Component
public class NtnxContainerObjectConverter {

    /**
     * Method to convert Nutanix Asset write request
     * @param assetWrite
     * @param nutanixContainer
     * @return NtnxAssetContainer
     */
    public NtnxAssetContainer convertToNutanixAssetEntity(NtnxAssetContainerWrite assetWrite,
                                                          NtnxAssetContainer nutanixContainer){

        // A null entity starts a create; otherwise the given entity is changed in place and
        // returned.
        if (nutanixContainer == null)
        {
            nutanixContainer = new NtnxAssetContainer();
        }

        // Copied on every call, so nulls in the request overwrite stored values.
        nutanixContainer.setContainerName(assetWrite.getContainerName());
        nutanixContainer.setContainerUUID(assetWrite.getContainerUUID());
        nutanixContainer.setClusterName(assetWrite.getClusterName());
        nutanixContainer.setClusterUUID(assetWrite.getClusterUUID());
        nutanixContainer.setDescription(assetWrite.getDescription());
        nutanixContainer.setAdvertisedCapacity(assetWrite.getAdvertisedCapacity());
        nutanixContainer.setMaxCapacity(assetWrite.getMaxCapacity());
        nutanixContainer.setUserFreeBytes(assetWrite.getUserFreeBytes());


        //default asset type to container if it is null.
        String assetType = assetWrite.getAssetType();
        if (assetType == null)
        {
            nutanixContainer.setAssetType("container");
        }
        else
        {
            nutanixContainer.setAssetType(assetType);
        }

        //default createdBy to manual if the detection method is null.
        DetectionMethod detectionMethod = assetWrite.getCommonAssetAttributes().getDetection().getDetectionMethod();
        // A missing detection method is recorded as MANUAL, so createdBy is never null after a
        // write.
        if (detectionMethod == null)
        {
            nutanixContainer.setCreatedBy(DetectionMethod.MANUAL);
        }
        else
        {
            nutanixContainer.setCreatedBy(detectionMethod);
        }

        // The discovery time is copied as given, including null.
        nutanixContainer.setLastDiscoveredTime(assetWrite.getCommonAssetAttributes().getDetection()
                .getLastDiscoveredTime());
        nutanixContainer.setWorkloadType("AHV");

        //set guid and provider generated id for a new entity
        if (nutanixContainer.getGuid() == null)
        {
            // Identity is set once: the guid and provider id are written only for an entity that
            // has no guid yet.
            nutanixContainer.setGuid(UUID.randomUUID().toString());

            String provId = assetWrite.getCommonAssetAttributes().getProviderGeneratedId();

            if (provId != null && !provId.isEmpty())
            {
                nutanixContainer.setProviderGeneratedId(provId);
            }
            else
            {
                // Without a supplied provider id, it is built from both UUIDs, e.g. container "c1"
                // in cluster "k9" gives "AHV_c1_k9". This keeps it distinct when container names
                // repeat across clusters.
                nutanixContainer.setProviderGeneratedId("AHV_" +
                        assetWrite.getContainerUUID() + "_" + assetWrite.getClusterUUID());
            }
        }

        //set protectable and recoverable properties
        ProtectionCapabilitiesDto protectionCapabilitiesDto = assetWrite.getCommonAssetAttributes()
                .getProtectionCapabilities();

        // Missing flags default to NO, so neither flag is null after this block.
        if(protectionCapabilitiesDto != null)
        {
            if (protectionCapabilitiesDto.getIsProtectable() != null)
            {
                nutanixContainer.setIsProtectable(protectionCapabilitiesDto.getIsProtectable());
            }
            else
            {
                nutanixContainer.setIsProtectable(IsProtectable.NO);
            }
            if (protectionCapabilitiesDto.getIsRecoverable() != null)
            {
                nutanixContainer.setIsRecoverable(protectionCapabilitiesDto.getIsRecoverable());
            }
            else
            {
                nutanixContainer.setIsRecoverable(IsRecoverable.NO);
            }
            // The reasons are overwritten even when the request sends null for them.
            nutanixContainer.setIsProtectableReason(protectionCapabilitiesDto.getIsProtectableReason());
            nutanixContainer.setIsRecoverableReason(protectionCapabilitiesDto.getIsRecoverableReason());

        }
        else
        {
            // Without a capabilities object, only the flags are reset and the stored reasons stay
            // as they were.
            nutanixContainer.setIsProtectable(IsProtectable.NO);
            nutanixContainer.setIsRecoverable(IsRecoverable.NO);
        }

        return nutanixContainer;
    }


    /**
     * Method to convert Nutanix Container Model to DTO
     * @param ntnxContainer
     * @param selections
     * @param metaFields
     * @param isRestorableFilterValue
     * @return NtnxAssetContainerDto
     */
    public NtnxAssetContainerDto convertNtnxContainerModeltoDto(NtnxAssetContainer ntnxContainer,
                                                                List<String> selections, Set<String> metaFields,
                                                                Integer isRestorableFilterValue)
    {
        // The DTO is filled in full first; field selection is applied last.
        NtnxAssetContainerDto containerDto = new NtnxAssetContainerDto();

        containerDto.setAdvertisedCapacity(ntnxContainer.getAdvertisedCapacity());
        // The asset type comes from the resource type constant, not from the entity, so a custom
        // asset type stored on write is not echoed back.
        containerDto.setAssetType(NtnxAssetResourceType.NTNX_ASSET_CONTAINER.getAssetTypeValue());
        containerDto.setClusterName(ntnxContainer.getClusterName());
        containerDto.setClusterUUID(ntnxContainer.getClusterUUID());
        containerDto.setContainerName(ntnxContainer.getContainerName());
        containerDto.setContainerUUID(ntnxContainer.getContainerUUID());
        containerDto.setDescription(ntnxContainer.getDescription());
        containerDto.setGuid(ntnxContainer.getGuid());
        containerDto.setMaxCapacity(ntnxContainer.getMaxCapacity());
        containerDto.setMetaAccessControlId(ntnxContainer.getAccessControlId());
        containerDto.setUserFreeBytes(ntnxContainer.getUserFreeBytes());
        // The restorable value is passed in by the caller and is not derived from the entity.
        containerDto.setIsRestorable(isRestorableFilterValue);
        containerDto.setCommonAssetAttributes(convertCommonAssetAttributes(ntnxContainer));
        containerDto.setMetaFields(metaFields);

        // Must follow every setter, so fields left out of the selection are not set again later.
        containerDto.excludeNotSelectedFields(selections);

        return containerDto;
    }

    /**
     * Utility method for Container DTO creation.
     * @param ntnxContainer
     */
    private NtnxCommonAssetAttributesDto convertCommonAssetAttributes(NtnxAssetContainer ntnxContainer)
    {
        NtnxCommonAssetAttributesDto commonAssetAttributesDto = new NtnxCommonAssetAttributesDto();

        commonAssetAttributesDto.setProviderGeneratedId(ntnxContainer.getProviderGeneratedId());
        commonAssetAttributesDto.setAccessControlId(ntnxContainer.getAccessControlId());
        commonAssetAttributesDto.setWorkloadType(ntnxContainer.getWorkloadType());

        // Discovery hosts are always null here because the entity keeps none. The detection method
        // is read back from createdBy.
        DetectionDetailsDto detectionDetails = new DetectionDetailsDto();
        detectionDetails.setDetectionMethod(ntnxContainer.getCreatedBy());
        detectionDetails.setDiscoveryHosts(null);
        detectionDetails.setLastDiscoveredTime(ntnxContainer.getLastDiscoveredTime());

        commonAssetAttributesDto.setDetection(detectionDetails);

        // The flags are copied without defaults; the write path has already turned missing flags
        // into NO.
        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();

        protectionCapabilitiesDto.setIsProtectable(ntnxContainer.getIsProtectable());
        protectionCapabilitiesDto.setIsProtectableReason(ntnxContainer.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverable(ntnxContainer.getIsRecoverable());
        protectionCapabilitiesDto.setIsRecoverableReason(ntnxContainer.getIsRecoverableReason());

        commonAssetAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);

        return commonAssetAttributesDto;
    }

}
