/*
 * JPA entity for one usage-limited token, with lifetime bounds in epoch milliseconds and a
 * validity state that is not persisted. Building it from a request sets activation to the current
 * time and expiration to the requested number of seconds later. isValid checks, in order, that
 * both counts are set, that usage is below the allowed count, that expiry is in the future and
 * that activation is not in the future. It returns 0 on success or a distinct nonzero code for the
 * first failed check, and getTokenState turns that result into VALID or NOT_VALID and caches it.
 */
package com.cyvira.security.token.dao.table;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.constant.TokenState;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "CERT_Token", schema = "AUTH_MAIN")
public class CertificateToken {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateToken.class);
	private static final String LOG_PREFIX = CertificateToken.class.getName() + " ";

	@Id
	@Column(name = "TokenKey", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long tokenKey;

	@Column(name = "TokenName")
	private String tokenName;

	/**
	 * Jackson reads this from JSON input but never writes it out, so serialized tokens, such as
	 * the single-token GET response, leave the value out.
	 */
	@Column(name = "TokenValue")
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private String tokenValue;

	@Column(name = "AllowedCount")
	private Long allowedCount;

	@Column(name = "UsedCount")
	private Long usedCount;

	@Column(name = "HostUUID")
	private String hostId;

	/**
	 * isValid compares both times against the current clock; the request-based constructor fills
	 * them from Date.getTime, so there they are epoch milliseconds.
	 */
	@Column(name = "TokenActivationTime")
	private long tokenActivationTime;
	
	@Column(name = "TokenExpirationTime")
	private long tokenExpirationTime;

	@Column(name = "TokenType")
	private Integer tokenType;

	/**
	 * Not persisted; setTokenState derives it from isValid.
	 */
	@Transient
	private TokenState tokenState;

	/**
	 * Counts start at zero so isValid does not report them as unset, yet such a token is exhausted
	 * (used 0 >= allowed 0) until allowedCount is raised.
	 */
	public CertificateToken() {
		usedCount = 0L;
		allowedCount = 0L;
	}

	public CertificateToken(final String tokenName, final String tokenValue, final Long allowedCount, final Long usedCount,
			final String hostId, final long tokenActivationTime, final long tokenExpirationTime) {
		this.tokenName = tokenName;
		this.tokenValue = tokenValue;
		this.allowedCount = allowedCount;
		this.usedCount = usedCount;
		this.hostId = hostId;
		this.tokenActivationTime = tokenActivationTime;
		this.tokenExpirationTime = tokenExpirationTime;
		// This constructor stores type 0 whatever host id it is given.
		this.tokenType = 0;
	}

	public CertificateToken(final char[] tokenValue, final TokenRequestData tokenRequestData) {
		this.tokenName = tokenRequestData.getTokenName();
		this.tokenValue = String.valueOf(tokenValue);
		this.allowedCount = tokenRequestData.getAllowedCount();
		this.usedCount = 0L;
		this.hostId = tokenRequestData.getHostId();
		this.tokenType = tokenRequestData.getType();
		
		// A type-0 request with a non-empty host id is stored as type 1: type 0 with host "h1"
		// becomes 1, and type 0 with a null or empty host stays 0. The Integer type is unboxed
		// here, so the request must supply one.
		if (this.tokenType == 0 && tokenRequestData.getHostId() != null && !tokenRequestData.getHostId().isEmpty()) {
			this.tokenType = 1;
		}

		// Activation is the current time, and expiration adds validFor seconds; the 1000L factor
		// keeps the product in long arithmetic. With activation at 1,000,000 ms and validFor 3600,
		// expiration is 4,600,000 ms.
		Date expDate = new Date();
		setTokenActivationTime(expDate.getTime());
	    expDate.setTime(expDate.getTime() + (tokenRequestData.getValidFor()*1000L));
		setTokenExpirationTime(expDate.getTime());
	}

	/**
	 * @return the tokenKey
	 */
	public Long getTokenKey() {
		return tokenKey;
	}

	/**
	 * @param tokenKey
	 *            the tokenKey to set
	 */
	public void setTokenKey(final Long tokenKey) {
		this.tokenKey = tokenKey;
	}

	/**
	 * @return the tokenName
	 */
	public String getTokenName() {
		return tokenName;
	}

	/**
	 * @param tokenName
	 *            the tokenName to set
	 */
	public void setTokenName(final String tokenName) {
		this.tokenName = tokenName;
	}

	/**
	 * @return the tokenValue
	 */
	public String getTokenValue() {
		return tokenValue;
	}

	/**
	 * @param tokenValue
	 *            the tokenValue to set
	 */
	public void setTokenValue(final String tokenValue) {
		this.tokenValue = tokenValue;
	}

	/**
	 * @return the allowedCount
	 */
	public Long getAllowedCount() {
		return allowedCount;
	}

	/**
	 * @param allowedCount
	 *            the allowedCount to set
	 */
	public void setAllowedCount(final Long allowedCount) {
		this.allowedCount = allowedCount;
	}

	/**
	 * @return the used Count
	 */
	public Long getUsedCount() {
		return usedCount;
	}

	/**
	 * @param usedCount
	 *            the usedCount to set
	 */
	public void setUsedCount(final Long usedCount) {
		this.usedCount = usedCount;
	}

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * @param hostId
	 *            the hostId to set
	 */
	public void setHostId(final String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @return the tokenActivationTime
	 */
	public long getTokenActivationTime() {
		return tokenActivationTime;
	}

	/**
	 * @param tokenActivationTime
	 *            the tokenActivationTime to set
	 */
	public void setTokenActivationTime(final long tokenActivationTime) {
		this.tokenActivationTime = tokenActivationTime;
	}

	/**
	 * @return the tokenExpirationTime
	 */
	public long getTokenExpirationTime() {
		return tokenExpirationTime;
	}

	/**
	 * @param tokenExpirationTime
	 *            the tokenExpirationTime to set
	 */
	public void setTokenExpirationTime(final long tokenExpirationTime) {
		this.tokenExpirationTime = tokenExpirationTime;
	}

	public Integer getTokenType(){ return tokenType; }

	public void setTokenType(final Integer tokenType){ this.tokenType = tokenType; }

	/**
	 * @return the tokenState
	 */
	public TokenState getTokenState() {

		// Computed on the first call only; later changes to counts or times show up only after
		// setTokenState runs again.
		if (tokenState == null) {
			setTokenState();
		}
		return tokenState;
	}

	/**
	 * Sets the tokenState from the result of isValid().
	 */
	public void setTokenState() {
		int retval = isValid();
		// Every nonzero code maps to NOT_VALID, whichever check produced it.
		if (retval != 0) {
			this.tokenState = TokenState.NOT_VALID;
		} else {
			this.tokenState = TokenState.VALID;
		}
	}

	// check if the token can be used
	public int isValid() {

		// The first failed check decides the code, so a token that is both used up and expired
		// reports the usage code 5933, not the expiry one.
		if (allowedCount == null || usedCount == null) {
			LOGGER.error(LOG_PREFIX + "Values for allowed count or used count is not set for token " + tokenName
					+ ", allowed count: " + allowedCount + ", used count: " + usedCount);
			return 5932;
		}

		// A usedCount at or above allowedCount counts as exhausted. longValue compares the
		// numeric values, not identity.
		if (usedCount.longValue() >= allowedCount.longValue()) {
			LOGGER.info(LOG_PREFIX + "Used count has reached allowedCount of " + allowedCount + " for token " + tokenName);
			return 5933;
		}
		LOGGER.info(LOG_PREFIX + "Used count has not reached allowedCount of " + allowedCount  + " for token " + tokenName + ", used count: " + usedCount);

		// A single clock reading serves both time checks. Expiry is inclusive: an expiration equal
		// to now is already expired, while an activation equal to now counts as started.
		Date now = new Date();

		if (tokenExpirationTime <= now.getTime()) {
			LOGGER.info(LOG_PREFIX + "Expiration time has reached for token " + tokenName);
			return 5934;
		}

		if (tokenActivationTime > now.getTime()) {
			LOGGER.info(LOG_PREFIX + "Start time has not started for token " + tokenName);
			return 5935;
		}

		return 0;
	}


	@Override
	public String toString() {
		// Leaves out tokenValue and the cached state, so logging the entity does not print the
		// token value.
		return "tokenData : [ TokenKey : " + tokenKey + ", TokenName : " + tokenName + ", AllowedCount : " + allowedCount + ", UsedCount : " + usedCount + ", HostId : " + hostId  + ", TokenActivationTime : " + tokenActivationTime + ", TokenExpirationTime : " + tokenExpirationTime + ", TokenType : " + tokenType + " ]";
	}
}
