/*
 * Holds a token value. The char-array constructor copies the characters into a String, and a null
 * array throws a NullPointerException.
 */
package com.cyvira.security.token.beans;

public class TokenValueData {	
	String tokenValue;
	
	public TokenValueData(){}
	
	public TokenValueData( char[] tValue ){
		tokenValue = String.valueOf(tValue);
	}
	
	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}
}
