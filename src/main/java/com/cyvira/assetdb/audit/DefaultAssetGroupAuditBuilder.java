/*
 * Turns an AssetGroupAuditInfo into an audit record. It first sets the message id, the user and
 * the reason, and setAuditUser also adds "user@domain" as the first placeholder for every
 * operation. The switch then adds operation-specific data: create entries, an old-versus-new diff,
 * delete entries, or a flat placeholder list for ids 3203 to 3206. Attribute maps come from
 * getAssetGroupAuditAttributes, and every value passes through defaultIfNull, so nulls are written
 * as empty strings.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class DefaultAssetGroupAuditBuilder implements AssetGroupAuditBuilder {

    @Autowired
    private MessageSource messageSource;

    @Override
    public WAuditRecord buildAssetGroupAuditRecord(AssetGroupAuditInfo assetGroupAuditInfo) {
        WAuditRecord auditRecord = new WAuditRecord();
        int auditOperation = assetGroupAuditInfo.getAuditInfo().getOperationId();
        auditRecord.setMessageId(auditOperation);
        // This must run before the switch, because it adds the first placeholder that every
        // branch's placeholders follow.
        setAuditUser(assetGroupAuditInfo.getAuditInfo().getUserIdentity(), auditRecord);
        setAuditReason(assetGroupAuditInfo.getAuditInfo().getAuditReason(), auditRecord);

        switch (auditOperation) {
            case 3200:
                setAuditRecordForAssetGroupCreate(assetGroupAuditInfo, auditRecord);
                break;
            case 3201:
                setAuditRecordForAssetGroupUpdate(assetGroupAuditInfo, auditRecord);
                break;
            case 3202:
                setAuditRecordForAssetGroupDelete(assetGroupAuditInfo, auditRecord);
                break;
            case 3203:
            case 3204:
            case 3205:
            case 3206:
                setAuditRecordForAssetGroupUnauthorized(auditOperation, assetGroupAuditInfo, auditRecord);
                break;
            default:
                // Ids outside 3200 to 3206 are rejected with a localized message that contains the
                // id.
                throw new IllegalArgumentException(messageSource.getMessage("assetdb.error.assetGroup.InvalidAuditOperation", new
                        String[] { Integer.toString(auditOperation) },
                        LocaleContextHolder.getLocale()));
        }

        return auditRecord;
    }

    private void setAuditRecordForAssetGroupCreate(AssetGroupAuditInfo assetGroupAuditInfo,
            WAuditRecord auditRecord) {
        // Only the group id is added as a placeholder. The attributes go in as create entries, so
        // fields that are null are recorded as "".
        AssetGroupDto assetGroup = assetGroupAuditInfo.getAssetGroupDto();
        auditRecord.addPlaceholder(defaultIfNull(assetGroup.getId()));
        getAssetGroupAuditAttributes(assetGroup).entrySet().stream().forEach(
                attr -> auditRecord
                        .nvtCreateString("__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), true));
    }

    private void setAuditRecordForAssetGroupUpdate(AssetGroupAuditInfo assetGroupAuditInfo,
            WAuditRecord auditRecord) {
        // Both DTOs must be non-null. The id placeholder comes from the old group.
        AssetGroupDto oldAssetGroup = assetGroupAuditInfo.getOldAssetGroupDto();
        AssetGroupDto updatedAssetGroup = assetGroupAuditInfo.getAssetGroupDto();
        auditRecord.addPlaceholder(defaultIfNull(oldAssetGroup.getId()));
        Map<Integer, String> oldAssetGroupAuditAttrs = getAssetGroupAuditAttributes(oldAssetGroup);
        Map<Integer, String> updatedAssetGroupAuditAttrs = getAssetGroupAuditAttributes(updatedAssetGroup);
        // Iterates the old map, then the keys only present in the updated map, so a workload type
        // that was null before and set after is also recorded.
        for (Map.Entry<Integer, String> attr: oldAssetGroupAuditAttrs.entrySet()) {
            // Only changed attributes are written. For example, a display name of "A" before and
            // "B" after gives an update from "A" to "B". A description that is null on both sides
            // counts as equal and is skipped, and a workload type that is present before but
            // missing after is written as a change to "".
            if (!Objects.equals(attr.getValue(), updatedAssetGroupAuditAttrs.get(attr.getKey()))) {
                auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
                        defaultIfNull(attr.getValue()),
                        defaultIfNull(updatedAssetGroupAuditAttrs.get(attr.getKey())));
            }
        }
        // A key missing from the old map can only be 3209, since every other key is always put. A
        // null new value is skipped because it would record "" to "".
        for (Map.Entry<Integer, String> attr: updatedAssetGroupAuditAttrs.entrySet()) {
            if (!oldAssetGroupAuditAttrs.containsKey(attr.getKey()) && attr.getValue() != null) {
                auditRecord.nvtUpdateString("__UMI__" + attr.getKey(), "", defaultIfNull(attr.getValue()));
            }
        }
    }

    private void setAuditRecordForAssetGroupDelete(AssetGroupAuditInfo assetGroupAuditInfo,
            WAuditRecord auditRecord) {
        // Each attribute is logged as changing from its current value to an empty string.
        AssetGroupDto assetGroup = assetGroupAuditInfo.getAssetGroupDto();
        auditRecord.addPlaceholder(defaultIfNull(assetGroup.getId()));
        getAssetGroupAuditAttributes(assetGroup).entrySet().stream().forEach(
                attr -> auditRecord.nvtUpdateString("__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), "")
        );
    }

    /**
     * Ids 3204 to 3206 give the placeholders "user@domain", id, workload display name, asset type,
     * server name and permission. Id 3203 gives the same list without the id. A null workload type
     * yields "" in its slot.
     */
    private void setAuditRecordForAssetGroupUnauthorized(int auditOperation, AssetGroupAuditInfo assetGroupAuditInfo, WAuditRecord auditRecord) {
        AssetGroupDto assetGroup = assetGroupAuditInfo.getAssetGroupDto();
        if (auditOperation != 3203) {
            auditRecord.addPlaceholder(defaultIfNull(assetGroup.getId()));
        }
        if (assetGroup.getWorkloadType() != null) {
            auditRecord.addPlaceholder(defaultIfNull(assetGroup.getWorkloadType().getDisplayName()));
        } else {
            auditRecord.addPlaceholder("");
        }
        auditRecord.addPlaceholder(defaultIfNull(assetGroup.getAssetType()));
        auditRecord.addPlaceholder(defaultIfNull(assetGroupAuditInfo.getServerName()));
        auditRecord.addPlaceholder(defaultIfNull(assetGroupAuditInfo.getApiPermission()));
    }

    /**
     * A new map is built per call. Key 3209 is put only when a workload type exists, which is why
     * the update diff needs its second loop, and every other value may be null.
     */
    private Map<Integer, String> getAssetGroupAuditAttributes(AssetGroupDto assetGroup) {
        Map<Integer, String> assetGroupAuditAttrs = new HashMap<>();
        assetGroupAuditAttrs.put(3207, assetGroup.getDisplayName());
        assetGroupAuditAttrs.put(3208, assetGroup.getDescription());
        if (assetGroup.getWorkloadType() != null) {
            assetGroupAuditAttrs.put(3209, assetGroup.getWorkloadType().getDisplayName());
        }
        assetGroupAuditAttrs.put(3210, assetGroup.getAssetType());
        assetGroupAuditAttrs.put(3211, assetGroup.getoDataQueryFilter());
        assetGroupAuditAttrs.put(3212, assetGroup.getServerName());
        return assetGroupAuditAttrs;
    }

    /**
     * Turns null into "" and any other object into its toString text.
     */
    private String defaultIfNull(Object obj) {
        return Objects.toString(obj, "");
    }

    private void setAuditUser(AuditUserIdentity auditUserIdentity, com.cyvira.auditing.structure.WAuditRecord auditRecord) {
        auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(), auditUserIdentity.getDomainType());
        auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
    }

    private void setAuditReason(String auditReason, com.cyvira.auditing.structure.WAuditRecord auditRecord) {
        if (auditReason != null && !auditReason.isEmpty()) {
            auditRecord.setReason(auditReason);
        }
    }
}
