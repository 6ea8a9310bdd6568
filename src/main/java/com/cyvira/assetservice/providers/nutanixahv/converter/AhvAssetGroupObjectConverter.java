/*
 * Converts AHV asset groups between the stored AssetGroup model and the Nutanix DTOs, and turns
 * OData filters into Ahvip query strings. On the read path, convertAssetGroupToAssetGroupDto
 * combines the stored filter with the group's server names. It normalizes the result with
 * removeTolower, parses it against the get schema and renders it with AhvipExpressionGetVisitor.
 * The write and update paths fill an AssetGroup from a write DTO, applying fixed AHV workload
 * values and defaults for missing fields. Both query methods call the inherited init with their
 * own schema before each parse, because the FilterConverter state is shared by every conversion
 * this bean performs.
 */
package com.cyvira.assetservice.providers.nutanixahv.converter;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupServerDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupServer;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetVMGroupWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxCommonAssetAttributesDto;
import com.cyvira.assetservice.providers.nutanixahv.model.AhvipQueryCreateSchema;
import com.cyvira.assetservice.providers.nutanixahv.model.AhvipQueryGetSchema;
import com.cyvira.assetservice.providers.nutanixahv.util.AhvFilterTransformationUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * A Spring bean; the inherited init registers the entity schema that convertFilterToExpression
 * later parses against.
 */
@Component
public class AhvAssetGroupObjectConverter extends FilterConverter {

    /**
     * The asset type is always reported as "vmGroup" here, whatever the stored group holds; the
     * audit variant copies the stored value instead.
     */
    public NtnxAssetGroupDto convertAssetGroupToAssetGroupDto(AssetGroup ahvAssetGroup, List<String> fields, Set<String> metaFields) {
        final NtnxAssetGroupDto assetGroupDto = new NtnxAssetGroupDto();

        assetGroupDto.setAssetType("vmGroup");
        assetGroupDto.setId(ahvAssetGroup.getId());
        assetGroupDto.setDescription(ahvAssetGroup.getDescription());
        assetGroupDto.setoDataQueryFilter(ahvAssetGroup.getoDataQueryFilter());
        try {
            // The VIP query reflects both the OData filter and the server names, not the filter
            // alone; a parse failure is rethrown as InconsistentDataException because the stored
            // data itself cannot be rendered.
            String filter = AhvFilterTransformationUtil.getCombinedFilter(ahvAssetGroup.getoDataQueryFilter(), ahvAssetGroup.getServers());
            assetGroupDto.setVipQueryFilter(getAhvipQueryForGet(filter));
        } catch (NBExpressionVisitException e) {
            throw new InconsistentDataException(
                    new LocalizableMessage(NutanixAhvLocalizableMessageKeys.INVALID_VIP_QUERY_FILTER.getKey()), e);
        }
        // With null servers the DTO's server set is simply left unset rather than emptied.
        if(ahvAssetGroup.getServers() != null) {
            assetGroupDto.setServers(getServerDetailsList(ahvAssetGroup.getServers()));
        }
        NtnxCommonAssetAttributesDto commonAssetAttributesDto = new NtnxCommonAssetAttributesDto();
        assetGroupDto.setCommonAssetAttributes(commonAssetAttributesDto);
        commonAssetAttributesDto.setDisplayName(ahvAssetGroup.getDisplayName());
        
        if (ahvAssetGroup.getActiveProtections() != null) {
            commonAssetAttributesDto.setActiveProtection( convertActiveProtectionModelToDto(ahvAssetGroup.getActiveProtections()));
        }
        DetectionDetailsDto detectionDetailsDto = new DetectionDetailsDto();
        commonAssetAttributesDto.setDetection(detectionDetailsDto);
        detectionDetailsDto.setFirstDiscoveredTime(ahvAssetGroup.getCreatedDateTime());
        detectionDetailsDto.setLastDiscoveredTime(ahvAssetGroup.getLastModifiedDateTime());
        // The detection method is mapped across enums through its id, so the stored detection
        // method must be non-null at this point.
        detectionDetailsDto.setDetectionMethod(DetectionMethod.fromId(ahvAssetGroup.getDetectionMethod().getId()));

        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();
        protectionCapabilitiesDto.setIsProtectable(ahvAssetGroup.getIsProtectable());
        protectionCapabilitiesDto.setIsProtectableReason(ahvAssetGroup.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverable(ahvAssetGroup.getIsRecoverable());
        protectionCapabilitiesDto.setIsRecoverableReason(ahvAssetGroup.getIsRecoverableReason());
        commonAssetAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);

        commonAssetAttributesDto.setProviderGeneratedId(ahvAssetGroup.getProviderGeneratedId());
        commonAssetAttributesDto.setAccessControlId(ahvAssetGroup.getAccessControlId());
        commonAssetAttributesDto.setWorkloadFamily(ahvAssetGroup.getWorkloadFamily());
        commonAssetAttributesDto.setWorkloadType(ahvAssetGroup.getWorkloadType());
        assetGroupDto.setMetaFields(metaFields);
        return assetGroupDto;
    }

