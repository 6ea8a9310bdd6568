/*
 * Maps RHV asset groups between the stored AssetGroup model and the API DTOs, in both directions.
 * Reading builds an RhvAssetGroupDto with nested common, detection and protection-capability
 * attributes. It also derives a second query string from the group's OData filter: removeTolower
 * strips tolower wrappers, then the inherited FilterConverter parses the result against
 * RhvipQuerySchema and RhvipExpressionVisitor renders it. Writing copies the client's fields onto
 * a given AssetGroup and fills in fixed RHV values, an id when absent, and protection flags.
 */
package com.cyvira.assetservice.providers.rhv.converter;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupWriteDto;
import com.cyvira.assetservice.providers.rhv.model.RhvipQuerySchema;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.RhvFilterTransformationUtil;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class RhvAssetGroupObjectConverter extends FilterConverter {
    /**
     * Builds the read DTO from a stored group. The group must have a detection method, because its
     * id is read without a null check before it is converted to the API DetectionMethod.
     */
    public RhvAssetGroupDto convertAssetGroupToAssetGroupDto(AssetGroup rhvAssetGroup,
                                                                                                          List<String> fields, Set<String> metaFields) {
        RhvAssetGroupDto assetGroupDto = new RhvAssetGroupDto();
        assetGroupDto.setAssetType("vmGroup");
        assetGroupDto.setId(rhvAssetGroup.getId());
        assetGroupDto.setDescription(rhvAssetGroup.getDescription());
        assetGroupDto.setoDataQueryFilter(rhvAssetGroup.getoDataQueryFilter());
        assetGroupDto.setFilterConstraint(rhvAssetGroup.getFilterConstraint());
        // The derived query is recomputed from the stored OData filter on every read. Any visit
        // error, such as an unknown member or an unsupported operator or method, is rethrown as
        // InconsistentDataException with a localized VIP conversion message.
        try {
            assetGroupDto.setVipQueryFilter(getRhvipQuery(rhvAssetGroup.getoDataQueryFilter()));
        } catch (NBExpressionVisitException e) {
           throw new InconsistentDataException(
                   new LocalizableMessage("assetservice.error.assetGroup.VIPConversionError"), e);
        }

        CommonAssetAttributesDto commonAssetAttributesDto = new CommonAssetAttributesDto();
        assetGroupDto.setCommonAssetAttributes(commonAssetAttributesDto);
        commonAssetAttributesDto.setDisplayName(rhvAssetGroup.getDisplayName());
        // A group with no active-protection set leaves activeProtection unset, while an empty set
        // yields a details object with an empty list.
        if (rhvAssetGroup.getActiveProtections() != null) {
            commonAssetAttributesDto.setActiveProtection(
                    convertActiveProtectionModelToDto(rhvAssetGroup.getActiveProtections()));
        }

        DetectionDetailsDto detectionDetailsDto = new DetectionDetailsDto();
        commonAssetAttributesDto.setDetection(detectionDetailsDto);
        detectionDetailsDto.setFirstDiscoveredTime(rhvAssetGroup.getCreatedDateTime());
        detectionDetailsDto.setLastDiscoveredTime(rhvAssetGroup.getLastModifiedDateTime());
        detectionDetailsDto.setDetectionMethod(DetectionMethod.fromId(rhvAssetGroup.getDetectionMethod().getId()));

        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();
        protectionCapabilitiesDto.setIsProtectable(rhvAssetGroup.getIsProtectable());
        protectionCapabilitiesDto.setIsProtectableReason(rhvAssetGroup.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverable(rhvAssetGroup.getIsRecoverable());
        protectionCapabilitiesDto.setIsRecoverableReason(rhvAssetGroup.getIsRecoverableReason());
        commonAssetAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);

        // The provider-generated id is the group's own id. The access-control id is the namespace
        // that Constants derives from the filter constraint and that id, rendered with toString.
        commonAssetAttributesDto.setProviderGeneratedId(rhvAssetGroup.getId());
        commonAssetAttributesDto.setAccessControlId(Constants.getNamespaceForVMGroupForRhvMgr(
                rhvAssetGroup.getFilterConstraint(), rhvAssetGroup.getId()).toString());
        commonAssetAttributesDto.setWorkloadFamily(rhvAssetGroup.getWorkloadFamily());
        commonAssetAttributesDto.setWorkloadType(rhvAssetGroup.getWorkloadType());
        assetGroupDto.setMetaFields(metaFields);
        // Field pruning runs last, so the requested field list applies to the fully populated DTO.
        assetGroupDto.excludeNotSelectedFields(fields);
        return assetGroupDto;
    }


    /**
     * Copies each active-protection entry into its own ProtectionDetailsDto. The list order
     * follows the set's iteration order.
     */
    private ActiveProtectionDetailsDto convertActiveProtectionModelToDto(
            Set<AssetGroupActiveProtectionDetails> assetGroupActiveProtectionDetailsList) {
        ActiveProtectionDetailsDto activeProtectionDetailsDto = new ActiveProtectionDetailsDto();
        List<ProtectionDetailsDto> protectionDetailsDtoList = new ArrayList<ProtectionDetailsDto>();
        for (AssetGroupActiveProtectionDetails details : assetGroupActiveProtectionDetailsList) {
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
     * This method will replace tolower functions with NonTolowered variants
     * @param oDataFilter The filter to remove tolower function from.
     * @return The parsed filter
     */
    private String removeTolower(String oDataFilter) {
        // The quote indices come in start/end pairs, and each pair bounds one quoted value. The
        // values are saved verbatim, quotes included, in left-to-right order.
        List<String> params = new ArrayList<>();
        List<Integer> indexList = RhvFilterTransformationUtil.findAllValueStartEndQuotes(oDataFilter);
        // Each pass consumes two indices, so the index list must have an even length.
        for (ListIterator<Integer> iterator=indexList.listIterator(); iterator.hasNext();) {
            params.add(oDataFilter.substring(iterator.next(), iterator.next() + 1));
        }
        String odataWithoutValues = oDataFilter;
        // Values are blanked from the last pair backwards, so that shrinking a value to '' does
        // not shift the indices of pairs not yet replaced.
        for (ListIterator<Integer> iterator=indexList.listIterator(indexList.size());
             iterator.hasPrevious();) {
            // 1 is added to skip past the closing quote
            Integer ends = iterator.previous() + 1;
            Integer starts = iterator.previous();
            odataWithoutValues = odataWithoutValues.substring(0, starts) + "''" +
                        odataWithoutValues.substring(ends, odataWithoutValues.length());
        }
        // With the values masked, these replacements can only match field names and never text
        // inside a quoted value. A tolower around any other field stays in place.
        odataWithoutValues = odataWithoutValues.replace("tolower(cluster)", "cluster");
        odataWithoutValues = odataWithoutValues.replace("tolower(datacenter)", "datacenter");
        odataWithoutValues = odataWithoutValues.replace("tolower(vmUuid)", "vmUuid");
        ListIterator<String> iteratorParam = params.listIterator();
        String parameter = null;
        String normalizedOdataFilter = "";
        Boolean skip = false;
        // Drops tolower around a masked value, so the value is later put back with its original
        // case.
        odataWithoutValues = odataWithoutValues.replace("tolower('')", "''");
        // Rebuilds the filter by swapping each '' placeholder for the next saved value: the
        // placeholder's first quote inserts the value, and skip drops its second quote. For
        // example, tolower(cluster) eq tolower('Abc') has quotes at 28 and 32. It is masked to
        // tolower(cluster) eq tolower(''), becomes cluster eq '', and is rebuilt as cluster eq
        // 'Abc'.
        for (Integer i = 0; i < odataWithoutValues.length(); i++) {
            if (skip) {
                skip = false;
            } else if (odataWithoutValues.charAt(i) == '\'') {
                parameter = iteratorParam.next();
                normalizedOdataFilter = normalizedOdataFilter.concat(parameter);
                skip = true;
            } else {
                normalizedOdataFilter = normalizedOdataFilter.concat(
                        Character.toString(odataWithoutValues.charAt(i)));
            }
        }

        return normalizedOdataFilter;
    }

    /**
     * On every call, the inherited converter is initialised with an EDM provider built from
     * RhvipQuerySchema and its three nested types. The filter is then stripped of tolower, parsed
     * against that schema and rendered by a fresh RhvipExpressionVisitor.
     */
    private String getRhvipQuery(String filter) throws NBExpressionVisitException {
         init(new DefaultEdmProvider(
                 Collections.singletonList(RhvipQuerySchema.class),
                 Arrays.asList(
                         RhvipQuerySchema.CommonAssetAttributes.class,
                         RhvipQuerySchema.RhvStorageDomain.class,
                         RhvipQuerySchema.RhvTag.class)
         ));

        // Stripping must come before parsing, because the visitor maps only the contains,
        // startswith and endswith methods and would throw on a tolower call.
        filter = removeTolower(filter);
        return convertFilterToExpression(filter, RhvipQuerySchema.class)
                .accept(new RhvipExpressionVisitor());
    }

    /**
     * Fills the supplied AssetGroup in place and returns the same instance. The DTO's
     * commonAssetAttributes must be non-null, since its display name and capabilities are read
     * unguarded.
     */
    public AssetGroup convertAssetGroupWriteDtoToAssetGroup(
             RhvAssetGroupWriteDto rhvAssetGroupWriteDto,
               AssetGroup rhvAssetGroup) {
        rhvAssetGroup.setId(rhvAssetGroupWriteDto.getId());
        rhvAssetGroup.setAssetType("vmGroup");

         rhvAssetGroup.setDisplayName(rhvAssetGroupWriteDto.getCommonAssetAttributes().getDisplayName());
        rhvAssetGroup.setDescription(rhvAssetGroupWriteDto.getDescription());
        rhvAssetGroup.setoDataQueryFilter(rhvAssetGroupWriteDto.getoDataQueryFilter());
        rhvAssetGroup.setWorkloadType(WorkloadType.RHV.getDisplayName());
        // This value is always overwritten below, because both capability branches set
        // isProtectable again.
        rhvAssetGroup.setIsProtectable(IsProtectable.YES);

        rhvAssetGroup.setFilterConstraint(rhvAssetGroupWriteDto.getFilterConstraint());
        rhvAssetGroup.setCreatedBy("notUsed");

        // Workload family, detection method and app server type are fixed values and are not taken
        // from the DTO.
        rhvAssetGroup.setWorkloadFamily("Virtualization");
        rhvAssetGroup.setDetectionMethod(DetectionMethod.MANUAL);
        rhvAssetGroup.setAppServerType("vmServer");
        // A missing id gets a random UUID. providerGeneratedId is copied afterwards, so it always
        // equals the final id.
        if (rhvAssetGroup.getId() == null) {
            rhvAssetGroup.setId(UUID.randomUUID().toString());
        }

        rhvAssetGroup.setProviderGeneratedId(rhvAssetGroup.getId());

        ProtectionCapabilitiesDto protectionCapabilitiesDto = rhvAssetGroupWriteDto.getCommonAssetAttributes()
                            .getProtectionCapabilities();
        // The defaults are protectable YES and recoverable NO. They apply per flag when the DTO
        // gives capabilities without that flag, and to both flags when it gives none. Reasons are
        // copied as given, null included, and only when capabilities exist.
        if (protectionCapabilitiesDto != null) {
            if (protectionCapabilitiesDto.getIsProtectable() != null) {
                rhvAssetGroup.setIsProtectable(protectionCapabilitiesDto.getIsProtectable());
            } else {
                rhvAssetGroup.setIsProtectable(IsProtectable.YES);
            }
            if (protectionCapabilitiesDto.getIsRecoverable() != null) {
                rhvAssetGroup.setIsRecoverable(protectionCapabilitiesDto.getIsRecoverable());
            } else {
                rhvAssetGroup.setIsRecoverable(IsRecoverable.NO);
            }
            rhvAssetGroup.setIsProtectableReason(protectionCapabilitiesDto.getIsProtectableReason());
            rhvAssetGroup.setIsRecoverableReason(protectionCapabilitiesDto.getIsRecoverableReason());
        } else {
            rhvAssetGroup.setIsProtectable(IsProtectable.YES);
            rhvAssetGroup.setIsRecoverable(IsRecoverable.NO);
        }
        return rhvAssetGroup;
    }


}
