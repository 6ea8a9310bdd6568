/*
 * Carries a token creation request and checks it. The name is trimmed whenever it is set.
 * validateTokenRequest applies its rules in a fixed order and throws InvalidDataExeception with a
 * distinct code and message key at the first failure. isTokenNameValid is the name format check it
 * uses, and it can also be called on its own.
 */
package com.cyvira.security.token.beans;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.InvalidDataExeception;

public class TokenRequestData {
	private static final ILogger LOGGER = LoggerFactory.getLogger(TokenRequestData.class);
	private static final String LOG_PREFIX = TokenRequestData.class.getName() + " ";
	String tokenName;
	String hostId;
	String reason;
	long allowedCount;
	int type;
	long validFor ;
	/**
	 * Inclusive upper bound for allowedCount; the lower bound, checked in validateTokenRequest, is
	 * 1.
	 */
	public static final long MAX_ALLOWED_COUNT = 99999;
	/**
	 * Upper bound for validFor: 999 days times 86400 seconds gives 86313600, so validFor is
	 * measured in seconds.
	 */
	public static final long MAX_VALIDITY = 86313600;

	public TokenRequestData() {
		
	}
	
	/**
	 * The parameter order puts validFor before type, unlike the field order. Nothing is validated
	 * here; call validateTokenRequest for that.
	 */
	public TokenRequestData(String tokenName, String hostId, String reason, long allowedCount, long validFor, int type) {
		if (tokenName != null) {
			// Trimming here and in setTokenName means validation sees "  build01 " as "build01",
			// so surrounding spaces never fail the format check.
			this.tokenName = tokenName.trim();
		} else {
			this.tokenName = null;
		}
		this.hostId = hostId;
		this.reason = reason;
		this.allowedCount = allowedCount;
		this.validFor = validFor;
		this.type = type;
	}

	public long getValidFor() {
		return validFor;
	}

	public void setValidFor(final long validFor) {
		this.validFor = validFor;
	}

	public String getTokenName() {
		return tokenName;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(final String hostUUID) {
		this.hostId = hostUUID;
	}

	public long getAllowedCount() {
		return allowedCount;
	}

	public void setAllowedCount(final long allowedCount) {
		this.allowedCount = allowedCount;
	}
	
	public void setTokenName(String tokenName) {
		if (tokenName != null) {
			this.tokenName = tokenName.trim();
		} else {
			this.tokenName = null;
		}
	}

	public String getReason() {
		return reason;
	}

	public void setReason(final String reason) {
		this.reason = reason;
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}
	
	/**
	 * Returns false for null or for more than 256 characters. Otherwise the whole name must match:
	 * a word character (letter, digit or underscore) followed by word characters, spaces or
	 * hyphens. For example, "web-01 a" passes, while "-web" and "web.01" fail.
	 */
	public static boolean isTokenNameValid (String tokenName) {
		if (null == tokenName) {  //Validating the null tokenName at the start
			return false;
		}
		if( tokenName.length() > 256){ //tokenName should be at most 256 characters
			return false;
		}
		if(tokenName.matches("\\w[\\w -]*")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Checks in this order: type is 0 or 1 (5973); the name is non-empty (5916); the name format
	 * (5936); no host id on a token allowed more than one use (5917); allowedCount is 1 to 99999
	 * (5918); validFor is 1 to MAX_VALIDITY (5919); a host id is present for type 1 (5974). Only
	 * the first failure is reported. A null request throws a NullPointerException.
	 */
	public static void validateTokenRequest( TokenRequestData tokenReq) {
		LOGGER.debug("validating the request - " + tokenReq);
		
		// valid token types are 0 and 1
		if( tokenReq.getType() < 0 || tokenReq.getType() > 1) {
			LOGGER.error(LOG_PREFIX + "The token type is not valid."+ tokenReq.getType());
			throw new InvalidDataExeception(5973, new LocalizableMessage("security.error.token.InvalidType"));
		}
		
		//tokenName is a must attribute
		if( tokenReq.getTokenName() == null  || tokenReq.getTokenName().isEmpty() ) {
			LOGGER.error(LOG_PREFIX + "Token name sent is empty.");
			throw new InvalidDataExeception(5916, new LocalizableMessage("security.error.token.name.Empty"));
			
		}
		
		//Validating the tokenName 
		if(!isTokenNameValid(tokenReq.getTokenName())) {
			LOGGER.error(LOG_PREFIX + "Name specified for the token is not in valid format"+tokenReq.getTokenName());
			throw new InvalidDataExeception(5936, new LocalizableMessage("security.error.token.name.Length"));
		}

		// Runs before the range check, so allowedCount 100000 with a host id fails with 5917, not
		// 5918.
		if( tokenReq.getAllowedCount() > 1 && tokenReq.getHostId() != null && !tokenReq.getHostId().isEmpty() ) {
			// For multiple use token/generic token, host id shouldn't be specified
			LOGGER.error(LOG_PREFIX + "For multiuse token hostname or hostId can not be specified, Host ID : " +
						 tokenReq.getHostId() + ", Token Name: " + tokenReq.getTokenName());
			throw new InvalidDataExeception(5917, new LocalizableMessage("security.error.token.multiUse.HostSpecified"));
		}
		
		if( tokenReq.getAllowedCount() < 1 || tokenReq.getAllowedCount() > MAX_ALLOWED_COUNT ) {
			LOGGER.error(LOG_PREFIX + "Token usage count should be provided within the valid range ( 1 - 99999 ), allowed count: "+ tokenReq.getAllowedCount()+
						 ", Token Name: " + tokenReq.getTokenName());
			throw new InvalidDataExeception(5918, new LocalizableMessage("security.error.token.UsageCount"));
		}
		
		//max valid period is 999 days.
		if( tokenReq.getValidFor() <= 0 || tokenReq.getValidFor() > MAX_VALIDITY ) {
			LOGGER.error(LOG_PREFIX + "Expiry date should be in future and should be within the specified range ( <= 999 days), validity: "+
						 tokenReq.getValidFor() + ", Token Name: " + tokenReq.getTokenName());
			throw new InvalidDataExeception( 5919, new LocalizableMessage("security.error.token.Expiry"));
		}
		
		// token type 1 requires a host id
		if( tokenReq.getType() == 1 && (tokenReq.getHostId() == null  || tokenReq.getHostId().isEmpty()) ) {
			// Together with the multi-use check, a type 1 token can pass only with allowedCount 1.
			// With a host id, a higher count fails with 5917; without one, it fails here.
			LOGGER.error(LOG_PREFIX + "The specified token requires a host ID.");
			throw new InvalidDataExeception(5974, new LocalizableMessage("security.error.token.HostId"));
		}
	}

	/**
	 * Omits reason, so log lines such as the one in validateTokenRequest do not include it.
	 */
	@Override
	public String toString() {
		return "TokenRequestData [tokenName=" + tokenName + ", hostId=" + hostId +
				", allowedCount=" + allowedCount + ", validFor=" + validFor + ", type="
				+ type + "]";
	}
}
