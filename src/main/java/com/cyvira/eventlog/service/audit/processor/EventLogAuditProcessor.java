package com.cyvira.eventlog.service.audit.processor;

import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;

import java.util.List;

public interface EventLogAuditProcessor {

    /**
     * Process the list of AuditRecordDetailsV2 objects and transform them into Event Log objects
     * If the given Audit Record list does not have a valid message id interested for generating an event
     * then returns false immediately.
     *
     * @param auditRecords The list of AuditRecordDetailsV2 object.
     * @return True in case any event log is generated and sent for the user. Else returns false.
     */
    boolean processAuditRecords(List<AuditRecordDetailsV2> auditRecords);

    /**
     * Category this processor handles, used to route audit records to it.
     */
    AuditCategoryEnum getAuditCategory();

}
