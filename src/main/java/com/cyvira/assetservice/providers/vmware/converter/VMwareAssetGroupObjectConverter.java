/*
 * Converts VMware asset groups between the stored AssetGroup entity and the DTOs used for reads,
 * writes and audit records. The full read conversion copies the entity's fields, protections,
 * detection and capabilities onto a new DTO. It also joins the OData filter with the filter
 * constraint through appendFilterConstraintToOdataFilter and passes the result to the injected
 * VipQueryFilterConverter; messageSource only renders translation errors for the log. The two
 * write conversions change and return the entity they are given instead of building a new one. The
 * full write replaces every field and fills in defaults, while the sparse update applies only the
 * values that were supplied. The audit conversions copy a small set of identity and filter fields,
 * from either the entity or the incoming write context.
 */
package com.cyvira.assetservice.providers.vmware.converter;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupWriteDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class VMwareAssetGroupObjectConverter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAssetGroupObjectConverter.class);

    /**
     * Translates the combined OData and constraint expression into the VIP filter string stored on
     * read DTOs.
     */
    @Autowired
    private VipQueryFilterConverter vipQueryFilterConverter;

    /**
     * Only used to render the first error detail of a failed filter translation, in US English,
     * for the error log.
     */
    @Autowired
    MessageSource messageSource;
    /**
     * Create a VMwareAssetGroupDto object from a AssetGroup object
     */
    public VMwareAssetGroupDto convertAssetGroupToVMwareAssetGroupDto(AssetGroup assetGroup, List<String> fields, Set<String> metaFields) {
        String who = ":convertAssetGroupToVMwareAssetGroupDto -";
        VMwareAssetGroupDto assetGroupDto = new VMwareAssetGroupDto();

        assetGroupDto.setId(assetGroup.getId());
        assetGroupDto.setAssetType(assetGroup.getAssetType());
        assetGroupDto.setDescription(assetGroup.getDescription());
        assetGroupDto.setFilterConstraint(assetGroup.getFilterConstraint());
        assetGroupDto.setoDataQueryFilter(assetGroup.getoDataQueryFilter());

        // The OData filter and filter constraint must already be set on the DTO here, because
        // appendFilterConstraintToOdataFilter reads them from the DTO and not from the entity.
        try {
            assetGroupDto.setVipQueryFilter(vipQueryFilterConverter.
                    getFilterFor(appendFilterConstraintToOdataFilter(assetGroupDto)));
        } catch (NBExpressionVisitException e) {
            // Only the first error detail is logged; with no details nothing is logged, but the
            // marker text below is still set.
            if(e.getErrorDetails() != null && e.getErrorDetails().size() > 0) {
                LOGGER.error(who + e.getErrorDetails().get(0).getLocalizedMessage(messageSource, Locale.US));
            }
            // A failed translation does not stop the conversion; the group is returned with this
            // marker text in place of a VIP filter.
            assetGroupDto.setVipQueryFilter("Invalid oDataQueryFilter");
        }

        CommonAssetAttributesDto commonAssetAttributesDto = new CommonAssetAttributesDto();
        assetGroupDto.setCommonAssetAttributes(commonAssetAttributesDto);

        // The active protection object is attached only when at least one protection exists, so a
        // null or empty list leaves it unset rather than empty.
        if(assetGroup.getActiveProtections() != null && !assetGroup.getActiveProtections().isEmpty()) {
            ActiveProtectionDetailsDto activeProtectionDetailsDto = new ActiveProtectionDetailsDto();
            commonAssetAttributesDto.setActiveProtection(activeProtectionDetailsDto);

            List<ProtectionDetailsDto> protectionDetailsDtosList = new ArrayList<>();
            // Each protection entity becomes a new DTO with its five fields copied, in the entity
            // list's order.
            for (AssetGroupActiveProtectionDetails details : assetGroup.getActiveProtections()) {
                ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
                protectionDetailsDto.setSloId(details.getSloId());
                protectionDetailsDto.setProtectionPlanName(details.getProtectionPlanName());
                protectionDetailsDto.setSubscriptionId(details.getSubscriptionId());
                protectionDetailsDto.setPolicyName(details.getPolicyName());
                protectionDetailsDto.setIsProtectionPlanCustomized(details.getIsProtectionPlanCustomized());
                protectionDetailsDtosList.add(protectionDetailsDto);
            }

            activeProtectionDetailsDto.setProtectionDetailsList(protectionDetailsDtosList);
        }

        DetectionDetailsDto detectionDetailsDto = new DetectionDetailsDto();
        commonAssetAttributesDto.setDetection(detectionDetailsDto);
        // Creation time stands in as the first discovery time and last modification time as the
        // last discovery time.
        detectionDetailsDto.setFirstDiscoveredTime(assetGroup.getCreatedDateTime());
        detectionDetailsDto.setLastDiscoveredTime(assetGroup.getLastModifiedDateTime());
        if (null != assetGroup.getDetectionMethod()) {
            try {
                // An id that DetectionMethod.fromId rejects is logged at debug level and leaves
                // the detection method unset instead of failing the read.
                detectionDetailsDto.setDetectionMethod(DetectionMethod.fromId(assetGroup.getDetectionMethod().getId()));
            } catch (IllegalArgumentException ex) {
                LOGGER.debug("No DetectionMethod value read. " + ex);
            }
        }
        commonAssetAttributesDto.setDisplayName(assetGroup.getDisplayName());

        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();
        protectionCapabilitiesDto.setIsProtectable(assetGroup.getIsProtectable());
        protectionCapabilitiesDto.setIsRecoverable(assetGroup.getIsRecoverable());
        protectionCapabilitiesDto.setIsProtectableReason(assetGroup.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverableReason(assetGroup.getIsRecoverableReason());
        commonAssetAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);

        commonAssetAttributesDto.setProviderGeneratedId(assetGroup.getProviderGeneratedId());
        commonAssetAttributesDto.setAccessControlId(assetGroup.getAccessControlId());
        // The workload family is always reported as Virtualization; the entity's own value is not
        // read here.
        commonAssetAttributesDto.setWorkloadFamily("Virtualization");
        commonAssetAttributesDto.setWorkloadType(assetGroup.getWorkloadType());

        // Field selection happens only after every field is filled, so the filter translation
        // above runs even when the caller did not ask for it.
        assetGroupDto.excludeNotSelectedFields(fields);
        assetGroupDto.setMetaFields(metaFields);
        return assetGroupDto;
    }

    /**
     * Create a VMwareAssetGroupDto object from a AssetGroup object
     *
     * Different from 'convertAssetGroupToVMwareAssetGroupDto', this only converts certain fields
     *
     * Only set those fields that we needed from converted VMwareAssetGroupDto
     *
     */
    public VMwareAssetGroupDto convertAssetGroupToPartialVMwareAssetGroupDto(AssetGroup assetGroup) {
        // Only the id and display name are set; no filter translation is done and every other
        // field stays unset.
        VMwareAssetGroupDto assetGroupDto = new VMwareAssetGroupDto();

        assetGroupDto.setId(assetGroup.getId());
        CommonAssetAttributesDto commonAssetAttributesDto = new CommonAssetAttributesDto();
        commonAssetAttributesDto.setDisplayName(assetGroup.getDisplayName());
        assetGroupDto.setCommonAssetAttributes(commonAssetAttributesDto);

        return assetGroupDto;
    }

    /**
     * Create an AssetGroup object from a VMwareAssetGroupWriteDto object
     */
    public AssetGroup convertVMwareAssetGroupWriteDtoToAssetGroup(VMwareAssetGroupWriteDto vmwareAssetGroupWriteDto, AssetGroup assetGroup) {
        // Every field is overwritten without a null check, so a null in the write DTO clears the
        // stored value, unlike the sparse update below.
        assetGroup.setDescription(vmwareAssetGroupWriteDto.getDescription());
        assetGroup.setAssetType(vmwareAssetGroupWriteDto.getAssetType());
        assetGroup.setFilterConstraint(vmwareAssetGroupWriteDto.getFilterConstraint());
        // A missing filter is stored as "true", so a later read builds "(true) and (vCenter eq 'x'
        // or host eq 'x')" for constraint x.
        assetGroup.setoDataQueryFilter(vmwareAssetGroupWriteDto.getoDataQueryFilter() == null? "true" : vmwareAssetGroupWriteDto.getoDataQueryFilter());
        // These four values are fixed for every VMware group and do not come from the request.
        assetGroup.setWorkloadType("VMware");
        assetGroup.setCreatedBy("notUsed");
        assetGroup.setAppServerType("vmServer");
        assetGroup.setWorkloadFamily("Virtualization");

        // The DTO's common attributes and their detection object are dereferenced without a check,
        // so both must be present.
        assetGroup.setDisplayName(vmwareAssetGroupWriteDto.getCommonAssetAttributes().getDisplayName());
        assetGroup.setDetectionMethod(vmwareAssetGroupWriteDto.getCommonAssetAttributes().getDetection().getDetectionMethod());
        // Groups are always stored as not recoverable, whatever the request says.
        assetGroup.setIsRecoverable(IsRecoverable.NO);
        // Protectable defaults to YES when capabilities are absent or carry no value; without
        // capabilities, the stored reason fields keep their earlier values.
        if (vmwareAssetGroupWriteDto.getCommonAssetAttributes().getProtectionCapabilities() != null) {
            IsProtectable isProtectable = vmwareAssetGroupWriteDto.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectable();
            assetGroup.setIsProtectable(isProtectable == null ? IsProtectable.YES : isProtectable);
            assetGroup.setIsProtectableReason(vmwareAssetGroupWriteDto.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectableReason());
            assetGroup.setIsRecoverableReason(vmwareAssetGroupWriteDto.getCommonAssetAttributes().getProtectionCapabilities().getIsRecoverableReason());
        } else {
            assetGroup.setIsProtectable(IsProtectable.YES);
        }

        // Only a new group gets a random UUID, which is also used as its provider generated id; an
        // existing group keeps both ids.
        if(assetGroup.getId() == null) {
            assetGroup.setId(UUID.randomUUID().toString());
            assetGroup.setProviderGeneratedId(assetGroup.getId());
        }

        return assetGroup;
    }

    /**
     * Update an AssetGroup object (bring from DB and update with those not null fields
     * from VMwareAssetGroupWriteDto) for sparse update
     */
    public AssetGroup convertVMwareAssetGroupWriteDtoToAssetGroupForSparseUpdate(VMwareAssetGroupWriteDto vmwareAssetGroupWriteDto, AssetGroup assetGroup) {
        // Display name, filter and constraint change only when given and non-empty, so a sparse
        // update can never clear them.
        if(vmwareAssetGroupWriteDto.getCommonAssetAttributes() != null){
            String displayName = vmwareAssetGroupWriteDto.getCommonAssetAttributes().getDisplayName();
            if (displayName != null && !displayName.isEmpty()) {
                LOGGER.debug("Changing displayName to " + displayName);
                assetGroup.setDisplayName(displayName);
            }
        }

        String description = vmwareAssetGroupWriteDto.getDescription();
        // Description is the exception: any non-null value is applied, so an empty string clears
        // it.
        if (description != null){
            LOGGER.debug("Changing description to " + description);
            assetGroup.setDescription(description);
        }

        String oDataQueryFilter = vmwareAssetGroupWriteDto.getoDataQueryFilter();
        if (oDataQueryFilter != null && !oDataQueryFilter.isEmpty()) {
            LOGGER.debug("Changing oDataQueryFilter to " + oDataQueryFilter);
            assetGroup.setoDataQueryFilter(oDataQueryFilter);
        }

        String filterConstraint = vmwareAssetGroupWriteDto.getFilterConstraint();
        if (filterConstraint != null && !filterConstraint.isEmpty()) {
            LOGGER.debug("Changing filterConstraint to " + filterConstraint);
            assetGroup.setFilterConstraint(filterConstraint);
        }

        return assetGroup;
    }

    /**
     * The audit view copies identity, display name, description, workload type and both filters,
     * with no VIP filter, protections or capabilities.
     */
    public VMwareAssetGroupDto convertAssetGroupToVMwareAssetGroupDtoForAudit(AssetGroup vmGroup) {
        VMwareAssetGroupDto vmGroupDto = new VMwareAssetGroupDto();
        vmGroupDto.setCommonAssetAttributes(new CommonAssetAttributesDto());

        vmGroupDto.setId(vmGroup.getId());
        vmGroupDto.getCommonAssetAttributes().setDisplayName(vmGroup.getDisplayName());
        vmGroupDto.setDescription(vmGroup.getDescription());
        vmGroupDto.getCommonAssetAttributes().setWorkloadType(vmGroup.getWorkloadType());
        vmGroupDto.setAssetType(vmGroup.getAssetType());
        vmGroupDto.setoDataQueryFilter(vmGroup.getoDataQueryFilter());
        vmGroupDto.setFilterConstraint(vmGroup.getFilterConstraint());

        return vmGroupDto;
    }

    /**
     * Builds the same audit view from the write request; it needs the context's asset group and
     * its common attributes to be present, and it keeps whatever id the request carries.
     */
    public VMwareAssetGroupDto convertVMwareAssetWriteContextDtoToVMwareAssetGroupDtoForAudit(VMwareAssetWriteContextDto writeContextDto) {
        VMwareAssetGroupWriteDto vmGroupWriteDto = writeContextDto.getAssetGroup();
        VMwareAssetGroupDto vmGroupDto = new VMwareAssetGroupDto();
        vmGroupDto.setCommonAssetAttributes(new CommonAssetAttributesDto());

        vmGroupDto.setId(vmGroupWriteDto.getId());
        vmGroupDto.getCommonAssetAttributes().setDisplayName(vmGroupWriteDto.getCommonAssetAttributes().getDisplayName());
        vmGroupDto.setDescription(vmGroupWriteDto.getDescription());
        vmGroupDto.getCommonAssetAttributes().setWorkloadType(vmGroupWriteDto.getCommonAssetAttributes().getWorkloadType());
        vmGroupDto.setAssetType(vmGroupWriteDto.getAssetType());
        vmGroupDto.setoDataQueryFilter(vmGroupWriteDto.getoDataQueryFilter());
        vmGroupDto.setFilterConstraint(vmGroupWriteDto.getFilterConstraint());

        return vmGroupDto;
    }

    /**
     * Example: filter "name eq 'a'" and constraint "vc1" give "(name eq 'a') and (vCenter eq 'vc1'
     * or host eq 'vc1')". Single quotes in the constraint are doubled, as OData string literals
     * require.
     */
    private String appendFilterConstraintToOdataFilter(VMwareAssetGroupDto vmGroupDto) {
        // String.valueOf turns a null filter or constraint into the text null, for example "(null)
        // and (vCenter eq 'null' or host eq 'null')".
        StringBuilder oDataFilterWithFilterConstraint = new StringBuilder();
        return (
                oDataFilterWithFilterConstraint
                        .append("(")
                        .append(vmGroupDto.getoDataQueryFilter())
                        .append(") ")
                        .append("and (vCenter eq '")
                        .append(String.valueOf(vmGroupDto.getFilterConstraint()).replace("'", "''"))
                        .append("' or host eq '")
                        .append(String.valueOf(vmGroupDto.getFilterConstraint()).replace("'", "''"))
                        .append("')")
        ).toString();
    }


}
