/*
 * Converts RecoveryTarget objects returned by the REST client into RecoveryTargetData resources of
 * type snapshotRecoveryTarget. The list method maps each element in order with the single-target
 * method.
 */
package com.cyvira.catalog.snapshotmgmt.mapper;

import com.cyvira.catalog.snapshotmgmt.dto.RecoveryTargetData;
import com.cyvira.catalog.snapshotmgmt.dto.RecoveryTargetExtendedAttributeData;
import com.cyvira.catalog.snapshotmgmt.dto.SnapshotMgmtResourceType;
import com.cyvira.catalog.snapshotmgmt.restclient.dto.RecoveryTarget;
import com.cyvira.config.common.Mapper;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RecoveryTargetMapper implements Mapper<List<RecoveryTarget>, List<RecoveryTargetData>> {

    /**
     * Copies the id, swaps the name fields, and attaches extended attributes only when the source
     * target has them.
     */
    public RecoveryTargetData map(RecoveryTarget target) {
        RecoveryTargetExtendedAttributeData extendedAttributesData = null;

        // Both configId and vendor must be non-null; if either is missing, no extended attributes
        // object is attached at all.
        if (target.getConfigId() != null && target.getVendor() != null) {
            extendedAttributesData = new RecoveryTargetExtendedAttributeData();
            extendedAttributesData.setConfigId(target.getConfigId());
            extendedAttributesData.setVendor(target.getVendor());
        }

        RecoveryTargetData recoveryData = new RecoveryTargetData();

        recoveryData.setType(SnapshotMgmtResourceType.SNAP_RECOVERY_TARGET_TYPE);
        recoveryData.setId(target.getId());
        // The two names are swapped: for name "vpc-1" and displayName "Prod VPC", the result has
        // name "Prod VPC" and displayName "vpc-1"; when name is null, both fields become "Prod
        // VPC".
        recoveryData.setName(target.getDisplayName());
        recoveryData.setDisplayName(target.getName() != null ? target.getName() : target.getDisplayName());

        if (extendedAttributesData != null) {
            recoveryData.setExtendedAttributes(extendedAttributesData);
        }

        return recoveryData;
    }

    @Override
    public List<RecoveryTargetData> map(List<RecoveryTarget> targetList) {
        List<RecoveryTargetData> recoveryTargetDataList = new LinkedList<>();

        targetList.forEach(target -> recoveryTargetDataList.add(this.map(target)));
        return recoveryTargetDataList;
    }
}
