/*
 * Records an authentication made with a certificate, stored in its own table and joined to the
 * base record by AuthKey. It keeps a subject string, which the setter and each constructor that
 * takes a subject require to be non-blank, and it reports no principal.
 */
package com.cyvira.security.rbac.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

@Entity
@Table(name = "AUTH_Cert_Authentication_Details", schema = "AUTH_MAIN")
@PrimaryKeyJoinColumn(name = "AuthKey")
public class CertificateAuthenticationDetails extends AuthenticationDetails
{
    private static final long serialVersionUID = 2728695773526696013L;
    
    @Transient
    private static final boolean IS_CERTIFICATE = true;

    @Column(name = "Subject")
    private String subject;
    
    /**
     * Sets no subject, so an instance made here has a null subject until setSubject or the
     * persistence provider fills it.
     */
    public CertificateAuthenticationDetails()
    {
        super(IS_CERTIFICATE);
    }

    public CertificateAuthenticationDetails(String subject)
    {
        // Validate.isTrue throws IllegalArgumentException with this message when the subject is
        // null, empty or only whitespace.
        Validate.isTrue(StringUtils.isNotBlank(subject), "Certificate authentication subject is required.");
        this.subject = subject;
    }
    
    public CertificateAuthenticationDetails(String subject, int authenticationId, boolean certificate) {
        super(authenticationId, certificate);
        Validate.isTrue(StringUtils.isNotBlank(subject), "Certificate authentication subject is required.");
        this.subject = subject;
    }

    @Override
    public String getSubject()
    {
        return subject;
    }
    
    public void setSubject(String subject) {
        Validate.isTrue(StringUtils.isNotBlank(subject), "Certificate authentication subject is required.");
        this.subject = subject;
    }
    
    @Override
    public boolean hasPrincipal()
    {
        // Always false here, and getPrincipal returns null, so callers should check this before
        // using the principal.
        return false;
    }
    
    @Override
    public Principal getPrincipal() {
        return null;
    }

    @Override
    public boolean isCertificate()
    {
        return IS_CERTIFICATE;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[ Object : " + getClass().getName());
        sb.append(" Subject : " + subject);
        sb.append(" Authentication ID : " + getAuthenticationId());
        sb.append(" Last logged in at : " + getLastLoggedInAt() + " ]");
        return sb.toString();
    }
}
