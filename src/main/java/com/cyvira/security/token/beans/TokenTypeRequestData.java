/*
 * Holds a single token value string, set through the setter after construction.
 */
package com.cyvira.security.token.beans;

public class TokenTypeRequestData {
	
	String tokenValue;
	
	public TokenTypeRequestData(){}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}
}
