/*
 * Holds the shared record of one authentication: a generated key, creation and last-modified
 * timestamps, a certificate flag and an owned token. Each concrete subclass is stored in its own
 * table, joined to this one by AuthKey, and supplies the subject, the principal and the
 * certificate answer. getAuthPrincipalType asks the subclass whether it is a certificate, and
 * getAuthenticationTokenExpiresAt reads the attached token.
 */
package com.cyvira.security.rbac.model;

import com.cyvira.common.security.PrincipalType;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * The Authentication Details entity.
 * 
 */
@Entity
@Table(name = "AUTH_Authentication_Details", schema = "AUTH_MAIN")
@Inheritance(strategy=InheritanceType.JOINED)
public abstract class AuthenticationDetails implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "AuthKey")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int authenticationId;
    
    /**
     * Stored in the LastModifiedDateTime column; signedInAt below is stored in CreatedDateTime.
     */
    @Column(name = "LastModifiedDateTime")
    private Timestamp lastLoggedInAt;

    @Column(name = "CreatedDateTime")
    private Timestamp signedInAt;
    
    @Column(name = "IsCertificate")
    private boolean certificate;
    
    /**
     * The token side owns the foreign key through its authDetails field; with cascade ALL and
     * orphan removal, saving or deleting this record does the same to the token, and replacing or
     * clearing the token deletes the old token row.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER, mappedBy = "authDetails", orphanRemoval = true)
    private TokenInfo tokenInfo;

    public Timestamp getAuthenticationTokenExpiresAt()
    {
        // Requires an attached token; with none, this throws NullPointerException.
        return tokenInfo.getExpiresAt();
    }

    public AuthenticationDetails(boolean isCertAuthentication)
    {
        certificate = isCertAuthentication;
    }
    
    public AuthenticationDetails(int authenticationId, boolean certificate) {
        this.authenticationId = authenticationId;
        this.certificate = certificate;
    }
    
    public AuthenticationDetails(int authenticationId, boolean certificate, TokenInfo tokenInfo) {
        this.authenticationId = authenticationId;
        this.certificate = certificate;
        this.tokenInfo = tokenInfo;
    }

    public AuthenticationDetails()
    {
    }

    public int getAuthenticationId() {
        return authenticationId;
    }

    public void setAuthenticationId(int authenticationId) {
        this.authenticationId = authenticationId;
    }
    
    public abstract String getSubject();
    
    public abstract boolean isCertificate();
    
    public PrincipalType getAuthPrincipalType()
    {
        // Calls the overridable isCertificate, not the stored field, so the subclass decides: true
        // gives CERTIFICATE and false gives USER.
        return isCertificate()? PrincipalType.CERTIFICATE : PrincipalType.USER;
    }

    public void setCertificate(boolean certificate)
    {
        this.certificate = certificate;
    }

    public Timestamp getLastLoggedInAt() {
        return lastLoggedInAt;
    }

    public void setLastLoggedInAt(Timestamp lastLoggedInAt) {
        this.lastLoggedInAt = lastLoggedInAt;
    }

    public Timestamp getSignedInAt() {
        return signedInAt;
    }

    public void setSignedInAt(Timestamp signedInAt) {
        this.signedInAt = signedInAt;
    }
    
    public abstract boolean hasPrincipal();
    
    public abstract Principal getPrincipal();

    public TokenInfo getTokenInfo()
    {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo)
    {
        this.tokenInfo = tokenInfo;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Leaves out the token and the certificate flag, so the text shows only the class, id and
        // timestamps.
        sb.append("[ Object : " + getClass().getName());
        sb.append(" Authentication ID : " + authenticationId);
        sb.append(" Last logged in at : " + lastLoggedInAt);
        sb.append(" Signed in at : " + signedInAt + " ]");
        return sb.toString();
    }
}
