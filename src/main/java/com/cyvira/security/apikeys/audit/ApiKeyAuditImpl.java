/*
 * Builds a WAuditRecord for each api-key create, update or delete and sends it through the
 * NbCertSvcAuditPortal instance. Create and delete share one helper that differs only in message
 * ID, while update also adds old and new values of the changed fields. Every failure, from
 * connection errors to any Throwable, is logged and swallowed, so an audit problem never reaches
 * the caller's api-key operation.
 */
package com.cyvira.security.apikeys.audit;

import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikeys.dao.table.ApiKey;
import com.cyvira.security.apikeys.dto.ApiKeyUpdateReqDto;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class ApiKeyAuditImpl implements ApiKeyAudit {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyAuditImpl.class);
    /**
     * Prepended to every log line so entries show the fully qualified class name.
     */
    private static final String LOG_PREFIX = ApiKeyAuditImpl.class.getName() + " ";

    @Override
    public void auditUpdateApiKeyRecord(AuditUserIdentity ownerIdentity, AuditUserIdentity userIdentity, String apiKeyTag,
            ApiKeyUpdateReqDto apiKeyUpdateReqDto, ApiKey apiKeyRecord, Date updatedExpiry, boolean recordUpdationAttempted) {
        try {
            NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
            WAuditRecord war = new WAuditRecord();
            // A null acting user leaves the record without user identity rather than failing;
            // ownerIdentity has no such check, so a null owner throws inside the try and ends in
            // the Throwable branch.
            if (userIdentity != null) {
                war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
            }

            // The message ID is chosen by whether the stored record was actually changed; both
            // branches then add the same two placeholders.
            if (recordUpdationAttempted) {
                war.setMessageId(1090);
            } else {
                war.setMessageId(1095);
            }

            // Placeholder order is tag first, then owner, the same order the create and delete
            // helper uses.
            war.addPlaceholder(apiKeyTag);
            war.addPlaceholder(ownerIdentity.toStringWithDomainTypeStr());
            if (recordUpdationAttempted) {
                // provide new values of the updated field
                if (apiKeyUpdateReqDto.getExpireAfterDays() != null) {
                    // Dates are sent as whole epoch seconds: integer division of milliseconds
                    // drops the fraction, so 1700000000999 ms becomes 1700000000.
                    war.nvtUpdateTimestamp("__UMI__1093", apiKeyRecord.getExpiryDateTime().getTime() / 1000, // NOSONAR
                            updatedExpiry.getTime() / 1000);
                }
                if (apiKeyUpdateReqDto.getDescription() != null) {
                    war.nvtUpdateString("__UMI__1094", apiKeyRecord.getDescription(), // NOSONAR
                            apiKeyUpdateReqDto.getDescription());
                }
            }
            auditPortal.audit(war);

        } catch (NBConnectionException e) {
            LOGGER.error(LOG_PREFIX + "failed to connect to nbaudit service", e);
        } catch (AuditFailedException e) {
            LOGGER.error(LOG_PREFIX + "auditing of update api-key operation failed ", e);
        } catch (Throwable e) {
            LOGGER.error(LOG_PREFIX + "auditing of update api-key operation failed", e);
        }
    }

    @Override
    public void auditCreateApiKeyRecord(AuditUserIdentity ownerIdentity, AuditUserIdentity userIdentity, String apiKeyTag) {
        // Create and delete differ only in the message ID passed to the shared helper.
        auditCreateDeleteOperation(1091, ownerIdentity, userIdentity, apiKeyTag);
    }

    @Override
    public void auditDeleteApiKeyRecord(AuditUserIdentity ownerIdentity, AuditUserIdentity userIdentity, String apiKeyTag) {
        auditCreateDeleteOperation(1092, ownerIdentity, userIdentity, apiKeyTag);
    }

    private void auditCreateDeleteOperation(int msgId, AuditUserIdentity ownerIdentity, AuditUserIdentity userIdentity,
            String apiKeyTag) {
        try {
            NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
            WAuditRecord war = new WAuditRecord();
            if (userIdentity != null) {
                war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
            }

            war.setMessageId(msgId);

            war.addPlaceholder(apiKeyTag);
            // owner identity, including its domain type
            war.addPlaceholder(ownerIdentity.toStringWithDomainTypeStr());
            auditPortal.audit(war);

        } catch (NBConnectionException e) {
            LOGGER.error(LOG_PREFIX + "failed to connect to nbaudit service", e);
        } catch (AuditFailedException e) {
            LOGGER.error(LOG_PREFIX + "auditing of delete api-key operation failed ", e);
        } catch (Throwable e) {
            LOGGER.error(LOG_PREFIX + "auditing of delete api-key operation failed", e);
        }
    }
}
