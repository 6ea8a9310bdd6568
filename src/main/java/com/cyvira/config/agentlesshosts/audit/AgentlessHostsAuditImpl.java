/*
 * Writes audit records for the current caller through the shared audit portal, and logs failures
 * instead of throwing them to the caller. One overload builds the record by hand from the caller's
 * principal string. The other passes extra message placeholders to a shared builder that
 * constructs the record. Both check that auditing is enabled before sending anything.
 */
package com.cyvira.config.agentlesshosts.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AgentlessHostsAuditImpl implements IAgentlessHostsAudit {
  private static final ILogger LOGGER = LoggerFactory.getLogger(AgentlessHostsAuditImpl.class);
  
  @Autowired
  AuthorizationSubjectManager authorizationSubjectManager;
  
  /**
   * One builder instance is shared by every call to the placeholder overload.
   */
  private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

  @Override
  public void audit(int auditMsgId) {
    try {
      AuditPortal auditPortal = AgentlessHostsAuditPortal.getInstance();
      // The limit of 3 keeps any further colons inside the last part, so "a:b:c:d" yields three
      // tokens with "c:d" last. A principal with fewer than three parts makes the indexing below
      // throw, and that exception is caught and logged further down.
      String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
      // The identity is parsed before the enabled check, so a malformed principal is logged even
      // when auditing is off.
      AuditUserIdentity userIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
      if (auditPortal.isAuditingEnabled(true)) {
        WAuditRecord record = new WAuditRecord();
        record.setMessageId(auditMsgId);
        record.initUserIdentity(
            userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
        // The placeholder reads as user@domain, taken from the parsed identity.
        record.addPlaceholder(userIdentity.getUserName() + "@" + userIdentity.getDomainName());
        auditPortal.audit(record);
      } else {
        LOGGER.debug("Auditing is disabled");
      }
    } catch (AuditConnectException e) {
      LOGGER.error("Failed to connect to nbaudit service", e);
    } catch (ArrayIndexOutOfBoundsException e) {
      LOGGER.error("Failed to get user identity from Authorization Subject Manager", e);
    } catch (AuditFailedException e) {
      LOGGER.error("Auditing failed Exception", e);
    } catch (Exception e) {
      LOGGER.error("Unable to audit caught exception", e);
    }
  }
  
  @Override
  public void audit(Integer auditMessageId, String... placeholders) {
      try {
          // Unlike the other overload, this one catches only the two audit exceptions, so any
          // other exception reaches the caller.
          AuditPortal auditPortal = AgentlessHostsAuditPortal.getInstance();
          if (auditPortal.isAuditingEnabled(true)) {
              String originatorId = authorizationSubjectManager.getPrincipal();
              PrincipalType ptype = authorizationSubjectManager.getPrincipalType();
              WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, ptype, auditMessageId, placeholders);

              auditPortal.audit(war);
          } else {
            LOGGER.debug("Auditing is disabled");
        }
      } catch (AuditConnectException | AuditFailedException e) {
          LOGGER.error("Unable to perform auditing", e);
      }
  }
}
