/*
 * Maps one row of the AUTH_MAIN.AUTH_Api_Keys table through JPA: a persistent API key's tag,
 * secret and salt, the user name, domain and domain type it belongs to, a description and three
 * timestamps. The database assigns the id and the created and last-modified times. Code sets the
 * other fields through setters before the entity is saved.
 */
package com.cyvira.security.apikeys.dao.table;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A stored persistent API key: its tag, the hash of its secret with the salt, the user it signs
 * in, a description and when it expires.
 */
@Entity
@Table(schema = "AUTH_MAIN", name = "AUTH_Api_Keys")
public class ApiKey {

    /**
     * The database's identity column fills this on insert, so it is null on a new object until the
     * entity is persisted. The class offers no getter or setter for it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ApiKeyId", unique = true, nullable = false)
    private Integer apiKeyId;

    /**
     * Mapped as unique and not null, so each stored key has its own tag and a row is not meant to
     * be saved without one.
     */
    @EnableNBFilter
    @Column(name = "APIKeyTag", unique = true, nullable = false)
    private String apiKeyTag;

    /**
     * Secret and salt are both mapped as not null, so both must be set before the entity is saved.
     */
    @Column(name = "APIKeySecret", nullable = false)
    private String apiKeySecret;

    @Column(name = "Salt", nullable = false)
    private String salt;

    @EnableNBFilter
    @Column(name = "UserName")
    private String userName;

    @EnableNBFilter
    @Column(name = "UserDomain")
    private String userDomain;

    @EnableNBFilter
    @Column(name = "UserDomainType")
    private String userDomainType;

    @EnableNBFilter
    @Column(name = "Description")
    private String description;

    /**
     * This column and the last-modified one are neither insertable nor updatable, so JPA never
     * writes them. The database supplies the values, and they appear on an entity only after it is
     * read back. Neither has a setter.
     */
    @EnableNBFilter
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    private Date createdDateTime;

    @EnableNBFilter
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LastModifiedDateTime", insertable = false, updatable = false)
    private Date lastModifiedDateTime;

    /**
     * Unlike the other timestamps, this column is written by JPA and may be null, so a key can be
     * stored without an expiry.
     */
    @EnableNBFilter
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ExpiryDateTime")
    private Date expiryDateTime;

    public String getApiKeyTag() {
        return apiKeyTag;
    }

    public void setApiKeyTag(String apiKeyTag) {
        this.apiKeyTag = apiKeyTag;
    }

    public String getApiKeySecret() {
        return apiKeySecret;
    }

    public void setApiKeySecret(String apiKeySecret) {
        this.apiKeySecret = apiKeySecret;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getUserDomainType() {
        return userDomainType;
    }

    public void setUserDomainType(String userDomainType) {
        this.userDomainType = userDomainType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public Date getExpiryDateTime() {
        return expiryDateTime;
    }

    public void setExpiryDateTime(Date expiryDateTime) {
        this.expiryDateTime = expiryDateTime;
    }

    /**
     * Includes the tag, the user fields and the created and expiry dates. The secret, salt,
     * description, id and last-modified time are left out of the text.
     */
    @Override
    public String toString() {
        return "ApiKey [apiKeyTag=" + apiKeyTag + ", userName=" + userName + ", userDomain=" + userDomain
                + ", userDomainType=" + userDomainType + ", createdDateTime=" + createdDateTime
                + ", expiryDateTime=" + expiryDateTime + "]";
    }
}