    /**
     * Copies each stored protection detail one-to-one into a new list, in the set's iteration
     * order; an empty set yields an empty protection list rather than null.
     */
    private ActiveProtectionDetailsDto convertActiveProtectionModelToDto (Set <AssetGroupActiveProtectionDetails> ahvActiveProtectionDetails){

        ActiveProtectionDetailsDto activeProtectionDetailsDto = new ActiveProtectionDetailsDto();

        List<ProtectionDetailsDto> protectionDetailsDtoList = new ArrayList<>();
        for (AssetGroupActiveProtectionDetails details : ahvActiveProtectionDetails)
        {
            ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
            protectionDetailsDto.setProtectionPlanName(details.getProtectionPlanName());
            protectionDetailsDto.setPolicyName(details.getPolicyName());
            protectionDetailsDto.setSloId(details.getSloId());
            protectionDetailsDto.setSubscriptionId(details.getSubscriptionId());
            protectionDetailsDto.setIsProtectionPlanCustomized(details.getIsProtectionPlanCustomized());
            protectionDetailsDtoList.add(protectionDetailsDto);
        }
        activeProtectionDetailsDto.setProtectionDetailsList(protectionDetailsDtoList);
        return  activeProtectionDetailsDto;
    }

    /**
     * Converts an OData filter into an Ahvip query.
     *
     * @param filter OData filter
     * @return Ahvip query
     * @throws NBExpressionVisitException if the filter cannot be converted
     */
    public String getAhvipQueryForCreateOrUpdate(String filter) throws NBExpressionVisitException{

        // The create schema and its two complex types are re-registered on every call, so a
        // preceding getAhvipQueryForGet call cannot leave its schema in effect.
        init(new DefaultEdmProvider(Collections.singletonList(AhvipQueryCreateSchema.class),
                Arrays.asList(AhvipQueryCreateSchema.CommonAssetAttributes.class, AhvipQueryCreateSchema.Containers.class)));
        // Removing the tolower wrappers before parsing means the visitor only ever sees bare
        // property names and literal values.
        filter = removeTolower(filter);
        return convertFilterToExpression(filter, AhvipQueryCreateSchema.class).accept(new AhvipExpressionVisitor());
    }

    /**
     * Mirrors the create variant but uses the get schema and the get visitor, which resolves
     * member names through AhvipQueryGetSchema.
     */
    private String  getAhvipQueryForGet(String filter) throws NBExpressionVisitException{
        init(new DefaultEdmProvider(Collections.singletonList(AhvipQueryGetSchema.class),
                Arrays.asList(AhvipQueryGetSchema.CommonAssetAttributes.class, AhvipQueryGetSchema.Containers.class)));
        filter = removeTolower(filter);
        return convertFilterToExpression(filter, AhvipQueryGetSchema.class).accept(new AhvipExpressionGetVisitor());
    }
    
