/*
 * Carries a host certificate record out of the certificate API. A caller creates an empty object
 * and then copies a CertificateInfo into it with setResponseCertificateInfo. Only the copied
 * fields reach the response; the getters give read access and there are no per-field setters.
 */
package com.cyvira.security.certificate.beans;

import com.cyvira.security.certificate.dao.table.CertificateInfo;

/**
 * A host certificate record as the certificate API returns it; the token value and public key
 * of the stored record are not passed on.
 */
public class ResponseCertificateInfo {

	private String hostId;
	private String hostName;
	private String serialNumber;
	/**
	 * The validity bounds are copied as Long values from the record, not as dates.
	 */
	private Long notBefore;
	private Long notAfter;
	private Integer tokenType;
	private Integer state;
	private Integer revocationReason;
	private Integer hostType;
	private Integer certVersion;
	private Long keySize;
	private boolean decoupled;

	/**
	 * Leaves every field null, and decoupled false, until setResponseCertificateInfo runs.
	 */
	public ResponseCertificateInfo() {
	}

	/**
	 * Copies the values of the given record.
	 */
	public void setResponseCertificateInfo(CertificateInfo certificate) {
		// A null record fails here with NullPointerException. The serial is taken as hex text from
		// getSerialNumberInHexString, and each later call overwrites every field.
		this.hostId = certificate.getHostId();
		this.hostName = certificate.getHostName();
		this.serialNumber = certificate.getSerialNumberInHexString();
		this.notBefore = certificate.getNotBefore();
		this.notAfter = certificate.getNotAfter();
		this.tokenType = certificate.getTokenType();
		this.state = certificate.getState();
		this.revocationReason = certificate.getRevocationReason();
		this.hostType = certificate.getHostType();
		this.certVersion = certificate.getCertVersion();
		this.keySize = certificate.getKeySize();
		this.decoupled = certificate.isDecoupled();
	}

	public String getHostId() {
		return hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Long getNotBefore() {
		return notBefore;
	}

	public Long getNotAfter() {
		return notAfter;
	}

	public Integer getTokenType() {
		return tokenType;
	}

	public Integer getState() {
		return state;
	}

	public Integer getRevocationReason() {
		return revocationReason;
	}

	public Integer getHostType() {
		return hostType;
	}

	public Integer getCertVersion() {
		return certVersion;
	}

	public Long getKeySize() {
		return keySize;
	}

	public boolean isDecoupled() {
		return decoupled;
	}
}
