package com.cyvira.bmr.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.bmr.controller.exception.BMRConnectionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 
 * Class to handle nbaudit related operations 
 *
 */
@Component
public class BMRAuditImpl implements BMRAudit {

    /**
     * The logger is keyed to the interface type, so entries from this class appear under the
     * BMRAudit category.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(BMRAudit.class);

    /**
     * BMR specific wrapper over base audit portal class
     */
    private BMRAuditPortal auditPortal;

    /**
     * 
     * Connects to nbaudit to check whether auditing is enabled for CyviRa. 
     * 
     * @param cached whether a cached auditing state may be used
     * @return true if auditing is enabled. Otherwise returns false
     * @throws BMRConnectionException 
     * @throws AuditConnectException 
     */
    @Override
    public boolean isAuditingEnabled(boolean cached) throws AuditConnectException, BMRConnectionException {
        // The portal is created on first use rather than at construction, so a connection failure
        // surfaces as BMRConnectionException to the caller instead of failing bean creation.
        initializeAuditPortal();
        return this.auditPortal.isAuditingEnabled(cached);
    }

    /**
     * 
     * Initializes a singleton instance of the auditportal if required.
     * @throws BMRConnectionException 
     */
    private void initializeAuditPortal() throws BMRConnectionException {
        if (this.auditPortal == null){
            this.auditPortal = BMRAuditPortal.getInstance();
        }
    }

    /**
     * 
     * Audits BMR operations to nbaudit. Before auditing, 
     * this function checks whether auditing is enabled or not.
     * 
     */
    @Override
    public void auditBMREvent(int messageId, AuditUserIdentity userIdentity, List<String> placeHolders) {

        // Every failure is logged and swallowed here, so an audit problem never propagates into
        // the BMR operation being audited.
        try {

            //Check whether auditing is enabled. Auditing may be disabled by the user.            
            //If auditing is enabled, create a WAuditRecord object and send it to the audit portal
            if (isAuditingEnabled(true)) {
                // The cached enabled state is accepted, so a recent change to the auditing setting
                // may not be seen immediately.
                WAuditRecord war = new WAuditRecord();

                //Initialize audit event ID
                war.setMessageId(messageId);

                //Add user identity information to the audit record, if required
                if (userIdentity != null) {
                    // A null identity leaves the record without user fields rather than failing.
                    war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
                }

                //Add placeholders to audit record, if required
                if (placeHolders != null) {
                    // Placeholders are added in list order; a null list adds none.
                    for (String s : placeHolders) {
                        war.addPlaceholder(s);
                    }
                }

                // The portal was already initialised by isAuditingEnabled above, so this only
                // guards against a null field.
                initializeAuditPortal();
                auditPortal.audit(war);
            } else {
                LOGGER.debug("Audit is disabled, unable to audit BMR operation.");
            }

        } catch (BMRConnectionException e) {
            LOGGER.error("Failed to connect to nbaudit service : ", e);
        } catch (AuditFailedException e) {
            LOGGER.error("Auditing of BMR operation failed : ", e);
        } catch (Exception e) {
            LOGGER.error("Auditing of BMR operation failed due to unknown error : ", e);
        }
    }	
}
