/*
 * Asset-group resource for the RHV workload that adds audit support to the inherited group fields:
 * it builds a fresh map of integer-keyed audit values and reports the inherited id as the group
 * id.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto;
import com.cyvira.assetservice.providers.rhv.audit.RhvAssetGroupAuditable;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.HashMap;
import java.util.Map;

@Type(value = "rhvAssetVMGroup", path = "/asset-service/workloads/rhv/assets/{id}")
public class RhvAssetGroupDto extends AssetGroupDto implements RhvAssetGroupAuditable {
    @Override
    @JsonIgnore
    public Map<Integer, String> getAuditAttributes() {
        Map<Integer, String> assetGroupAuditAttrs = new HashMap<>();

        // Reads the display name without a null check, so common attributes must be set before
        // auditing. The workload entry is always the RHV display name rather than a value from the
        // group.
        assetGroupAuditAttrs.put(3207, this.getCommonAssetAttributes().getDisplayName());
        assetGroupAuditAttrs.put(3208, this.getDescription());
        assetGroupAuditAttrs.put(3209, WorkloadType.RHV.getDisplayName());
        assetGroupAuditAttrs.put(3210, this.getAssetType());
        assetGroupAuditAttrs.put(3211, this.getoDataQueryFilter());
        assetGroupAuditAttrs.put(3212, this.getFilterConstraint());
        return assetGroupAuditAttrs;
    }

    @Override
    @JsonIgnore
    public String getRhvAssetGroupId() {
        return this.getId();
    }
}
