/*
 * Turns each RHV audit call into one WAuditRecord and submits it through the RHV audit portal.
 * Most methods follow one order: create the record, set its message ID, resolve the user from the
 * principal, add positional placeholders, add attribute entries, then call auditConfigRecord. A
 * malformed principal throws before anything is submitted. Create, update and delete record the
 * Auditable attributes as "__UMI__"-prefixed name/value entries. The unauthorized methods instead
 * copy a few fixed attribute keys into placeholders and take their message ID from a static enum
 * map. Cleanup records only a count.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class RhvAuditorImpl implements RhvAuditor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAuditorImpl.class);

    /**
     * Mapping of RhvAuditEventTypeEnum to UMI to get audit message ID.
     */
    private static final EnumMap<RhvAuditEventTypeEnum, Integer> AUDIT_EVENT_TYPE_UMI_MAPPING = new EnumMap<RhvAuditEventTypeEnum, Integer>(
            RhvAuditEventTypeEnum.class);

    @Autowired
    @Qualifier("RHVAuditPortal")
    private WebAuditPortal auditPortal;

    /**
     * Used only to localize the messages of the IllegalArgumentExceptions thrown here.
     */
    @Autowired
    private MessageSource messageSource;

    static {
        // Filled once when the class loads. These six unauthorized event types are the only keys,
        // so get returns null for any other RhvAuditEventTypeEnum value.
        AUDIT_EVENT_TYPE_UMI_MAPPING.put(RhvAuditEventTypeEnum.RHV_ASSET_GROUP_CREATE_UNAUTHORIZED_EVENT, 3203);
        AUDIT_EVENT_TYPE_UMI_MAPPING.put(RhvAuditEventTypeEnum.RHV_ASSET_GROUP_UPDATE_UNAUTHORIZED_EVENT, 3204);
        AUDIT_EVENT_TYPE_UMI_MAPPING.put(RhvAuditEventTypeEnum.RHV_ASSET_GROUP_DELETE_UNAUTHORIZED_EVENT, 3205);
        AUDIT_EVENT_TYPE_UMI_MAPPING.put(RhvAuditEventTypeEnum.RHV_ASSET_GROUP_VIEW_UNAUTHORIZED_EVENT, 3206);
        AUDIT_EVENT_TYPE_UMI_MAPPING.put(RhvAuditEventTypeEnum.RHV_ASSET_UPDATE_UNAUTHORIZED_EVENT, 3307);
        AUDIT_EVENT_TYPE_UMI_MAPPING.put(RhvAuditEventTypeEnum.RHV_ASSET_DELETE_UNAUTHORIZED_EVENT, 3313);
    }

    /**
     * Example: group "g1" with attributes {3210:"prod"} gives the placeholders userName@domainName
     * and "g1", and one created entry "__UMI__3210" = "prod".
     */
    @Override
    public void auditAssetGroupCreateOperation(RhvAssetGroupAuditable obj, String userPrincipal, Locale locale) {
        WAuditRecord auditRecord = new WAuditRecord();
        auditRecord.setMessageId(3200); // Create asset group event message.
        // Must run before the group ID is added, because setAuditUser adds the user@domain
        // placeholder and that placeholder has to come first.
        setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
        auditRecord.addPlaceholder(obj.getRhvAssetGroupId());

        // Each key becomes an "__UMI__"-prefixed name, so key 3210 is written as "__UMI__3210".
        // Null values are written as empty strings.
        obj.getAuditAttributes().entrySet().stream().forEach(attr -> {
            auditRecord.nvtCreateString("__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), true);
        });

        auditPortal.auditConfigRecord(auditRecord);
    }

    @Override
    public void auditAssetGroupUpdateOperation(RhvAssetGroupAuditable oldValue, RhvAssetGroupAuditable newValue,
            String userPrincipal, Locale locale) {
        WAuditRecord auditRecord = new WAuditRecord();
        auditRecord.setMessageId(3201); // Update asset group event message.
        setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
        // The group ID is taken from the old snapshot, not the new one.
        auditRecord.addPlaceholder(oldValue.getRhvAssetGroupId());

        Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
        // Only the old attributes are iterated, so a key found only in the new map is never
        // recorded. A key missing from the new map counts as changed to an empty string.
        for (Map.Entry<Integer, String> attr : oldValue.getAuditAttributes().entrySet()) {
            // Objects.equals treats two nulls as equal. Example: old {3210:"A",3212:"B"} and new
            // {3210:"A",3212:"C"} give one entry, "__UMI__3212" from "B" to "C".
            if (!Objects.equals(attr.getValue(), newValueAssetAuditAttrs.get(attr.getKey()))) {
                auditRecord.nvtUpdateString("__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()),
                        defaultIfNull(newValueAssetAuditAttrs.get(attr.getKey())));
            }
        }
        auditPortal.auditConfigRecord(auditRecord);
    }

    @Override
    public void auditAssetGroupDeleteOperation(RhvAssetGroupAuditable oldValue, String userPrincipal, Locale locale) {
        WAuditRecord auditRecord = new WAuditRecord();
        auditRecord.setMessageId(3202); // Delete asset group event message.
        setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
        auditRecord.addPlaceholder(oldValue.getRhvAssetGroupId());

        // Every attribute is recorded as an update from its last value to an empty string.
        oldValue.getAuditAttributes().entrySet().stream().forEach(attr -> {
            auditRecord.nvtUpdateString("__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), "");
        });

        auditPortal.auditConfigRecord(auditRecord);
    }

    @Override
    public void auditAssetGroupUnauthorizedOperation(RhvAssetGroupAuditable newValue, RhvAuditEventTypeEnum eventType,
            String permission, String userPrincipal, Locale locale) {

        // AUDIT_EVENT_TYPE_UMI_MAPPING - map's the audit event type to its actual UMI.
        Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
        WAuditRecord auditRecord = new WAuditRecord();
        // Example: RHV_ASSET_GROUP_VIEW_UNAUTHORIZED_EVENT gives 3206. Types outside the map give
        // null.
        auditRecord.setMessageId(AUDIT_EVENT_TYPE_UMI_MAPPING.get(eventType));
        setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);

        // A create attempt gets no group ID placeholder, so for 3203 the workload name follows
        // user@domain directly. The other three types put the group ID between them.
        if (!eventType.equals(RhvAuditEventTypeEnum.RHV_ASSET_GROUP_CREATE_UNAUTHORIZED_EVENT)) {
            auditRecord.addPlaceholder(defaultIfNull(newValue.getRhvAssetGroupId()));
        }
        auditRecord.addPlaceholder(defaultIfNull(WorkloadType.RHV.getDisplayName()));
        // Attributes 3210 and 3212 come from the new snapshot, and a missing key becomes an empty
        // placeholder.
        auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3210)));
        auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3212)));
        auditRecord.addPlaceholder(defaultIfNull(permission));

        auditPortal.auditConfigRecord(auditRecord);
    }

    /**
     * Accepts only a non-empty principal whose ':' split has exactly three parts. Example: "a:b:c"
     * builds AuditUserIdentity("b","a","c"). Null, "" or "a:b" are logged and rejected with a
     * localized IllegalArgumentException, so the calling method submits nothing.
     */
    private AuditUserIdentity getAuditUserIdentity(String principal, Locale locale) {
        // String.split drops trailing empty strings, so "a:b:c:" is accepted while "a:b:" has only
        // two parts and is rejected.
        if (!StringUtils.isEmpty(principal) && principal.split(":").length == 3) {
            // The principal is expected to hold three ':'-separated parts.
            String[] userIdentity = principal.split(":");
            return new AuditUserIdentity(userIdentity[1], userIdentity[0], userIdentity[2]);
        }

        LOGGER.error("User Identity not authenticated, we cannot audit the request");
        throw new IllegalArgumentException(LocalizableMessageKeys.ILLEGAL_USER.localize(messageSource, locale));
    }

    /**
     * Get object string in case of object is not null. If object is null then
     * we will print empty string as the result.
     * 
     * @param obj
     * @return
     */
    private String defaultIfNull(Object obj) {
        // Example: null becomes "" and the Integer 5 becomes "5".
        return Objects.toString(obj, StringUtils.EMPTY);
    }

    /**
     * Sets the record's user and also adds userName@domainName as a placeholder. Callers invoke it
     * before adding any other placeholder, so the user always comes first.
     */
    private void setAuditUser(AuditUserIdentity auditUserIdentity, WAuditRecord auditRecord) {
        auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
                auditUserIdentity.getDomainType());
        auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
    }

    @Override
    public void auditAssetUpdateOperation(RhvAssetAuditable oldValue, RhvAssetAuditable newValue, String userPrincipal,
            Locale locale) {
        // This check runs before the record is built, so a null or empty provider-generated ID
        // throws and no update is audited.
        if (StringUtils.isEmpty(oldValue.getProviderGeneratedId())) {
            LOGGER.error("providerGeneratedId is empty");
            throw new IllegalArgumentException(LocalizableMessageKeys.EMPTY_PROVIDER_GENERATED_ID.localize(messageSource, locale));
        }

        WAuditRecord auditRecord = new WAuditRecord();
        auditRecord.setMessageId(3310); // Update asset event message.
        setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
        // The delete method uses getRhvAssetId, but the update record uses the provider-generated
        // ID.
        auditRecord.addPlaceholder(oldValue.getProviderGeneratedId());

        Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
        // Uses the same comparison as the group update: only old keys whose values differ in the
        // new map produce an entry.
        for (Map.Entry<Integer, String> attr : oldValue.getAuditAttributes().entrySet()) {
            if (!Objects.equals(attr.getValue(), newValueAssetAuditAttrs.get(attr.getKey()))) {
                auditRecord.nvtUpdateString("__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()),
                        defaultIfNull(newValueAssetAuditAttrs.get(attr.getKey())));
            }
        }

        auditPortal.auditConfigRecord(auditRecord);
    }

    @Override
    public void auditAssetDeleteOperation(RhvAssetAuditable oldValue, String userPrincipal, Locale locale) {
        WAuditRecord auditRecord = new WAuditRecord();
        auditRecord.setMessageId(3300); // Delete asset event message.
        setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
        // The asset ID is the second placeholder, after user@domain.
        auditRecord.addPlaceholder(oldValue.getRhvAssetId());

        // Every attribute is recorded as changed from its last value to an empty string.
        oldValue.getAuditAttributes().entrySet().stream().forEach(attr -> {
            auditRecord.nvtUpdateString("__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), "");
        });

        auditPortal.auditConfigRecord(auditRecord);
    }

    @Override
    public void auditAssetCleanupOperation(int deletedAssetsCount, String userPrincipal, Locale locale) {
        WAuditRecord auditRecord = new WAuditRecord();
        // Resolved first, so a malformed principal throws before anything is set on the record.
        AuditUserIdentity auditUserIdentity = getAuditUserIdentity(userPrincipal, locale);

        // Sets the user directly instead of through setAuditUser, so no user@domain placeholder is
        // added.
        auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
                auditUserIdentity.getDomainType());
        auditRecord.setMessageId(3308);

        // The count is the only placeholder. Example: 12 deleted assets gives message 3308 with
        // the placeholder 12.
        auditRecord.addPlaceholder(deletedAssetsCount);
        auditPortal.auditConfigRecord(auditRecord);
    }

    @Override
    public void auditAssetUnauthorizedOperation(RhvAssetAuditable newValue, RhvAuditEventTypeEnum eventType,
            String permission, String userPrincipal, Locale locale) {

        // AUDIT_EVENT_TYPE_UMI_MAPPING - map's the audit event type to its actual UMI.
        Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
        WAuditRecord auditRecord = new WAuditRecord();
        // RHV_ASSET_UPDATE_UNAUTHORIZED_EVENT maps to 3307 and RHV_ASSET_DELETE_UNAUTHORIZED_EVENT
        // to 3313.
        auditRecord.setMessageId(AUDIT_EVENT_TYPE_UMI_MAPPING.get(eventType));
        setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);

        // Placeholder order after user@domain: asset ID, attributes 3302 and 3303, the RHV
        // workload display name, attribute 3305, then permission. Each null becomes an empty
        // string.
        auditRecord.addPlaceholder(defaultIfNull(newValue.getRhvAssetId()));
        auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3302)));
        auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3303)));
        auditRecord.addPlaceholder(defaultIfNull(WorkloadType.RHV.getDisplayName()));
        auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3305)));
        auditRecord.addPlaceholder(defaultIfNull(permission));

        auditPortal.auditConfigRecord(auditRecord);
    }
}
