/*
 * Audits SAML certificate operations by turning the certificate type, status and operation into a
 * message id through SAMLAuditMappingsEnum. createAuditRecord then builds a WAuditRecord holding
 * only the caller's identity and that id, and the record is sent through the NbCertSvcAuditPortal
 * singleton. Unlike the identity provider auditing, no reason or placeholder is added, and absence
 * is carried by Optional instead of null. Connection and audit exceptions, and any other
 * exception, are logged and not rethrown.
 */
package com.cyvira.security.sso.audit;

import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.sso.audit.enums.AuditOperationStatus;
import com.cyvira.security.sso.audit.enums.AuditSAMLCertType;
import com.cyvira.security.sso.audit.enums.SAMLAuditMappingsEnum;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service Audit SAML certificate generation, add, delete etc APIs.
 */
@Service
public class SAMLCertificateAuditServiceImpl implements ISAMLCertificateAudit {

    /**
     * Source of the colon-separated principal string used to build the audit identity.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(IdpConfigAuditServiceImpl.class);
    private static final String LOG_PREFIX = SAMLCertificateAuditServiceImpl.class
            .getName() + " ";

    @Override
    public void auditSAMLCertificateOperation(AuditSAMLCertType certType, AuditOperationStatus operationStatus, AuditOperationEnum operation) {
       try {
           // The mapping enum turns the three inputs into the single message id stored in the
           // record.
           Optional<WAuditRecord> war = this.createAuditRecord(SAMLAuditMappingsEnum.getAuditUMIConstants(certType, operationStatus, operation));
           if(Optional.ofNullable(war).isPresent()) {
               // The portal is looked up per call instead of being kept in a field.
               NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
               auditPortal.audit(war.get());
           }
       } catch (NBConnectionException | AuditFailedException | AuditConnectException e) {
           LOGGER.error(LOG_PREFIX + "auditSAMLCertificateAdd: Connection to nbaudit service failed: ", e);
       } catch (Exception e) {
           LOGGER.error(LOG_PREFIX + "auditIdpConfigAddOperation: Auditing of add IDP configuration operation failed: ", e);
       }
    }

    /**
     * Creates the audit record of the SAML certificate operation.
     *
     * @param operation UMI constant based on operation
     * @return audit record.
     * @throws AuditFailedException
     * @throws AuditConnectException
     * @throws NBConnectionException
     */
    private Optional<WAuditRecord> createAuditRecord(Integer operation)
            throws AuditFailedException, AuditConnectException,
            NBConnectionException {
        // This AuditUserIdentity comes from the auditing library package, not the security one
        // used by the identity provider auditor.
        Optional<AuditUserIdentity> auditInfo = createAuditInfo();
        if (auditInfo.isPresent()) {
            WAuditRecord war = new WAuditRecord();
            war.initUserIdentity(auditInfo.get().getUserName(),
                    auditInfo.get().getDomainName(), auditInfo.get().getDomainType());
            war.setMessageId(operation);
            // Only the identity and message id are set before the record is returned for sending.
            return Optional.of(war);
        }

        // An empty Optional means the principal could not be split into three parts.
        return Optional.empty();
    }

    /**
     * Fetches the principal information of the connected client user.
     *
     * @return AuditUserIdentity
     */
    private Optional<AuditUserIdentity> createAuditInfo(
    ) {
        // Limiting the split to three keeps any later colons inside the third token, for example
        // "x:y:z:w" gives "z:w".
        String[] tokens = authorizationSubjectManager.getPrincipal()
                .split(":", 3);
        if (tokens != null && tokens.length == 3) {
            // The token order is swapped the same way as in the identity provider auditor: the
            // second token is passed first, then the first, then the third.
            return Optional.of(new AuditUserIdentity(tokens[1], tokens[0], tokens[2]));
        } else {
            LOGGER.error(LOG_PREFIX + "createAuditInfo: Unable to fetch the " +
                    "principal info from authorizationSubjectManager. Skipping" +
                    " auditing operation.");
        }

        return Optional.empty();
    }

    /**
     * Return instance of the nbcertsvc audit portal
     *
     * @return NbCertSvcAuditPortal
     * @throws NBConnectionException
     */
    private NbCertSvcAuditPortal getNbCertSvcAuditPortal()
            throws NBConnectionException { return NbCertSvcAuditPortal.getInstance(); }
}
