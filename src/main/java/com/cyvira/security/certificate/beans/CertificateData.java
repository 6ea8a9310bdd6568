/*
 * Holds one certificate string together with its host id, master host id, CRL string and integer
 * security level. The two-argument constructor fills only the certificate and the host id.
 */
package com.cyvira.security.certificate.beans;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CertificateData {

	private String certificate;
	private String hostId;
	private String crl;
	/**
	 * Stays at 0 until setSecurityLevel is called, because a primitive int cannot be null.
	 */
	private int securityLevel;
	private String masterHostId;

	public CertificateData() {
	}

	public CertificateData(String certificate, String hostId) {
		this.certificate = certificate;
		this.hostId = hostId;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getCrl() {
		return crl;
	}

	public void setCrl(String crl) {
		this.crl = crl;
	}

	public int getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(int securityVal) {
		this.securityLevel = securityVal;
	}
	
	public String getMasterHostId() {
		return masterHostId;
	}

	public void setMasterHostId(String masterHostId) {
		this.masterHostId = masterHostId;
	}

	@Override
	public String toString() {
		// Prints every field, including the full certificate and CRL strings, so any log line
		// built from this value can be long.
		return new ToStringBuilder(this).append("certificate", certificate).append("hostId", hostId).append("securityLevel", securityLevel)
				.append("masterHostId", masterHostId)
				.append("crl", crl).toString();
	}

}
