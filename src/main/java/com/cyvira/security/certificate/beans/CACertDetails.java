/*
 * Carries a CA certificate's details as plain fields with getters and setters: two fingerprints,
 * the serial number, the validity window, the public key as text, and the subject name with its
 * CN, OU and O parts. Nothing here is derived or checked, so formats are whatever the code that
 * fills the object writes.
 */
package com.cyvira.security.certificate.beans;

import java.util.Date;

/**
 * The details of a CA certificate shown to the client: fingerprints, serial, validity, public key
 * and the parts of its subject.
 */
public class CACertDetails {

	private String fingerprint;

	private String sha256Fingerprint;

	/**
	 * Held as a Long, so it carries only serials that fit in 64 bits, and it is null when unset.
	 */
	private Long serialNumber;

	/**
	 * Either date can be null, and nothing here checks that notBefore comes before notAfter.
	 */
	private Date notBefore;

	private Date notAfter;

	private String publicKey;

	private String subjectName;

	private String subjectCN;

	private String subjectOU;

	private String subjectO;

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public String getSha256Fingerprint() {
		return sha256Fingerprint;
	}

	public void setSha256Fingerprint(String sha256Fingerprint) {
		this.sha256Fingerprint = sha256Fingerprint;
	}

	public Long getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(Long serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectCN() {
		return subjectCN;
	}

	public void setSubjectCN(String subjectCN) {
		this.subjectCN = subjectCN;
	}

	public String getSubjectOU() {
		return subjectOU;
	}

	public void setSubjectOU(String subjectOU) {
		this.subjectOU = subjectOU;
	}

	public String getSubjectO() {
		return subjectO;
	}

	public void setSubjectO(String subjectO) {
		this.subjectO = subjectO;
	}

	@Override
	public String toString() {
		// Lists every field except the public key.
		return "CACertDetails [fingerprint=" + fingerprint + ", sha256Fingerprint=" + sha256Fingerprint
				+ ", serialNumber=" + serialNumber + ", notBefore=" + notBefore + ", notAfter=" + notAfter
				+ ", subjectName=" + subjectName + ", subjectCN=" + subjectCN + ", subjectOU=" + subjectOU
				+ ", subjectO=" + subjectO + "]";
	}
}
