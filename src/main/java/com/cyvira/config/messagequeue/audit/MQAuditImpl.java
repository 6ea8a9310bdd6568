/*
 * Writes audit records for message queue events through the shared MQAuditPortal singleton. The
 * generic audit method derives the user from the current principal, while the two broker failure
 * methods take the user from their arguments and use a fixed domain name with a domain type chosen
 * from the local operating system. Each method first checks that auditing is enabled, then fills a
 * WAuditRecord with identity, message id and placeholders before sending it. All exceptions are
 * caught and logged, so a failed audit never reaches the caller.
 */
package com.cyvira.config.messagequeue.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.config.messagequeue.beans.ResourceAuthorizationData;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MQAuditImpl implements MQAudit{
    /**
     * The logger is obtained with MQAuditPortal's class, not this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(MQAuditPortal.class);

	/**
	 * Injected by Spring; only audit(int) reads it.
	 */
	@Autowired
	AuthorizationSubjectManager authorizationSubjectManager;
	
	/**
	 * Creates a audit record for the specified operation and audits it
	 * @param auditMessageId message id for the operation
	 */
	public void audit(int auditMessageId) {
		try {
			AuditPortal auditPortal = MQAuditPortal.getInstance();
			String principal = authorizationSubjectManager.getPrincipal();
			// Limit 3 keeps any further colons in the last part: "a:b:c:d" splits into "a", "b"
			// and "c:d", while "a:b" gives two parts and is rejected below.
			String[] token = principal.split(":", 3);
			if(token.length != 3) {
				LOGGER.error("Failed to parse PRINCIPAL_TYPE_SUBJECT_IDENTIFIER. Not correctly formatted.");
			} else {
				// The parts are passed in the order second, first, third.
				AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);

				if (auditPortal.isAuditingEnabled(true) == true) {
					WAuditRecord auditRecord = new WAuditRecord();
					auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(), auditUserIdentity.getDomainType());
					auditRecord.setMessageId(auditMessageId);
					// Adds one placeholder in the form user@domain, for example "user1@domainA".
					auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
					auditPortal.audit(auditRecord);
				} else {
					LOGGER.debug("Gateway audit operation is not being performed as auditing is disabled");
				}
			}

		} catch (AuditConnectException ex) {
			LOGGER.error("Failed to connect to nbaudit service", ex);
		} catch (AuditFailedException ex) {
			LOGGER.error("Auditing of gateway failed", ex);
		} catch (Exception ex) {
			// Also catches the NullPointerException raised when getPrincipal returns null, so that
			// case is only logged.
			LOGGER.error("Gateway auditing failed", ex);
		}
	}

  
  /**
     * Creates a audit record for a broker authentication failure and audits it
     * @param umi message id for the operation
     * @param username user whose authentication failed
     */
    @Override
    public void auditMQBrokerAuthFail(int umi, String username) {
        try {
            AuditPortal auditPortal = MQAuditPortal.getInstance();
            // auditPortal() returns the same singleton fetched just above, so this check and the
            // audit call act on one instance.
            if (auditPortal().isAuditingEnabled(true) == true) {
                WAuditRecord auditRecord = new WAuditRecord();
                // The domain name is fixed to "NBU_HOSTS" and the username is passed even when
                // null or empty.
                auditRecord.initUserIdentity(username, "NBU_HOSTS", getDefaultDomainType());
                auditRecord.setMessageId(umi);
               
                    // Only a non-empty username becomes a placeholder, so a null or empty name
                    // yields a record with no placeholders.
                    if (null != username && !username.isEmpty()) {
                        auditRecord.addPlaceholder(username);
                    }
             
                auditPortal.audit(auditRecord);
                LOGGER.debug("Successfully audited : Message Queue Broker authentication failure for user "+username);
            } else {
                LOGGER.debug("Auditing is disabled. Unable to Audit : Message Queue Broker authentication failed case for "+username+" User.");
            }
        } catch (AuditConnectException ex) {
            //couldn't connect to server
            LOGGER.error("Failed to connect to nbaudit service. Unable to Audit : Message Queue Broker authentication failed case for "+username+" User." + " Exception info : "  , ex);
        } catch (Exception ex) {
            // Catches AuditFailedException and any runtime error alike; the caller sees nothing.
            LOGGER.error("Unable to Audit : Message Queue Broker authentication failed case for "+username+" User." + " Exception info : "  , ex);
        }
    }
    @Override
    public void auditMQBrokerAuthorizationFail(ResourceAuthorizationData resourceAuthorizationData) {
        try {
            AuditPortal auditPortal = MQAuditPortal.getInstance();
            if (auditPortal().isAuditingEnabled(true)){
                WAuditRecord auditRecord = new WAuditRecord();
                auditRecord.initUserIdentity(resourceAuthorizationData.getUsername(), "NBU_HOSTS", getDefaultDomainType());
                // The message id is fixed here rather than passed in as in auditMQBrokerAuthFail.
                auditRecord.setMessageId(java.lang.Integer.parseInt("3652"));
                // Placeholders are added in the order username, name, resource, permission,
                // skipping null or empty ones, so positions shift: with an empty name, the
                // resource becomes the second placeholder.
                if (null != resourceAuthorizationData.getUsername() && !resourceAuthorizationData.getUsername().isEmpty()) {
                    auditRecord.addPlaceholder(resourceAuthorizationData.getUsername());
                }
                if (null != resourceAuthorizationData.getName() && !resourceAuthorizationData.getName().isEmpty()) {
                    auditRecord.addPlaceholder(resourceAuthorizationData.getName());
                }
                if (null != resourceAuthorizationData.getResource() && !resourceAuthorizationData.getResource().isEmpty()) {
                    auditRecord.addPlaceholder(resourceAuthorizationData.getResource());
                }
                if (null != resourceAuthorizationData.getPermission() && !resourceAuthorizationData.getPermission().isEmpty()) {
                    auditRecord.addPlaceholder(resourceAuthorizationData.getPermission());
                }
                auditPortal.audit(auditRecord);
                // The data object is logged through its string form.
                LOGGER.debug("Successfully audited : Message Queue Broker autherization failed case for "+resourceAuthorizationData);
            } else {
                LOGGER.debug("Auditing is disabled. Unable to Audit : Message Queue Broker autherization failed case for "+resourceAuthorizationData);
            }
        } catch (AuditConnectException ex) {
            //couldn't connect to server
            LOGGER.error("Failed to connect to nbaudit service. Unable to Audit : Message Queue Broker autherization failed case for "+resourceAuthorizationData+" exception info " , ex);
        } catch (Exception ex) {
            LOGGER.error("Unable to Audit : Message Queue Broker autherization failed case for "+resourceAuthorizationData+" exception info " , ex);
        }
    }

    /**
     * The check is a substring test on the lowercased os.name, so "Windows 10" matches; the
     * property is read on each call.
     */
    private short getDefaultDomainType() {
        String osName = System.getProperty("os.name").toLowerCase();
        // Windows hosts use domain type 1, all others domain type 4
        if (osName.indexOf("win") >= 0) {
            return 1;
        } else {
            return 4;
        }
    }
    /**
     * Returns the shared audit portal instance
     * @return audit portal
     * @throws AuditConnectException
     */
    private AuditPortal auditPortal() throws AuditConnectException {
        // Connects on demand inside getInstance, which is why this declares AuditConnectException.
        return MQAuditPortal.getInstance();
    }
   
}
