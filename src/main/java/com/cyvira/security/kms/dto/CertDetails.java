/*
 * Carries the strings for certificate-based credentials: the certificate, its key, a CA
 * certificate, a pass phrase and a CRL check level, each read and written through plain accessors
 * with no checks.
 */
package com.cyvira.security.kms.dto;

public class CertDetails {

	private String cert;
	private String key;
	private String cacert;
	private String passPhrase;
	private String crlCheckLevel;

	public CertDetails() {

	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCacert() {
		return cacert;
	}

	public void setCacert(String cacert) {
		this.cacert = cacert;
	}

	public String getPassPhrase() {
		return passPhrase;
	}

	public void setPassPhrase(String passPhrase) {
		this.passPhrase = passPhrase;
	}

	public String getCrlCheckLevel() {
		return crlCheckLevel;
	}

	public void setCrlCheckLevel(String crlCheckLevel) {
		this.crlCheckLevel = crlCheckLevel;
	}

	@Override
	public String toString() {
		// Prints only cert, cacert and crlCheckLevel; key and passPhrase never appear in the
		// output.
		return "CredContentDto [cert=" + cert + ", "
		        + "cacert=" + cacert + ", crlCheckLevel=" +crlCheckLevel+ "]";
	}
}
