/*
 * Declares one call that audits a SAML keystore operation from its certificate type, outcome
 * status and operation kind.
 */
package com.cyvira.security.sso.audit;

import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.security.sso.audit.enums.AuditOperationStatus;
import com.cyvira.security.sso.audit.enums.AuditSAMLCertType;

public interface ISAMLCertificateAudit {

     /**
     * Audits the SAML keystore operations
     */
    public void auditSAMLCertificateOperation(AuditSAMLCertType certType, AuditOperationStatus operationStatus, AuditOperationEnum operation);
}
