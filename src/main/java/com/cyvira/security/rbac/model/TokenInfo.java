package com.cyvira.security.rbac.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.security.rbac.jwt.TokenType;
import com.cyvira.security.rbac.jwt.parse.TokenValidationResult;

import java.sql.Timestamp;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Contains Access and Session token details
 */

@Entity
@Table(name = "AUTH_Access_Token_Details", schema = "AUTH_MAIN")
public class TokenInfo implements TokenValidationResult {

	/**
	 * id
	 */
	@JsonIgnore
	@Id
	@Column(name = "AccessTokenKey", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	/**
	 * token is stored here
	 */
	@Column(name = "AzTokenValue", unique = true, nullable = false)
	@JsonIgnore
	private String azToken;
	
	/**
	 * UUID value.
	 */
	@Column(name = "SessionTokenValue", unique = true, nullable = false)
	@JsonIgnore
	private String tokenUuid;

	/**
	 * Assigned to {@link TokenValidationResult#getSessionTokenValue()}
	 */
	@Transient
	private String token;

	/**
	 * token type, BEARER
	 */
	@Column(name = "AccessTokenType")
	private TokenType tokenType;

	/**
	 * validity in seconds
	 */
	@Column(name = "AccessTokenValidityInMinutes")
	private int validity;

	/**
	 * expiry timestamp
	 */
	@Column(name = "AccessTokenExpiryDateTime")
	@JsonIgnore
	private Timestamp expiresAt;

	/**
	 * authentication key
	 */
	@Column(name = "AuthKey")
	@JsonIgnore
	private int authenticationId;

	/**
	 * The AuthKey column is written through authenticationId only, since this join is marked
	 * read-only; both must be kept in step.
	 */
	@OneToOne(cascade = {
	    CascadeType.PERSIST,
	    CascadeType.MERGE,
	    CascadeType.REFRESH,
	    CascadeType.DETACH },
	fetch = FetchType.EAGER)
	@JoinColumn(name = "AuthKey", insertable = false, updatable = false)
	@JsonIgnore
	private AuthenticationDetails authDetails;
	
	@Transient
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String additionalInfo;

	public String getAzToken() {
		return azToken;
	}

	/**
	 * To create this object
	 */
	public TokenInfo() {
		//no-op : for reflection and persistence
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Creates a token of the given type with a validity in seconds.
	 * @param token session token value
	 * @param tokenType token type name
	 * @param validity validity in seconds
	 */
	public TokenInfo(String token, String tokenType, int validity) {
		this.token = token;
		// The type name is resolved to the TokenType enum; how unknown names are handled depends
		// on fromName.
		this.tokenType = TokenType.fromName(tokenType);
		this.validity = validity;
	}

	/**
	 * Creates a {@link TokenType#BEARER} token of 1 day validity
	 * @param authDetails authentication details the token belongs to
	 */
	public TokenInfo(AuthenticationDetails authDetails) {
		setTokenType(TokenType.BEARER);
		// One random UUID serves as the az token, the session token and the stored UUID, so all
		// three start equal.
		final String initialToken = UUID.randomUUID().toString();
		setAzToken(initialToken);
		setToken(initialToken);
		setTokenUuid(initialToken);
		// Validity is in seconds even though the column name says minutes.
		setValidity(86400); //validity is in seconds
		// 1000 * 86400 is 86,400,000 milliseconds, still within int range; a larger day count here
		// could overflow before widening to long.
		setExpiresAt(new Timestamp(System.currentTimeMillis() + (1000 * 86400))); //one day is 86400 seconds, time required in milliseconds
		setAuthDetails(authDetails);
		// Throws NullPointerException if authDetails is null, after the other fields are already
		// set.
		setAuthenticationId(authDetails.getAuthenticationId());
	}

	/**
	 * primary token value
	 * @see TokenInfo#azToken
	 * @param azToken
	 */
	public void setAzToken(String azToken) {
		this.azToken = azToken;
	}

	/**
	 * UUID set for the session token
	 * 
	 * @param tokenUuid
	 */
	public void setTokenUuid(String tokenUuid) {
		this.tokenUuid = tokenUuid;
	}

	/**
	 * get the UUID token
	 * @return the UUID token
	 */
	public String getTokenUuid() {
		return this.tokenUuid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public TokenType getTokenType() {
		return tokenType;
	}

	public void setTokenType(TokenType tokenType) {
		this.tokenType = tokenType;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ Object : " + getClass().getName());
		// The token value is kept out of the text so logs do not show it.
		sb.append(" Token : PROTECTED");
		sb.append(" Token UUID : PROTECTED");
		sb.append(" Token Type : " + tokenType);
		sb.append(" Expires at : " + expiresAt);
		sb.append(" Authentication ID : " + authenticationId);
		sb.append(" Validity (In Seconds) : " + validity + " ]");
		return sb.toString();
	}

	/**
	 * Foreign key id of the authentication details tied to the access token.
	 * @return the authentication id
	 */
	public int getAuthenticationId() {
		return authenticationId;
	}

	/**
	 * set the authentication id tied to access token
	 * @param id
	 */
	public void setAuthenticationId(int id) {
		this.authenticationId = id;
	}

	public Timestamp getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(Timestamp expiresAt) {
		this.expiresAt = expiresAt;
	}

	/**
	 * get authentication details
	 * @return the authentication details
	 */
	public AuthenticationDetails getAuthDetails() {
		return authDetails;
	}

	/**
	 * set the authentication details
	 * @param authDetails
	 */
	public void setAuthDetails(AuthenticationDetails authDetails) {
		this.authDetails = authDetails;
	}

	public boolean hasPrincipal() {
		// No null check here, unlike getSubject, so a token without authentication details throws.
		return authDetails.hasPrincipal();
	}

	@JsonIgnore
	public Principal getPrincipal() {
		return authDetails.getPrincipal();
	}

	@Override
	@JsonIgnore
	public String getSubject() {
		// Returns an empty subject instead of failing when no authentication details are linked.
		if(getAuthDetails() == null) {
			return "";
		}
		return getAuthDetails().getSubject();
	}

	@Override
	@JsonIgnore
	public boolean isCertificate() {
		if(getAuthDetails() == null) {
			return false;
		}
		return getAuthDetails().isCertificate();
	}

	@JsonIgnore
	@Override
	public String getAzTokenValue() {
		return this.azToken;
	}

	@JsonIgnore
	@Override
	public String getSessionTokenValue() {
		return this.token;
	}

	/**
	 * Additional information attached to the token, if any.
	 * @return the additional information
	 */
	public String getAdditionalInfo() {
		return this.additionalInfo;
	}

	/**
	 * Set additional information attached to the token.
	 * @param info
	 */
	public void setAdditionalInfo(final String info) {
		this.additionalInfo = info;
	}
}
