/*
 * Sends audit records for the current caller to the audit service through the StorageAuditPortal
 * singleton, which connects on first use. Both methods read the caller from the injected
 * AuthorizationSubjectManager, check whether auditing is enabled, and then submit a record.
 * Failures are logged, not returned. The int overload builds the record itself. The Integer
 * overload with placeholders hands record building to one WebAuditRecordBuilder shared by all
 * calls.
 */
package com.cyvira.storage.audit;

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
public class StorageAuditImpl implements StorageAudit {

    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageAuditImpl.class);
    
    @Autowired
    AuthorizationSubjectManager authorizationSubjectManager;

    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

    @Override
    public void audit(int auditMessageId) {
        try {
            AuditPortal auditPortal = StorageAuditPortal.getInstance();
            // The principal is split on ':' into at most three parts, so any further colons stay
            // in the last part. For example, "a:b:c:d" gives ["a", "b", "c:d"]. With fewer than
            // two colons the array is too short, and the indexing below throws
            // ArrayIndexOutOfBoundsException, which is caught further down.
            String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);

            // The parts go in out of order: the second part is the first argument and the first
            // part is the second argument. Swapping them would change the identity that gets
            // recorded.
            AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);

            if (auditPortal.isAuditingEnabled(true)) {
                WAuditRecord auditRecord = new WAuditRecord();
                auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
                        auditUserIdentity.getDomainType());
                auditRecord.setMessageId(auditMessageId);
                // The only placeholder is userName@domainName. For example, user "u" in domain "d"
                // gives "u@d".
                auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
                auditPortal.audit(auditRecord);
            } else {
                LOGGER.debug("Auditing is disabled");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Every failure is logged and swallowed, including a connect failure raised by
            // getInstance, so this method never throws to its caller.
            LOGGER.error("Failed to get user identity from Authorization Subject Manager", e);
        } catch (AuditConnectException e) {
            LOGGER.error("Failed to connect to nbaudit service", e);
        } catch (AuditFailedException e) {
            LOGGER.error("Auditing failed", e);
        } catch (Exception e) {
            LOGGER.error("Unable to audit ", e);
        }

    }
    
    @Override
    public void audit(Integer auditMessageId,String ... placeholders) {
    	try {
    		AuditPortal auditPortal = StorageAuditPortal.getInstance();
    		if (auditPortal.isAuditingEnabled(true)) {
                // Unlike the int overload, the principal is read only after auditing is confirmed
                // enabled. It is passed whole to the builder, without splitting, together with its
                // principal type.
                String originatorId = authorizationSubjectManager.getPrincipal();
                PrincipalType ptype= authorizationSubjectManager.getPrincipalType();
    		    WAuditRecord war=WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, ptype,auditMessageId, placeholders);
			    auditPortal.audit(war);
    		} else {
    			LOGGER.debug("Auditing is disabled");
    		}
    	}catch(AuditConnectException|AuditFailedException e) {
    		// Only connect and audit failures are caught here. Any other exception propagates to
    		// the caller.
    		LOGGER.error("Unable to perform auditing", e);
    	}
    }
}
