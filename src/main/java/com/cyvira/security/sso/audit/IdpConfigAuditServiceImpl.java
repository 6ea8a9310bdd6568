/*
 * Builds audit records for adding, deleting and updating identity provider configurations, then
 * sends them through the NbCertSvcAuditPortal singleton. Each public method calls
 * createAuditRecord, which gets the caller from AuthorizationSubjectManager's principal string. It
 * then fills a WAuditRecord with that identity, a fixed message id, the optional reason and the
 * IDP id as a placeholder. The update method also records the old and new enabled flag when they
 * differ. Every public method catches Exception and only logs it, so a failed audit does not reach
 * the caller, and a null record means nothing is sent.
 */
package com.cyvira.security.sso.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service Audit identity provider configuration APIs.
 */
@Service
public class IdpConfigAuditServiceImpl implements IIdpConfigAudit {

    /**
     * Supplies the principal string that createAuditInfo splits into the user identity on every
     * audit call.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(IdpConfigAuditServiceImpl.class);
    private static final String LOG_PREFIX = IdpConfigAuditServiceImpl.class
            .getName() + " ";

    /**
     * @inheritDoc
     */
    @Override
    public void auditIdpConfigAddOperation(IdpConfigRequestDto idpConfigReqDto, String auditReason) {
        try {
            // A null request or empty id skips auditing silently; createAuditRecord checks the id
            // again and logs when it is empty.
            if (idpConfigReqDto != null && !StringUtils.isEmpty(idpConfigReqDto.getId())) {
                // Each public method passes its own fixed message id (add, delete and update use
                // different ones) and that is the only per-operation difference in the base
                // record.
                WAuditRecord war = this.createAuditRecord(auditReason, idpConfigReqDto.getId(), 4002);
                if (null != war) {
                    LOGGER.info(LOG_PREFIX + "auditIdpConfigAddOperation: Auditing add IDP configuration operation for "
                            + "IDP name: " + idpConfigReqDto.getId());
                    // The portal is fetched only after a record exists, so a missing identity
                    // never opens a connection.
                    NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
                    auditPortal.audit(war);
                }
            }

        } catch (NBConnectionException e) {
            LOGGER.error(LOG_PREFIX + "auditIdpConfigAddOperation: Connection to nbaudit service failed: ", e);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "auditIdpConfigAddOperation: Auditing of add IDP configuration operation failed: ", e);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void auditIdpConfigDeleteOperation(String idpId, String auditReason) {
        try {
            // Unlike the add path there is no check before this call; an empty idpId makes
            // createAuditRecord log and return null.
            WAuditRecord war = this.createAuditRecord(auditReason, idpId, 4001);
            if (null != war) {
                LOGGER.info(LOG_PREFIX + "auditIdpConfigDeleteOperation: Auditing delete IDP configuration operation for"
                        + " IDP name: " + idpId);
                NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
                auditPortal.audit(war);
            }
        } catch (NBConnectionException e) {
            LOGGER.error(LOG_PREFIX + "auditIdpConfigDeleteOperation: Connection to nbaudit service failed: ", e);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "auditIdpConfigDeleteOperation: Auditing of delete IDP configuration operation failed: ", e);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void auditIdpConfigUpdateOperation(String idpId, Boolean idpEnabled, Integer oldIdpEnabled,
            String auditReason) {
        try {
            WAuditRecord war = this.createAuditRecord(auditReason, idpId, 4003);
            if (null != war) {
                LOGGER.info(LOG_PREFIX + "auditIdpConfigUpdateOperation: Auditing update IDP configuration operation "
                        + "for IDP name: " + idpId);
                NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();

                // Spring's isEmpty(Object) is true only for null or an empty string, so for a
                // Boolean this skips the flag details only when idpEnabled is null.
                if (!StringUtils.isEmpty(idpEnabled)) {
                    // The old flag is numeric and the new one boolean, so the new one is mapped to
                    // 1 or 0 before comparing; a null oldIdpEnabled throws on unboxing, which
                    // lands in the general catch and nothing is sent.
                    if (oldIdpEnabled.intValue() != (idpEnabled ? 1 : 0)) {
                        // Add the enabled/disabled info.
                        LOGGER.info(LOG_PREFIX + "auditIdpConfigUpdateOperation: Auditing update of enable flag "
                                + "for update IDP operation for IDP name: " + idpId);
                        // Records the new flag as TRUE or FALSE alongside the old numeric value.
                        // For example, a new value of true with an old value of 0 gives "TRUE" and
                        // "0".
                        war.nvtUpdateString("__UMI__4004", idpEnabled ? "TRUE" : "FALSE",
                                oldIdpEnabled.toString());
                    }
                }

                // The record is sent whether or not the flag details were added, so a plain update
                // is still audited.
                auditPortal.audit(war);
            }
        } catch (NBConnectionException e) {
            LOGGER.error(LOG_PREFIX + "auditIdpConfigUpdateOperation: Connection to nbaudit service failed: ", e);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "auditIdpConfigUpdateOperation: Auditing of update IDP configuration "
                    + " operation failed: ", e);
        }
    }

    /**
     * Creates the audit record of the idp configuration.
     *
     * @param auditReason Reason required for an operation
     * @param idpId IDP id
     * @param operation Message id of the operation
     * @return audit record.
     * @throws AuditFailedException
     * @throws AuditConnectException
     * @throws NBConnectionException
     */
    private WAuditRecord createAuditRecord(String auditReason, String idpId, Integer operation)
            throws AuditFailedException, AuditConnectException, NBConnectionException {
        // The identity is resolved before the id is checked, so a malformed principal is logged
        // even when idpId is also empty.
        AuditUserIdentity auditInfo = createAuditInfo();
        if (auditInfo != null && !StringUtils.isEmpty(idpId)) {
            WAuditRecord war = new WAuditRecord();
            war.initUserIdentity(auditInfo.getUserName(), auditInfo.getDomainName(), auditInfo.getDomainType());
            war.setMessageId(operation);

            // The reason is optional; an empty or null reason leaves the record without one
            // instead of storing an empty value.
            if (!StringUtils.isEmpty(auditReason)) {
                war.setReason(auditReason);
            }
            // The IDP id is the only placeholder added.
            war.addPlaceholder(idpId);

            return war;
        } else {
            LOGGER.error(LOG_PREFIX + "createAuditRecord: Unable to create user identity object or IDP configuration"
                    + " name is empty. Skipping create audit operation.");
        }

        // Null tells every caller to skip sending; each public method checks for it before
        // touching the portal.
        return null;
    }

    /**
     * Fetches the principal information of the connected client user.
     *
     * @return AuditUserIdentity
     */
    private AuditUserIdentity createAuditInfo() {
        // A limit of 3 keeps any further colons in the last token; for example "a:b:c:d" gives
        // "a", "b" and "c:d".
        String[] tokens = authorizationSubjectManager.getPrincipal().split(":", 3);
        if (tokens != null && tokens.length == 3) {
            // The second token is passed as the first constructor argument and the first token as
            // the second, so the principal's field order differs from the constructor's.
            return new AuditUserIdentity(tokens[1], tokens[0], tokens[2]);
        } else {
            LOGGER.error(LOG_PREFIX + "createAuditInfo: Unable to fetch the principal info from"
                    + " authorizationSubjectManager. Skipping auditing operation.");
        }

        // Fewer than three tokens, such as a principal with no colon, ends here and the whole
        // audit is skipped.
        return null;
    }

    /**
     * Return instance of the nbcertsvc audit portal.
     *
     * @return NbCertSvcAuditPortal
     * @throws NBConnectionException
     */
    private NbCertSvcAuditPortal getNbCertSvcAuditPortal() throws NBConnectionException {
        // Throws NBConnectionException when no portal is available, which each public method
        // catches separately so it is logged with its own message.
        return NbCertSvcAuditPortal.getInstance();
    }
}
