/*
 * Pairs one CA certificate string with a CACertDetails object; the two references are set
 * independently, and toString prints both.
 */
package com.cyvira.security.certificate.beans;

public class CACertDetailsWrapper {

	private String caCert;

	private CACertDetails caCertDetails;

	public String getCaCert() {
		return caCert;
	}

	public void setCaCert(String caCert) {
		this.caCert = caCert;
	}

	public CACertDetails getCaCertDetails() {
		return caCertDetails;
	}

	public void setCaCertDetails(CACertDetails caCertDetails) {
		this.caCertDetails = caCertDetails;
	}

	@Override
	public String toString() {
		return "CACertDetailsWrapper [caCert=" + caCert + ", caCertDetails=" + caCertDetails + "]";
	}

}