    /**
     * Only the server name is carried over into each new DTO; a null set is not handled here, so
     * callers must pass a non-null one.
     */
    private Set<AssetGroupServerDto> getServerDetailsList(Set<AssetGroupServer> servers) {
        Set<AssetGroupServerDto> serverDetails = new HashSet<>();
        Iterator<AssetGroupServer> iterator = servers.iterator();
        while (iterator.hasNext()) {
            String name =  iterator.next().getServerName();
            AssetGroupServerDto assetGroupServerDto = new AssetGroupServerDto();
            assetGroupServerDto.setServerName(name);
            serverDetails.add(assetGroupServerDto);
        }
        return serverDetails;
    }

    /**
     * Strips tolower( ) wrappers from known properties and from literals while keeping each quoted
     * value's text unchanged. For example, if the value pair brackets 'Ab' in "tolower(cluster) eq
     * tolower('Ab')", then params holds "'Ab'". The text first becomes "tolower(cluster) eq
     * tolower('')", then "cluster eq ''", and is rebuilt as "cluster eq 'Ab'".
     */
    private String removeTolower(String oDataFilter) {
        List<String> params = new ArrayList<>();
        // getting values
        List<Integer> indexList = AhvFilterTransformationUtil.findAllValueStartEndQuotes(oDataFilter);
        ListIterator<Integer> iterator = indexList.listIterator();
        while (iterator.hasNext()) {
            // Each value takes two indexes in turn, a start and an end; the saved substring
            // includes the end position.
            params.add(oDataFilter.substring(iterator.next(), iterator.next() + 1));
        }

        // creating odata without values
        Integer ends;
        Integer starts;
        String odataWithoutValues = oDataFilter;
        // The iterator now stands past the last index, so previous() returns an end before its
        // start; replacing values right to left keeps the earlier indexes valid while lengths
        // change.
        while (iterator.hasPrevious()) {
            ends = iterator.previous() + 1;
            starts = iterator.previous();

            odataWithoutValues = odataWithoutValues.substring(0, starts) + "''"
                    + odataWithoutValues.substring(ends, odataWithoutValues.length());
        }

        //removing tolower function
        odataWithoutValues = odataWithoutValues.replace("tolower(cluster)", "cluster");
        // Only these four properties are unwrapped; tolower around any other property stays in the
        // filter.
        odataWithoutValues = odataWithoutValues.replace("tolower(vmUUID)", "vmUUID");
        odataWithoutValues = odataWithoutValues.replace("tolower(powerState)", "powerState");
        odataWithoutValues = odataWithoutValues.replace("tolower(containerName)", "containerName");

        //creating normalized odata filter
        ListIterator<String> iteratorParam = params.listIterator();
        String parameter = null;
        String normalizedOdataFilter = "";
        Boolean skip = false;
        // This drops tolower around literal placeholders, so saved values are restored without the
        // function.
        odataWithoutValues = odataWithoutValues.replace("tolower('')", "''");
        // Each placeholder is a pair of quotes: the first quote emits the next saved value and
        // skip drops the second. The number of placeholders must equal the number of saved values,
        // or iteratorParam.next() throws.
        for (Integer i = 0; i < odataWithoutValues.length(); i++) {
            if (skip) {
                skip = false;
            } else if (odataWithoutValues.charAt(i) == '\'') {
                parameter = iteratorParam.next();
                normalizedOdataFilter = normalizedOdataFilter.concat(parameter);
                skip = true;
            } else {
                normalizedOdataFilter = normalizedOdataFilter.concat(Character.toString(odataWithoutValues.charAt(i)));
            }
        }
        return normalizedOdataFilter;
    }

