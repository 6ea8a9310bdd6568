package com.cyvira.security.token.beans;

/**
 * Body of a token delete or cleanup request: the reason recorded in the audit trail.
 */
public class TokenDeleteRequestData {

	/**
	 * Package-private, and null when the request omits the reason.
	 */
	String reason;

	public TokenDeleteRequestData() {}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
