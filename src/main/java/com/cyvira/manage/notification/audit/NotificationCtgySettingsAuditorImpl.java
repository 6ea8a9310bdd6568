package com.cyvira.manage.notification.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.audit.ManageAuditPortal;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * Performs audit operations for notification category settings
 *
 */
@Service
public class NotificationCtgySettingsAuditorImpl implements NotificationCtgySettingsAuditor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationCtgySettingsAuditorImpl.class);
    private static final String EMPTY = "";

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private ManageAuditPortal auditPortal;

    /**
     * Audit old and new notification settings updates
     * - having separate UMIs for success and failure alternatives
     * - comparing old and new update object and updating attributes collection
     * - the notification category is added as placeholder
     * @param oldObj old object details
     * @param newObj new object details
     * @param isTranscationSuccess transaction status
     */
    @Override
    public void auditNotificationSettingsUpdate(NotificationCtgyDetailsAuditable oldObj,
                                         NotificationCtgyDetailsAuditable newObj, boolean isTranscationSuccess) {
        WAuditRecord war = getWebAuditRecord();
        if (isTranscationSuccess) {
            // Separate message ids for success and failure; the attribute entries added below are
            // the same in both cases.
            war.setMessageId(2230);
        }
        else {
            war.setMessageId(2231);
        }
        // Only the new object's category is used; a null category throws before any record is
        // sent.
        war.addPlaceholder(newObj.getNotificationCategory().getName());

        Map<Integer, List<String>> updatedAttrsMap = getUpdatedAttributes(oldObj, newObj);
        for (Map.Entry<Integer, List<String>> attrVal : updatedAttrsMap.entrySet()) {
            if (attrVal.getKey() == 2232) { //numeric attribute, audited as numbers
                // Both values must parse as integers; an empty string from a null attribute makes
                // parseInt throw NumberFormatException.
                war.nvtUpdateNum("__UMI__" + attrVal.getKey(), Integer.parseInt(attrVal.getValue().get(0)),
                        Integer.parseInt(attrVal.getValue().get(1)));
            }
            else {
                war.nvtUpdateString("__UMI__" + attrVal.getKey(), attrVal.getValue().get(0), attrVal.getValue().get(1));
            }
        }

        /** successful transaction and no updates, ignore auditing */
        if (!isTranscationSuccess || updatedAttrsMap.size() > 0) {
            // A failure is always audited, even with no changed attributes; a success is audited
            // only when at least one attribute changed.
            auditPortal.auditManageRecords(war);
        }
    }

    /**
     * Compare old and new objects and put updated attributes in a collection
     * @param oldObj old object
     * @param newObj new object
     * @return map with key as UmiId and List pair as value with oldValue and newValue pair (attributes that are updated)
     */
    private Map<Integer, List<String>> getUpdatedAttributes(NotificationCtgyDetailsAuditable oldObj,
                                                            NotificationCtgyDetailsAuditable newObj) {
        String who = " :getUpdatedAttributes() - ";
        // Exact runtime class must match, not just the interface, so that both maps hold the same
        // keys.
        if (oldObj.getClass() != newObj.getClass()) {
            LOGGER.error(who + "class mismatch, old=" +
                    oldObj.getClass().getName() + ", new=" + newObj.getClass().getName());
            throw new IllegalArgumentException("new and old update object types do not match");
        }
        Map<Integer, String> oldAttrs = oldObj.getAuditAttributes();
        Map<Integer, String> newAttrs = newObj.getAuditAttributes();
        // Only sizes are compared; a key present in old but absent in new is read as null and
        // treated as empty below.
        if (oldAttrs.size() != newAttrs.size()) {
            LOGGER.error(who + "old and new object lengths do not match");
            throw new IllegalArgumentException("old and new object lengths do not match");
        }
        Map<Integer, List<String>> updatedAttrs = new HashMap<>();
        for (Map.Entry<Integer, String> oldAttr : oldAttrs.entrySet()) {
            int umiKey = oldAttr.getKey();
            String oldValue = oldAttr.getValue();
            // Null and empty are treated as equal, so a change from null to "" is not audited.
            if (oldValue == null) {
                oldValue = EMPTY;
            }
            String newValue = newAttrs.get(umiKey);
            if (newValue == null) {
                newValue = EMPTY;
            }
            if (!oldValue.equals(newValue)) {
                // Index 0 is the old value and index 1 the new one, as read by the audit loop
                // above.
                List<String> oldNew = Arrays.asList(oldValue, newValue);
                updatedAttrs.put(umiKey, oldNew);
            }
        }
        return updatedAttrs;
    }

    /**
     * Get web audit record
     * @return web audit record
     */
    public WAuditRecord getWebAuditRecord() {
        AuditUserIdentity userIdentity = getAuditUserIdentity();

        WAuditRecord war = new WAuditRecord();
        war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
                userIdentity.getDomainType());
        return war;
    }

    /**
     * get AuditUserIdentity
     * @return AuditUserIdentity
     */
    private AuditUserIdentity getAuditUserIdentity(){
        String principal = authorizationSubjectManager.getPrincipal();
        // The principal is expected as domain:user:domainType; for example "dom:alice:ldap" gives
        // user "alice", domain "dom", type "ldap". Any other field count throws.
        String[] userIdentity = principal.split(":");
        if (userIdentity.length != 3) {
            LOGGER.error("User Identity not authenticated, we cannot audit the request");
            throw new IllegalArgumentException("User Identity not authenticated");
        }
        return new AuditUserIdentity(userIdentity[1], userIdentity[0], userIdentity[2]);
    }

}