    /**
     * Fills a new or given group from a write DTO with these defaults: asset type "vmGroup",
     * filter "true" when null or empty, detection MANUAL, protectable YES and recoverable NO.
     * Constant workload fields are always overwritten.
     */
    public AssetGroup convertNtnxAssetGroupWriteToAssetGroup(NtnxAssetVMGroupWrite ntnxWrite, AssetGroup assetGroup) {
        if(assetGroup == null)
            assetGroup = new AssetGroup();
        assetGroup.setAssetType(ntnxWrite.getAssetType() == null ? "vmGroup" : ntnxWrite.getAssetType());
        assetGroup.setDescription(ntnxWrite.getDescription());
        assetGroup.setFilterConstraint("notUsed");
        assetGroup.setoDataQueryFilter(ntnxWrite.getoDataQueryFilter() != null && !ntnxWrite.getoDataQueryFilter().isEmpty() ?
                ntnxWrite.getoDataQueryFilter() : "true");
        assetGroup.setWorkloadType("AHV");
        assetGroup.setCreatedBy("notUsed");
        assetGroup.setAppServerType("vmServer");
        assetGroup.setWorkloadFamily("Virtualization");
        // getCommonAssetAttributes() is dereferenced without a check, so the write DTO must carry
        // common attributes.
        assetGroup.setDisplayName(ntnxWrite.getCommonAssetAttributes().getDisplayName());

        if (ntnxWrite.getCommonAssetAttributes().getDetection() == null) {
            assetGroup.setDetectionMethod(DetectionMethod.MANUAL);
        } else {
            assetGroup.setDetectionMethod(ntnxWrite.getCommonAssetAttributes().getDetection().getDetectionMethod() == null ?
                    DetectionMethod.MANUAL : ntnxWrite.getCommonAssetAttributes().getDetection().getDetectionMethod());
        }
        if(ntnxWrite.getCommonAssetAttributes().getProtectionCapabilities() != null) {
            IsProtectable isProtectable = ntnxWrite.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectable();
            assetGroup.setIsProtectable(isProtectable == null ? IsProtectable.YES : isProtectable);
            assetGroup.setIsProtectableReason(ntnxWrite.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectableReason());
            IsRecoverable isRecoverable = ntnxWrite.getCommonAssetAttributes().getProtectionCapabilities().getIsRecoverable();
            assetGroup.setIsRecoverable(isRecoverable == null ? IsRecoverable.NO : isRecoverable);
            assetGroup.setIsRecoverableReason(ntnxWrite.getCommonAssetAttributes().getProtectionCapabilities().getIsRecoverableReason());
        } else {
            assetGroup.setIsProtectable(IsProtectable.YES);
            assetGroup.setIsRecoverable(IsRecoverable.NO);
        }
        // A new id is generated only when the group has none, and the provider-generated id is set
        // to that same value; an existing group keeps both.
        if(assetGroup.getId() == null) {
            assetGroup.setId(UUID.randomUUID().toString());
            assetGroup.setProviderGeneratedId(assetGroup.getId());
        }
        // Servers are replaced only when provided, and each one points back to its owning group.
        if(ntnxWrite.getServers() != null)
        {
            Set<String> clusterNames = ntnxWrite.getServers();
            Set<AssetGroupServer> groupClusters = new HashSet<>();
            for(String clusterName : clusterNames) {
                AssetGroupServer cluster = new AssetGroupServer();
                cluster.setServerName(clusterName);
                cluster.setAssetGroup(assetGroup);
                groupClusters.add(cluster);
            }
            assetGroup.setServers(groupClusters);
        }
        return assetGroup;
    }

    /**
     * Builds a reduced DTO for auditing that keeps the stored asset type; servers are passed
     * without a null check, so the group must have a server set.
     */
    public NtnxAssetGroupDto convertAssetGroupToAssetGroupDtoForAudit(AssetGroup ahvAssetGroup) {
        final NtnxAssetGroupDto assetGroupDto = new NtnxAssetGroupDto();

        assetGroupDto.setAssetType(ahvAssetGroup.getAssetType());
        assetGroupDto.setId(ahvAssetGroup.getId());
        assetGroupDto.setDescription(ahvAssetGroup.getDescription());
        assetGroupDto.setoDataQueryFilter(ahvAssetGroup.getoDataQueryFilter());
        assetGroupDto.setServers(getServerDetailsList(ahvAssetGroup.getServers()));

        NtnxCommonAssetAttributesDto commonAssetAttributesDto = new NtnxCommonAssetAttributesDto();
        assetGroupDto.setCommonAssetAttributes(commonAssetAttributesDto);
        commonAssetAttributesDto.setDisplayName(ahvAssetGroup.getDisplayName());
        commonAssetAttributesDto.setWorkloadType(ahvAssetGroup.getWorkloadType());

        return assetGroupDto;
    }

