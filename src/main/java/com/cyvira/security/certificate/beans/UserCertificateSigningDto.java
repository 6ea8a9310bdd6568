/*
 * Carries a user certificate signing request as a JSON:API resource, pairing the certificate
 * signing request text with the requesting user's identity. CAPlugin.signUserCertificate accepts
 * this object and returns the signed certificate in PEM form.
 */
package com.cyvira.security.certificate.beans;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.constant.CertURIs;

import javax.validation.constraints.NotEmpty;

/**
 * The type string matches USER_CERT_REQUEST_TYPE, and the path resolves to
 * /security/sign-user-certificate.
 */
@Type(value = "userCertificateSigningRequest", path = CertURIs.SECURITY_ROOT_CONTEXT + CertURIs.USER_CERTIFICATE)
public class UserCertificateSigningDto extends CyviRaResource {
    /**
     * User certificate signing type
     */
    public static final String USER_CERT_REQUEST_TYPE = "userCertificateSigningRequest";

    /**
     * The JSON:API library reads and writes this identifier as a string.
     */
    @Id(StringIdHandler.class)
    private String id;

    /**
     * Bean validation rejects a null or empty CSR when the object is validated.
     */
    @NotEmpty
    private String csr;

    private AuditUserIdentity userIdentity;

    public UserCertificateSigningDto() {
    }

    public UserCertificateSigningDto(@NotEmpty String csr, AuditUserIdentity userIdentity) {
        this.csr = csr;
        this.userIdentity = userIdentity;
    }

    public String getCsr() {
        return csr;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

    public AuditUserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(AuditUserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }
}
