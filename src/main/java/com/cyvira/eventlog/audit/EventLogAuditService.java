/*
 * Audit calls for the event log: one for automatic cleanup, carrying the count of deleted events,
 * and one for each message add, update or delete.
 */
package com.cyvira.eventlog.audit;

import com.cyvira.eventlog.model.messages.MessagesEntity;

import java.util.List;

public interface EventLogAuditService {
    void auditAutomaticEventLogCleanupOperation(long deletedEventCount);
    void auditMessageDeleteOperation(final MessagesEntity messagesEntity);
    void auditMessagesAddOperation(List<MessagesEntity> messagesEntities);
    void auditMessageUpdateOperation(final MessagesEntity oldMessage, final MessagesEntity newMessage);
}
