/*
 * Holds the details of a certificate a host presents: common name, subject and alternative names,
 * issuer, fingerprint, serial as text and validity dates. There are no setters, so values come
 * only through the two constructors.
 */
package com.cyvira.security.certificate.beans;

import java.util.Arrays;
import java.util.Date;

/**
 * Details of a certificate presented by a host: names, issuer, fingerprint, serial and validity.
 */
public class CertDto {

	private String commonName;
	private String subjectName;
	private String[] subjectAltName;
	private String issuerName;
	private String fingerprint;
	private String serialNumber;
	private Date notBefore;
	private Date notAfter;

	/**
	 * Builds a partial record with only subject and issuer set; every other field stays null.
	 */
	public CertDto(String subjectName, String issuerName) {
		this.subjectName = subjectName;
		this.issuerName = issuerName;
	}

	public CertDto(String commonName, String subjectName, String[] subjectAltName, String issuerName,
			String fingerprint, String serialNumber, Date notBefore, Date notAfter) {
		this.commonName = commonName;
		this.subjectName = subjectName;
		this.subjectAltName = subjectAltName;
		this.issuerName = issuerName;
		this.fingerprint = fingerprint;
		this.serialNumber = serialNumber;
		this.notBefore = notBefore;
		this.notAfter = notAfter;
	}

	public String getCommonName() {
		return commonName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this object.
	 */
	public String[] getSubjectAltName() {
		return subjectAltName;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the alternative names one by one, or "null" for a null array,
		// instead of the array's identity.
		return "CertDto [commonName=" + commonName + ", subjectName=" + subjectName + ", subjectAltName="
				+ Arrays.toString(subjectAltName) + ", issuerName=" + issuerName + ", fingerprint=" + fingerprint
				+ ", serialNumber=" + serialNumber + ", notBefore=" + notBefore + ", notAfter=" + notAfter + "]";
	}
}
