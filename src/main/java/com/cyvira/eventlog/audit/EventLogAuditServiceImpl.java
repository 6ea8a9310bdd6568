/*
 * Turns event log message changes and automatic cleanups into audit records and sends each one
 * through the event log audit portal. The message methods take the caller's principal and
 * principal type from the subject manager. They build a record around a fixed message id with one
 * placeholder, attach entries for the message key and each locale's display text, and submit it.
 * Every method catches Exception and only logs it, so a failure in auditing never reaches the
 * caller.
 */
package com.cyvira.eventlog.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.eventlog.model.messages.MessagePropertiesEntity;
import com.cyvira.eventlog.model.messages.MessagesEntity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class EventLogAuditServiceImpl implements EventLogAuditService {

    /**
     * Filled through the qualifier, so every record goes to the event log portal and not to
     * another WebAuditPortal bean.
     */
    private final WebAuditPortal auditPortal;
    private final AuthorizationSubjectManager authorizationSubjectManager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogAuditServiceImpl.class);
    /**
     * One builder, held in a static field and shared by all calls.
     */
    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

    @Autowired
    public EventLogAuditServiceImpl(@Qualifier("EventLogAuditPortal") final EventLogAuditPortal auditPortal,
                                    final AuthorizationSubjectManager authorizationSubjectManager) {
        this.auditPortal = auditPortal;
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    @Override
    public void auditAutomaticEventLogCleanupOperation(long deletedEventCount) {
        try {
            final WAuditRecord auditRecord = new WAuditRecord();
            // No user triggers the cleanup, so the record carries this fixed identity instead of
            // the principal from the subject manager.
            AuditUserIdentity userIdentity = new AuditUserIdentity("nbwebsvc", "NBU_HOSTS", "vx");
            auditRecord.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
            auditRecord.setMessageId(3730);
            // The only placeholder is the deleted count as text; for example, 42 becomes "42".
            auditRecord.addPlaceholder(String.valueOf(deletedEventCount));
            auditPortal.auditConfigRecord(auditRecord);
        } catch(Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }
    @Override
    public void auditMessageDeleteOperation(final MessagesEntity messagesEntity) {
        try {
            final String originatorId = authorizationSubjectManager.getPrincipal();
            final PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
            // Keyed by the message's numeric id, whereas the add path keys on the message key.
            final WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, principalType, 3733,
                    String.valueOf(messagesEntity.getId()));
            war.nvtCreateString("__UMI__3736", messagesEntity.getMessageKey(), false);
            // Each locale adds a pair of entries, locale name then display text, in the order the
            // entity returns them.
            for (final MessagePropertiesEntity propertiesEntity : messagesEntity.getMessageProperties()) {
                war.nvtCreateString("__UMI__3734", propertiesEntity.getLocale().getName(), false);
                war.nvtCreateString("__UMI__3735", propertiesEntity.getDisplayMessage(), false);
            }

            auditPortal.auditConfigRecord(war);
        } catch(Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }

    @Override
    public void auditMessagesAddOperation(List<MessagesEntity> messagesEntities) {
        try {
            final String originatorId = authorizationSubjectManager.getPrincipal();
            final PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
            // One record per message, each sent as soon as it is built; if one throws, records
            // already sent stay sent and the rest of the list is skipped.
            for(MessagesEntity messagesEntity : messagesEntities) {
                final WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, principalType, 3731, messagesEntity.getMessageKey());
                war.nvtCreateString("__UMI__3736", messagesEntity.getMessageKey(), true);
                for (final MessagePropertiesEntity propertiesEntity : messagesEntity.getMessageProperties()) {
                    war.nvtCreateString("__UMI__3734", propertiesEntity.getLocale().getName(), true);
                    war.nvtCreateString("__UMI__3735", propertiesEntity.getDisplayMessage(), true);
                }
                auditPortal.auditConfigRecord(war);
            }
        } catch(Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }

    @Override
    public void auditMessageUpdateOperation(final MessagesEntity oldMessage, final MessagesEntity newMessage) {
        try {
            final String originatorId = authorizationSubjectManager.getPrincipal();
            final PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
            final WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, principalType, 3732,
                    String.valueOf(newMessage.getId()));

            war.nvtUpdateString("__UMI__3736", oldMessage.getMessageKey(), newMessage.getMessageKey());
            // Walks only the new message's properties, so a locale present only in the old message
            // produces no entry.
            for (final MessagePropertiesEntity propertiesEntity : newMessage.getMessageProperties()) {
                // Pairs each new property with an old one whose locale is the same object (==);
                // when none matches, the old locale name and text are written as "". For example,
                // old {en} and new {en, fr}: en gives old-to-new pairs, while fr gives "" to its
                // name and text.
                Optional<MessagePropertiesEntity> entity = oldMessage.getMessageProperties().stream()
                        .filter(i -> i.getLocale() == propertiesEntity.getLocale())
                        .findAny();
                war.nvtUpdateString("__UMI__3734", entity.isPresent() ? entity.get().getLocale().getName() : "", propertiesEntity.getLocale().getName());
                war.nvtUpdateString("__UMI__3735", entity.isPresent() ? entity.get().getDisplayMessage() : "", propertiesEntity.getDisplayMessage());
            }
            // A single record covers the key change and all locale changes.
            auditPortal.auditConfigRecord(war);
        } catch(Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }

}
