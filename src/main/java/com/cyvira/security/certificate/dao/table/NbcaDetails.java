/*
 * Maps one row of AUTH_MAIN.NBCA_Details: a certificate's PEM text plus values parsed from it (two
 * fingerprints, serial number, subject name, OU and CN, validity bounds, key size) and a state
 * stored through NbcaStateConverter. setNBCADetailsFromPEMCertificate fills the parsed fields
 * through X509CertificateData and reformats both fingerprints as colon-separated upper-case pairs.
 * equals and hashCode compare certificate content only, leaving out the generated id, the state
 * and the database timestamps. That content comparison is what decides duplicates in the
 * NbcaDetails sets held by TrustVersionDetails.
 */
package com.cyvira.security.certificate.dao.table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.security.certificate.util.NbcaState;
import com.cyvira.security.certificate.util.X509CertificateData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(schema = "AUTH_MAIN", name = "NBCA_Details")
public class NbcaDetails implements Serializable {

	private static final long serialVersionUID = 4869246487650768874L;

	private static final ILogger LOGGER = LoggerFactory.getLogger(NbcaDetails.class);
	private static final String LOG_PREFIX = NbcaDetails.class.getName() + " ";

	/**
	 * Timestamp pattern with milliseconds and an ISO 8601 zone offset given by XXX, such as
	 * +05:30, or Z for a zero offset.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	/**
	 * The database identity column generates this id, so it is null before insert; it takes no
	 * part in equals or hashCode.
	 */
	@Id
	@Column(name = "NBCADetailsId", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long nbcaDetailsId;

	@Column(name = "Fingerprint") 
	private String fingerprint;

	/**
	 * Converted to and from the column by NbcaState.NbcaStateConverter; because equals and
	 * hashCode ignore it, changing the state keeps the entity at the same slot in a hash set.
	 */
	@Convert(converter = NbcaState.NbcaStateConverter.class)
	@EnableNBFilter
	private NbcaState state;

	@Column(name = "SerialNumber") 
	private Long serialNumber;

	@Column(name = "SubjectName") 
	private String subjectName;

	@Column(name = "SubjectOU")  
	private String subjectOU;

	@Column(name = "SubjectCN") 
	private String subjectCN;

	@Column(name = "NotBefore")
	private Long notBefore;

	@Column(name = "NotAfter")
	private Long notAfter;

	@Column(name = "KeySize")
	private Long keySize;


	/**
	 * When filled by setNBCADetailsFromPEMCertificate, holds the SHA-256 fingerprint in the same
	 * colon-separated upper-case form as fingerprint.
	 */
	@Column(name = "Fingerprint256") 
	private String sha256Fingerprint;

	@JsonIgnore
	@Column(name = "Certificate") 
	private String certificate;

	/**
	 * Both timestamps come from the database: JPA neither inserts nor updates them, so their
	 * setters only change the loaded object.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreatedDateTime", updatable = false, insertable = false)
	private Date createdDateTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LastUpdatedDateTime", updatable = false, insertable = false)
	private Date lastUpdatedDateTime;

	/**
	 * @return the nbcaDetailsId
	 */
	public Long getNbcaDetailsId() {
		return nbcaDetailsId;
	}

	/**
	 * @param nbcaDetailsId the nbcaDetailsId to set
	 */
	public void setNbcaDetailsId(Long nbcaDetailsId) {
		this.nbcaDetailsId = nbcaDetailsId;
	}

	/**
	 * @return the fingerprint
	 */
	public String getFingerprint() {
		return fingerprint;
	}

	/**
	 * @param fingerprint the fingerprint to set
	 */
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * @return the state
	 */
	@Basic
	@Column(name = "State")
	public NbcaState getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(NbcaState state) {
		this.state = state;
	}

	/**
	 * @return the subjectName
	 */
	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * @param subjectName the subjectName to set
	 */
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * @return the subjectOU
	 */
	public String getSubjectOU() {
		return subjectOU;
	}

	/**
	 * @param subjectOU the subjectOU to set
	 */
	public void setSubjectOU(String subjectOU) {
		this.subjectOU = subjectOU;
	}

	/**
	 * @return the subjectCN
	 */
	public String getSubjectCN() {
		return subjectCN;
	}

	/**
	 * @param subjectCN the subjectCN to set
	 */
	public void setSubjectCN(String subjectCN) {
		this.subjectCN = subjectCN;
	}

	/**
	 * @return the certificate
	 */
	public String getCertificate() {
		return certificate;
	}

	/**
	 * @param certificate the certificate to set
	 */
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	/**
	 * @return the createdDateTime
	 */
	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	/**
	 * @return the lastUpdatedDateTime
	 */
	public Date getLastUpdatedDateTime() {
		return lastUpdatedDateTime;
	}

	/**
	 * @param createdDateTime the createdDateTime to set
	 */
	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	/**
	 * @param lastUpdatedDateTime the lastUpdatedDateTime to set
	 */
	public void setLastUpdatedDateTime(Date lastUpdatedDateTime) {
		this.lastUpdatedDateTime = lastUpdatedDateTime;
	}

	/**
	 * @return the serialNumber
	 */
	public Long getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return the Serial Number in HEX format
	 */
	public String getSerialNumberInHexString() {
		return getHexStringFromLong(this.serialNumber);
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(Long serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the notBefore
	 */
	public Long getNotBefore() {
		return notBefore;
	}

	/**
	 * @param notBefore the notBefore to set
	 */
	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
	}

	/**
	 * @return the notAfter
	 */
	public Long getNotAfter() {
		return notAfter;
	}

	/**
	 * @param notAfter the notAfter to set
	 */
	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * @return the keySize
	 */
	public Long getKeySize() {
		return keySize;
	}

	/**
	 * @param keySize the keySize to set
	 */
	public void setKeySize(Long keySize) {
		this.keySize = keySize;
	}

	public String getSha256Fingerprint() {
		return sha256Fingerprint;
	}

	public void setSha256Fingerprint(String sha256Fingerprint) {
		this.sha256Fingerprint = sha256Fingerprint;
	}

	/**
	 * Takes every content column; the id and timestamps are left to the database.
	 */
	public NbcaDetails(String fingerprint, NbcaState state, Long serialNumber, String subjectName, String subjectOU,
			String subjectCN, Long keySize, Long notBefore, Long notAfter, String certificate, String sha256Fingerprint) {
		super();
		this.fingerprint = fingerprint;
		this.state = state;
		this.serialNumber = serialNumber;
		this.subjectName = subjectName;
		this.subjectOU = subjectOU;
		this.subjectCN = subjectCN;
		this.keySize = keySize;
		this.notBefore = notBefore;
		this.notAfter = notAfter;
		this.certificate = certificate;
		this.sha256Fingerprint = sha256Fingerprint;
	}

	/**
	 * No-argument constructor JPA uses to instantiate loaded rows.
	 */
	public NbcaDetails() {
		super();
	}

	/**
	 * Parsing runs before any assignment, so an exception from setDataFromCertificate leaves this
	 * object unchanged. After that, each parsed value overwrites its field, both fingerprints pass
	 * through byteArrayToHexString, and the given PEM string is stored as certificate. State, id
	 * and timestamps are not touched.
	 */
	public void setNBCADetailsFromPEMCertificate(String certificate)
			throws UnsupportedEncodingException, CertificateException {
		LOGGER.debug(LOG_PREFIX + "Entering setEMMCertificateFromX509Certificate, X509 certificate: " + certificate);

		X509CertificateData x509CertData = new X509CertificateData();
		x509CertData.setDataFromCertificate(certificate);

		this.setSerialNumber(x509CertData.getSerialNumber());
		this.setNotBefore(x509CertData.getNotBefore());
		this.setNotAfter(x509CertData.getNotAfter());
		this.setSubjectCN(x509CertData.getSubjectCN());
		this.setSubjectOU(x509CertData.getSubjectOU());
		this.setSubjectName(x509CertData.getSubjectName());
		this.setFingerprint(byteArrayToHexString(x509CertData.getFingerprint()));
		this.setSha256Fingerprint(byteArrayToHexString(x509CertData.getSha256Fingerprint()));
		this.setKeySize(x509CertData.getKeySize());
		this.setCertificate(certificate);

		LOGGER.debug(LOG_PREFIX + "Exiting setEMMCertificateFromX509Certificate, X509 certificate: " + certificate);
	}

	// upper-cases the hex digits and separates each byte pair with ':'
	private String byteArrayToHexString(String unformattedString) {
		// Example: "ab12cd" gives "AB:12:CD", a colon following every second character except the
		// last; an odd length leaves a lone final character, "abc" giving "AB:C". A null input
		// throws NullPointerException at toUpperCase.
		String resultTemp = new String(unformattedString.toUpperCase());
		// Reserves n + n/2 characters, one colon per pair; for even n the result is one shorter,
		// e.g. 9 reserved for the 8 characters of AB:12:CD.
		int requiredLength = resultTemp.length() + (resultTemp.length() / 2);
		StringBuilder prettyHash = new StringBuilder(requiredLength);

		for (int counter = 0; counter < resultTemp.length(); counter++) {
			prettyHash.append(resultTemp.substring(counter, counter + 1));
			// An even counter + 1 marks the second character of a pair, and the last-index check
			// keeps a colon off the end.
			if (0 != counter && (counter + 1) % 2 == 0 && counter != (resultTemp.length() - 1)) {
				prettyHash.append(":");
			}
		}
		return new String(prettyHash);
	}

	/**
	 * Same formatting as CertificateInfo.getHexStringFromLong: lower-case, no leading zeros,
	 * negatives read as unsigned, 0xnull for null.
	 */
	private static String getHexStringFromLong(Long number) {
		if (number == null) {
			return "0xnull";
		}
		return "0x" + Long.toHexString(number);
	}

	/**
	 * Folds the ten content fields in order with the multiplier 31, counting null as 0. It covers
	 * the same fields as equals, so equal objects hash alike. Changing any of these fields while
	 * the object sits in a HashSet leaves it filed under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fingerprint == null) ? 0 : fingerprint.hashCode());
		result = prime * result + ((serialNumber == null) ? 0 : serialNumber.hashCode());
		result = prime * result + ((subjectName == null) ? 0 : subjectName.hashCode());
		result = prime * result + ((subjectOU == null) ? 0 : subjectOU.hashCode());
		result = prime * result + ((subjectCN == null) ? 0 : subjectCN.hashCode());
		result = prime * result + ((notBefore == null) ? 0 : notBefore.hashCode());
		result = prime * result + ((notAfter == null) ? 0 : notAfter.hashCode());
		result = prime * result + ((keySize == null) ? 0 : keySize.hashCode());
		result = prime * result + ((certificate == null) ? 0 : certificate.hashCode());
		result = prime * result + ((sha256Fingerprint == null) ? 0 : sha256Fingerprint.hashCode());
		return result;
	}

	/**
	 * Uses instanceof, so subclasses can match, and compares the content fields null-safely with
	 * Objects.equals; rows with different ids or states but the same certificate data are equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof NbcaDetails)) {
			return false;
		}
		NbcaDetails nbcaDetails = (NbcaDetails) object;
		return (Objects.equals(nbcaDetails.getFingerprint(), getFingerprint()))
				&& (Objects.equals(nbcaDetails.getSerialNumber(), getSerialNumber()))
				&& (Objects.equals(nbcaDetails.getSubjectCN(), getSubjectCN()))
				&& (Objects.equals(nbcaDetails.getSubjectName(), getSubjectName()))
				&& (Objects.equals(nbcaDetails.getSubjectOU(), getSubjectOU()))
				&& (Objects.equals(nbcaDetails.getNotBefore(), getNotBefore()))
				&& (Objects.equals(nbcaDetails.getNotAfter(), getNotAfter()))
				&& (Objects.equals(nbcaDetails.getKeySize(), getKeySize()))
				&& (Objects.equals(nbcaDetails.getCertificate(), getCertificate()))
				&& (Objects.equals(nbcaDetails.getSha256Fingerprint(), getSha256Fingerprint()));
	}

	/**
	 * Prints the serial number in hex and the full certificate text, but not keySize.
	 */
	@Override
	public String toString() {
		return "NbcaDetails [nbcaDetailsId=" + nbcaDetailsId + ", fingerprint=" + fingerprint + ", state=" + state
				+ ", serialNumber=" + getHexStringFromLong(serialNumber) + ", subjectName=" + subjectName
				+ ", subjectOU=" + subjectOU + ", subjectCN=" + subjectCN + ", certificate=" + certificate + ", notBefore="
				+ notBefore + ", notAfter=" + notAfter + ", createOn=" + createdDateTime + ", updatedOn="
				+ lastUpdatedDateTime + ", sha256Fingerprint=" + sha256Fingerprint + "]";
	}

}
