/*
 * Maps each combination of SAML certificate type, operation outcome and audit operation to an
 * integer audit constant. Each constant stores its three keys and its code. The static lookup
 * scans all constants in declaration order and returns the code of the first one whose three keys
 * all match. It throws when no constant matches.
 */
package com.cyvira.security.sso.audit.enums;

import com.cyvira.auditing.enums.AuditOperationEnum;

public enum SAMLAuditMappingsEnum {
    SAML_NBCA_CERT_CREATE_SUCCESS(AuditSAMLCertType.NBCA, AuditOperationStatus.SUCCESS, AuditOperationEnum.CREATE,
            4005),
    SAML_NBCA_CERT_CREATE_FAILURE(AuditSAMLCertType.NBCA, AuditOperationStatus.FAILED, AuditOperationEnum.CREATE,
            4007),
    SAML_ECA_CERT_CREATE_SUCCESS(AuditSAMLCertType.ECA, AuditOperationStatus.SUCCESS, AuditOperationEnum.CREATE,
            4006),
    SAML_ECA_CERT_CREATE_FAILURE(AuditSAMLCertType.ECA, AuditOperationStatus.FAILED, AuditOperationEnum.CREATE,
            4008),
    SAML_NBCA_CERT_DELETE_SUCCESS(AuditSAMLCertType.NBCA, AuditOperationStatus.SUCCESS, AuditOperationEnum.DELETE,
            4009),
    SAML_NBCA_CERT_DELETE_FAILURE(AuditSAMLCertType.NBCA, AuditOperationStatus.FAILED, AuditOperationEnum.DELETE,
            4011),
    SAML_ECA_CERT_DELETE_SUCCESS(AuditSAMLCertType.ECA, AuditOperationStatus.SUCCESS, AuditOperationEnum.DELETE,
            4010),
    SAML_ECA_CERT_DELETE_FAILURE(AuditSAMLCertType.ECA, AuditOperationStatus.FAILED, AuditOperationEnum.DELETE,
            4012),
    /**
     * Renewal is recorded under MODIFY, and only NBCA has renewal entries, so a lookup for ECA
     * with MODIFY finds no match.
     */
    SAML_NBCA_CERT_RENEW_SUCCESS(AuditSAMLCertType.NBCA, AuditOperationStatus.SUCCESS, AuditOperationEnum.MODIFY,
            4013),
    SAML_NBCA_CERT_RENEW_FAILURE(AuditSAMLCertType.NBCA, AuditOperationStatus.FAILED, AuditOperationEnum.MODIFY,
            4014);

    private AuditSAMLCertType certType;
    private AuditOperationStatus operationStatus;
    private AuditOperationEnum operationType;
    /**
     * Integer audit code returned by the lookup; the values run from 4005 to 4014 with no repeats.
     */
    private int auditUMIConstants;

    SAMLAuditMappingsEnum(AuditSAMLCertType certType, AuditOperationStatus operationStatus,
            AuditOperationEnum operationType, int auditUMIConstants) {
        this.certType = certType;
        this.operationStatus = operationStatus;
        this.operationType = operationType;
        this.auditUMIConstants = auditUMIConstants;
    }

    /**
     * Get UMI constants based on arguments.
     * @param auditSAMLCertType The {@link AuditSAMLCertType}.
     * @param operationStatus The {@link AuditOperationStatus}.
     * @param auditOperationEnum The {@link AuditOperationEnum}.
     * @return a UMI constant matching the arguments.
     */
    public static int getAuditUMIConstants(AuditSAMLCertType auditSAMLCertType, AuditOperationStatus operationStatus,
            AuditOperationEnum auditOperationEnum) {
        // Linear scan over the ten constants; because every key triple is distinct, at most one
        // can match. For example, ECA, FAILED and DELETE return 4012.
        for (SAMLAuditMappingsEnum values : values()) {
            // Calls equals on the stored non-null keys, so a null argument fails to match here
            // rather than throwing.
            if (values.getCertType().equals(auditSAMLCertType) && values.getOperationStatus().equals(operationStatus)
                    && values.getOperationType().equals(auditOperationEnum)) {
                return values.getAuditUMIConstants();
            }
        }
        // Reached when no mapping exists, for example ECA with MODIFY. Only the cert type is put
        // in the exception, and a null cert type makes toString throw NullPointerException
        // instead.
        throw new EnumConstantNotPresentException(SAMLAuditMappingsEnum.class, auditSAMLCertType.toString());
    }

    public AuditSAMLCertType getCertType() {
        return certType;
    }

    public AuditOperationStatus getOperationStatus() {
        return operationStatus;
    }

    public AuditOperationEnum getOperationType() {
        return operationType;
    }

    public int getAuditUMIConstants() {
        return auditUMIConstants;
    }

}
