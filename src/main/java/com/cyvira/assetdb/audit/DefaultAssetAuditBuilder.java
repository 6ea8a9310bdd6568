/*
 * Turns an AssetAuditInfo into an audit record. It first sets the user and the optional reason,
 * then uses the operation id as the message id, and finally branches on that id to add
 * placeholders and name-value entries. Create, delete and unauthorized records put "user@domain"
 * first, then an asset identifier, then the four asset attributes. Cleanup records carry only the
 * deleted count.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class DefaultAssetAuditBuilder implements AssetAuditBuilder {

    @Autowired
    private MessageSource messageSource;

    @Override
    public WAuditRecord buildAssetAuditRecord(AssetAuditInfo assetAuditInfo) {
        WAuditRecord auditRecord = new WAuditRecord();
        // AuditInfo and its user identity must be non-null, since both are dereferenced here for
        // every operation, including cleanup.
        setAuditUser(assetAuditInfo.getAuditInfo().getUserIdentity(), auditRecord);
        setAuditReason(assetAuditInfo.getAuditInfo().getAuditReason(), auditRecord);
        int auditOperation = assetAuditInfo.getAuditInfo().getOperationId();
        auditRecord.setMessageId(auditOperation);

        AssetDto assetDto = assetAuditInfo.getAssetDto();

        // Unauthorized delete (3301) and create (3307) share one layout. Only 3308 leaves the
        // asset DTO untouched, so cleanup info may carry a null DTO.
        switch (auditOperation) {
            case 3300:
                setAuditRecordForDeleteAssetOperation(assetDto, auditRecord);
                break;
            case 3301:
                setAuditRecordForUnauthorizedAssetOperation(assetDto, auditRecord, assetAuditInfo.getApiPermission());
                break;
            case 3306:
                setAuditRecordForCreateAssetOperation(assetDto, auditRecord);
                break;
            case 3307:
                setAuditRecordForUnauthorizedAssetOperation(assetDto, auditRecord, assetAuditInfo.getApiPermission());
                break;
            case 3308:
                setAuditRecordForDeletedAssetCount(auditRecord, assetAuditInfo.getDeletedAssetsCount());
                break;
            default:
                // Any id outside 3300, 3301 and 3306 to 3308 fails here with a localized message
                // that contains the id, before anything is returned.
                throw new IllegalArgumentException(messageSource.getMessage("assetdb.error.assetdb.InvalidAuditOperation", new
                        String[] { Integer.toString(auditOperation) },
                        LocaleContextHolder.getLocale()));
        }
        return auditRecord;
    }

    /**
     * Reads the identity back from the record, which setAuditUser filled before the switch. The
     * provider-generated id is the second placeholder, and each attribute becomes a create entry
     * whose null value is written as an empty string.
     */
    private void setAuditRecordForCreateAssetOperation(AssetDto assetDto, WAuditRecord auditRecord) {
        AuditUserIdentity auditUserIdentity = auditRecord.getUserIdentity();
        auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
        auditRecord.addPlaceholder(assetDto.getProviderGeneratedId());
        getAssetAuditAttributes(assetDto).entrySet().stream().forEach(
                attr -> auditRecord.nvtCreateString("__UMI__" + attr.getKey(), (attr.getValue() == null ? "" : attr.getValue()), true)
        );
    }

    /**
     * Uses the DTO's id rather than the provider-generated id as the second placeholder. Each
     * attribute is logged as an update from its current value to an empty string.
     */
    private void setAuditRecordForDeleteAssetOperation(AssetDto assetDto, WAuditRecord auditRecord) {
        AuditUserIdentity auditUserIdentity = auditRecord.getUserIdentity();
        auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
        auditRecord.addPlaceholder(assetDto.getId());
        getAssetAuditAttributes(assetDto).entrySet().stream().forEach(
                attr -> auditRecord.nvtUpdateString("__UMI__" + attr.getKey(), (attr.getValue() == null ? "" : attr.getValue()), "")
        );
    }

    /**
     * The placeholder order is "user@domain", then the id, then the four attribute values in the
     * map's iteration order, then the permission. For example, with a null display name that slot
     * becomes "".
     */
    private void setAuditRecordForUnauthorizedAssetOperation(AssetDto assetDto, WAuditRecord auditRecord, String apiPermission) {
        AuditUserIdentity auditUserIdentity = auditRecord.getUserIdentity();
        auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
        auditRecord.addPlaceholder(assetDto.getId());
        getAssetAuditAttributes(assetDto).entrySet().stream().forEach(
                attr -> auditRecord.addPlaceholder(attr.getValue() == null ? "" : attr.getValue())
        );
        auditRecord.addPlaceholder(apiPermission);
    }

    /**
     * The count is the only placeholder. No "user@domain" placeholder is added for this operation.
     */
    private void setAuditRecordForDeletedAssetCount(WAuditRecord auditRecord, int deletedAssetsCount) {
        auditRecord.addPlaceholder(deletedAssetsCount);
    }

    /**
     * A new map is built per call. Keys 3302 to 3305 hold the provider-generated id, display name,
     * workload type and asset type, prefixed with "__UMI__" by the callers, and their values may
     * be null.
     */
    private Map<Integer, String> getAssetAuditAttributes(AssetDto assetDto) {
        Map<Integer, String> assetAuditAttrs = new HashMap<>();
        assetAuditAttrs.put(3302, assetDto.getProviderGeneratedId());
        assetAuditAttrs.put(3303, assetDto.getDisplayName());
        assetAuditAttrs.put(3304, assetDto.getWorkloadType());
        assetAuditAttrs.put(3305, assetDto.getAssetType());
        return assetAuditAttrs;
    }

    /**
     * Copies the name, domain and domain type into the record. The branch methods later read them
     * back through getUserIdentity.
     */
    private void setAuditUser(AuditUserIdentity auditUserIdentity, WAuditRecord auditRecord) {
        auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(), auditUserIdentity.getDomainType());
    }

    private void setAuditReason(String auditReason, WAuditRecord auditRecord) {
        if (auditReason != null && !auditReason.isEmpty()) {
            auditRecord.setReason(auditReason);
        }
    }

}
