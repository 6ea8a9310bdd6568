package com.cyvira.security.sso.audit.enums;

/**
 *
 * Enum class to represent SAML Certificate Type.
 *
 */
public enum AuditSAMLCertType {
    /**
     * NBCA Certificate.
     */
    NBCA,
    /**
     * ECA Certificate.
     */
    ECA;

}
