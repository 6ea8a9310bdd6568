package com.cyvira.security.token.beans;

/**
 * Answer of the token type request: the type of the token given.
 */
public class TokenTypeResponseData {

	int tokenType;

	/**
	 * The value is set only here and never changed afterwards.
	 */
	public TokenTypeResponseData(int tokenType) {
		this.tokenType = tokenType;
	}

	public int getTokenType() {
		return tokenType;
	}
}
