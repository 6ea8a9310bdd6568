package com.cyvira.webapp.gateway.config.sso;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Body that exchanges the temporary token of a single sign-on for an access token, with the PKCE
 * code challenge, the method that transformed it and the URL to redirect to with the auth token.
 */
public class SingleSignOnAccessToken {

	/**
	 * Rejects null and "", but a token of only spaces passes.
	 */
	@NotEmpty
	private String tempToken;

	/**
	 * The code challenge, method and redirect URL are not validated and may be null.
	 */
	private String codeChallenge;

	private String transformationMethod;

	private String redirectUrl;

	public String getTempToken() {
		return tempToken;
	}

	public void setTempToken(String tempToken) {
		this.tempToken = tempToken;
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

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	@Override
	public String toString() {
		// tempToken is left out, so printing this object never shows the temporary token.
		return "SingleSignOnAccessToken [codeChallenge=" + codeChallenge + ", transformationMethod="
				+ transformationMethod + ", redirectUrl=" + redirectUrl + "]";
	}
}
