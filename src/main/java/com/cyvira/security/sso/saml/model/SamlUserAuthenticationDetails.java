/*
 * JPA entity for the AUTH_MAIN.SAML_User_Auth_Details table, holding a user's sign-in timestamps
 * and, through the SAML_User_Group_Auth join table, the group rows linked to that sign-in. Groups
 * load eagerly with the entity, and only detach, merge and refresh cascade to them.
 */
package com.cyvira.security.sso.saml.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The last SAML sign-in of a user: when it first and last signed in, when that sign-in expires
 * and the groups it belonged to.
 */
@Entity
@Table(name = "SAML_User_Auth_Details", schema = "AUTH_MAIN")
public class SamlUserAuthenticationDetails implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database fills this identity column on insert, so it stays null until the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AuthKey")
    private Integer authKey;

    /**
     * Looked up case-insensitively by SamlUserAuthRepository.findByUserIdIgnoreCase.
     */
    @Column(name = "UserId")
    private String userId;

    /**
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "SignedInAt")
    private Date signedInAt;

    /**
     * Stored as a full date and time, like signedInAt.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LastLoggedInAt")
    private Date lastLoggedInAt;

    /**
     * Stored as a full date and time.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ExpiryDateTime")
    private Date expiryDateTime;

    /**
     * PERSIST and REMOVE are not cascaded, so deleting this row removes only its join-table links,
     * not the group rows. The HashSet relies on SamlUserGroupDetails.equals, so two groups with
     * the same name, domain, domain type and atId keep only one entry.
     */
    @ManyToMany(fetch = FetchType.EAGER, cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.REFRESH })
    @JoinTable(name = "AUTH_MAIN.SAML_User_Group_Auth",
        joinColumns = @JoinColumn(name = "AuthKey"),
        inverseJoinColumns = @JoinColumn(name = "GroupKey"))
    private Set<SamlUserGroupDetails> samlUserGroupDetails = new HashSet<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getSignedInAt() {
        return signedInAt;
    }

    public void setSignedInAt(Date signedInAt) {
        this.signedInAt = signedInAt;
    }

    public Date getLastLoggedInAt() {
        return lastLoggedInAt;
    }

    public void setLastLoggedInAt(Date lastLoggedInAt) {
        this.lastLoggedInAt = lastLoggedInAt;
    }

    public Date getExpiryDateTime() {
        return expiryDateTime;
    }

    public void setExpiryDateTime(Date expiryDateTime) {
        this.expiryDateTime = expiryDateTime;
    }

    public Set<SamlUserGroupDetails> getSamlUserGroupDetails() {
        return samlUserGroupDetails;
    }

    /**
     * Replaces the whole collection reference; passing null makes the getter return null.
     */
    public void setSamlUserGroupDetails(Set<SamlUserGroupDetails> samlUserGroupDetails) {
        this.samlUserGroupDetails = samlUserGroupDetails;
    }
}
