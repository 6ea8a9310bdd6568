/*
 * Persists an authorization token with the code challenge and transformation method it was issued
 * with, plus the key of the access token it can be exchanged for. The named native query redeems
 * it. From the token value, method and challenge, it joins to the access token table, and
 * TokenInfoMapping turns each matching row into a TokenInfo from the access token value, type and
 * validity minutes. The query leaves out rows created more than expiryDuration minutes before the
 * current UTC time, so the age limit is applied in SQL and not in this class.
 */
package com.cyvira.security.rbac.model;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.ConstructorResult;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.NamedNativeQuery;

/**
 * JPQL must refer to this entity as AuthTokenDetails, not by its class name; the result mapping
 * passes its three columns, in this order, to a TokenInfo constructor that takes the value, a
 * String type and an Integer validity.
 */
@Entity(name = "AuthTokenDetails")
@SqlResultSetMapping(name = "TokenInfoMapping", classes = @ConstructorResult(
        targetClass = TokenInfo.class,
        columns = {
                @ColumnResult(name = "AzTokenValue"),
                @ColumnResult(name = "AccessTokenType", type = String.class),
                @ColumnResult(name = "AccessTokenValidityInMinutes", type = Integer.class) }
))
@Table(name = "AUTH_Authorization_Token_Details", schema = "AUTH_MAIN")
@NamedNativeQuery(
        name = "AuthorizationTokenDetails.getAccessToken",
        query = "SELECT accesstoken.AzTokenValue, accesstoken.AccessTokenType, accesstoken.AccessTokenValidityInMinutes "
                + "FROM AUTH_MAIN.AUTH_Access_Token_Details accesstoken "
                + "INNER JOIN AUTH_MAIN.AUTH_Authorization_Token_Details auth "
                + "ON accesstoken.AccessTokenKey = auth.AccessTokenKey "
                + "WHERE auth.AuthTokenValue = :authToken AND auth.TransformationMethod = :transformMethod "
                + "AND auth.CodeChallenge = :codeChallenge "
                + "AND DATEDIFF( MINUTE, CreatedDateTime, CURRENT UTC TIMESTAMP ) <= :expiryDuration",
        resultSetMapping = "TokenInfoMapping"
)
public class AuthorizationTokenDetails implements Serializable {
    /**
     * Auto generated serial version id
     */
    private static final long serialVersionUID = 7738275484116596658L;

    @Id
    @Column(name = "AuthTokenKey")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long authorizationId;

    @Column(name = "AuthTokenValue")
    private String authTokenValue;

    @Column(name = "CodeChallenge")
    private String codeChallenge;

    @Column(name = "TransformationMethod")
    private String transformationMethod;

    // This int field alone writes AccessTokenKey, because the association below marks the same
    // column as neither insertable nor updatable.
    @Column(name = "AccessTokenKey")
    private int accessTokenKey;

    // The database supplies this value and JPA never writes it; with expiryDuration 10, the query
    // returns a row created 10 minutes ago but not one created 12 minutes ago.
    @Column(name = "CreatedDateTime", updatable = false, insertable = false)
    private Timestamp createdDateTime;

    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "AccessTokenKey", insertable = false, updatable = false)
    @Transient
    private TokenInfo tokenInfo;

    public Long getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(Long authorizationId) {
        this.authorizationId = authorizationId;
    }

    public String getAuthTokenValue() {
        return authTokenValue;
    }

    public void setAuthTokenValue(String authTokenValue) {
        this.authTokenValue = authTokenValue;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public void setCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    public String getTransformationMethod() {
        return transformationMethod;
    }

    public void setTransformationMethod(String transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    public int getAccessTokenKey() {
        return accessTokenKey;
    }

    public void setAccessTokenKey(int accessTokenKey) {
        this.accessTokenKey = accessTokenKey;
    }

    public Timestamp getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Timestamp createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

}