    /**
     * Differs from the create conversion in three ways: servers are replaced only when the set is
     * non-empty, recoverable is always NO even if the write supplies a value, and the id always
     * comes from the write DTO.
     */
    public AssetGroup convertNtnxAssetGroupWriteDtoToAssetGroupForUpdate (
            NtnxAssetVMGroupWrite assetGroupWrite, AssetGroup existingAssetGroup){

        existingAssetGroup.setDescription(assetGroupWrite.getDescription());
        existingAssetGroup.setAssetType(assetGroupWrite.getAssetType() == null ? "vmGroup" : assetGroupWrite.getAssetType());
        existingAssetGroup.setoDataQueryFilter(assetGroupWrite.getoDataQueryFilter() != null && !assetGroupWrite.getoDataQueryFilter().isEmpty() ?
                assetGroupWrite.getoDataQueryFilter() : "true");
        existingAssetGroup.setWorkloadType("AHV");
        existingAssetGroup.setCreatedBy("notUsed");
        existingAssetGroup.setAppServerType("vmServer");
        existingAssetGroup.setWorkloadFamily("Virtualization");
        existingAssetGroup.setDisplayName(assetGroupWrite.getCommonAssetAttributes().getDisplayName());
        if(assetGroupWrite.getCommonAssetAttributes().getDetection() == null){
            existingAssetGroup.setDetectionMethod(DetectionMethod.MANUAL);
        }else {
            existingAssetGroup.setDetectionMethod(assetGroupWrite.getCommonAssetAttributes().getDetection().getDetectionMethod() == null ?
                    DetectionMethod.MANUAL : assetGroupWrite.getCommonAssetAttributes().getDetection().getDetectionMethod());
        }
        Set<String> clusterList = assetGroupWrite.getServers();
        if (clusterList != null && !clusterList.isEmpty()) {
            Set<AssetGroupServer> clusters = new HashSet<>();
            for (String cluster : clusterList) {
                AssetGroupServer assetGroupServer = new AssetGroupServer();
                assetGroupServer.setServerName(cluster);
                assetGroupServer.setAssetGroup(existingAssetGroup);;
                clusters.add(assetGroupServer);
            }
            existingAssetGroup.setServers(clusters);
        }
        // Set before the capabilities block, so no supplied recoverable value overrides it,
        // although the recoverable reason is still copied.
        existingAssetGroup.setIsRecoverable(IsRecoverable.NO);
        if(assetGroupWrite.getCommonAssetAttributes().getProtectionCapabilities() != null) {
            IsProtectable isProtectable = assetGroupWrite.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectable();
            existingAssetGroup.setIsProtectable(isProtectable == null ? IsProtectable.YES : isProtectable);
            existingAssetGroup.setIsProtectableReason(assetGroupWrite.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectableReason());
            existingAssetGroup.setIsRecoverableReason(assetGroupWrite.getCommonAssetAttributes().getProtectionCapabilities().getIsRecoverableReason());

        } else{
            existingAssetGroup.setIsProtectable(IsProtectable.YES);
        }

        // The write DTO's id must be non-null; it replaces the existing id, and the
        // provider-generated id follows it.
        existingAssetGroup.setId(assetGroupWrite.getId().toString());
        existingAssetGroup.setProviderGeneratedId(existingAssetGroup.getId());
        return existingAssetGroup;
    }
}
