/*
 * Maps one row of AUTH_MAIN.TPCA_CERT_Details through JPA: a certificate from an external CA and
 * the host id it is mapped to. An instance can be built empty, from explicit values, or from a
 * CertificateRequestContext. In that last case the host id comes from the request, and the
 * subject, issuer, serial, fingerprint and validity come from the request's CertDto. The database
 * assigns the key and both timestamps.
 */
package com.cyvira.security.certificate.dao.table;

import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.service.CertificateRequestContext;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A certificate issued by an external CA and the host it is mapped to.
 */
@Entity
@Table(schema = "AUTH_MAIN", name = "TPCA_CERT_Details")
public class ExternalCertInfo {

	/**
	 * The database identity column fills this on insert, so it is null on a new object until
	 * saved. The column definition asks for an unsigned int while the field is a Long.
	 */
	@Id
	@Column(name = "CertificateKey", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long certificateKey;

	/**
	 * Every column mapped below is nullable by default, so a row may lack a host id or any
	 * certificate detail.
	 */
	@Column(name = "HostID")
	private String hostId;

	@Column(name = "SubjectName")
	private String subjectName;

	@Column(name = "IssuerName")
	private String issuerName;

	@Column(name = "SerialNumber")
	private String serialNumber;

	@Column(name = "Fingerprint")
	private String fingerprint;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "NotBefore")
	private Date notBefore;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "NotAfter")
	private Date notAfter;

	/**
	 * JPA writes neither the created nor the last-updated time; the database supplies them. They
	 * show only once the entity is read back, and only getters exist for them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreatedDateTime", updatable = false, insertable = false)
	private Date createOn;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LastUpdatedDateTime", updatable = false, insertable = false)
	private Date updatedOn;

	/**
	 * No-argument constructor that JPA uses to build entities when it reads rows.
	 */
	public ExternalCertInfo() {
	}

	public ExternalCertInfo(String hostId, String subjectName, String issuerName, String serialNumber,
			String fingerprint, Date notBefore, Date notAfter) {
		this.hostId = hostId;
		this.subjectName = subjectName;
		this.issuerName = issuerName;
		this.serialNumber = serialNumber;
		this.fingerprint = fingerprint;
		this.notBefore = notBefore;
		this.notAfter = notAfter;
	}

	/** The record of the certificate a host enrolls with: the host from the request, the rest from its certificate. */
	public ExternalCertInfo(CertificateRequestContext certRequestCtx) {
		// Starts with every certificate field null and then fills them from the context's external
		// certificate; a context without one fails on the next lines with NullPointerException.
		this(certRequestCtx.getHostId(), null, null, null, null, null, null);
		CertDto cert = certRequestCtx.getExternalCert();
		this.subjectName = cert.getSubjectName();
		this.issuerName = cert.getIssuerName();
		this.serialNumber = cert.getSerialNumber();
		this.fingerprint = cert.getFingerprint();
		this.notBefore = cert.getNotBefore();
		this.notAfter = cert.getNotAfter();
	}

	public Long getCertificateKey() {
		return certificateKey;
	}

	public void setCertificateKey(Long certificateKey) {
		this.certificateKey = certificateKey;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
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

	public Date getCreateOn() {
		return createOn;
	}

	public Date getUpdatedOn() {
		return updatedOn;
	}

	@Override
	public String toString() {
		// Prints every field except the two database timestamps.
		return "ExternalCertInfo [certificateKey=" + certificateKey + ", hostId=" + hostId + ", subjectName="
				+ subjectName + ", issuerName=" + issuerName + ", serialNumber=" + serialNumber + ", fingerprint="
				+ fingerprint + ", notBefore=" + notBefore + ", notAfter=" + notAfter + "]";
	}
}
