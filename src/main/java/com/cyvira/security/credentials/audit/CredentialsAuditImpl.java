/*
 * Records a successful credential update in the audit service. It builds an audit record from the
 * acting user's identity, picks a message id by credential name and sends the record through the
 * shared audit portal. A name listed in CredentialsAuditConstant.AUDITMSGMAP gets its mapped id.
 * Any other name gets the fallback id 1206, with the name added as a placeholder. Every failure is
 * caught and logged, so this method never throws to its caller.
 */
package com.cyvira.security.credentials.audit;

import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.credentials.constants.CredentialsAuditConstant;
import com.cyvira.security.exception.NBConnectionException;

import org.springframework.stereotype.Service;

@Service
public class CredentialsAuditImpl implements ICredentialsAudit {

    /** Class Constants */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CredentialsAuditImpl.class);
    private static final String LOG_PREFIX = CredentialsAuditImpl.class.getName() + " ";
    
    /** This function writes the security credential update operation details to audit, if the operation was successful.
     *
     * @param userIdentity
     * @param credName
     */
    @Override
    public void auditUpdateCredential(AuditUserIdentity userIdentity, String credName) {
        try {
            NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
            WAuditRecord war = new WAuditRecord();
            war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
            int msgId;
            
            // The lookup is case-sensitive. The resource upper-cases the name before calling, so
            // "dr_pkg_key" arrives as "DR_PKG_KEY" and maps to 1207.
            if (CredentialsAuditConstant.AUDITMSGMAP.containsKey(credName)) {
                msgId = CredentialsAuditConstant.AUDITMSGMAP.get(credName);
            } else {
                msgId = 1206;
                // Only the fallback message carries the credential name as a placeholder; mapped
                // messages identify the credential by id alone.
                war.addPlaceholder(credName);
            }
            
            war.setMessageId(msgId);
            auditPortal.audit(war);
                    
        } catch (NBConnectionException e) {
            LOGGER.error(LOG_PREFIX + "failed to connect to nbaudit service", e);
        } catch (AuditFailedException e) {
            LOGGER.error(LOG_PREFIX + "auditing of update security credential operation failed ", e);
        } catch (Throwable e) {
            // Catching Throwable also covers runtime errors such as a null identity, so auditing
            // problems never fail the update request.
            LOGGER.error(LOG_PREFIX + "auditing of update security credential operation failed", e);
        }
    }

}
