/*
 * Maps one row of AUTH_MAIN.CERT_Details through JPA: a host's certificate data, with serial
 * number, validity bounds, public key, key size, state, revocation reason and a flags bit field.
 * Fields are filled by the constructors and setters, or by setEMMCertificateFromX509Certificate,
 * which copies values from an already parsed X509CertificateData. isExpired, isRevoked and
 * isDecoupled derive status from notAfter, state and bit 0 of flags. isRevocable combines the
 * first two. The status methods are @JsonIgnore, so Jackson does not emit them as properties, and
 * each logs its outcome at debug level.
 */
package com.cyvira.security.certificate.dao.table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.util.X509CertificateData;
import com.cyvira.security.common.GMTCalendarType;

import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

@Entity
@Table(schema = "AUTH_MAIN", name = "CERT_Details")
@TypeDef(name = "gmtCalendar", typeClass = GMTCalendarType.class)
public class CertificateInfo {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateInfo.class);
	private static final String LOG_PREFIX = CertificateInfo.class.getName() + " ";


	/**
	 * The database identity column generates the key, so it stays null on a new object until JPA
	 * inserts the row.
	 */
	@Id
	@Column(name = "CertificateKey", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long certificateKey;

	@Column(name = "HostUUID")
	private String hostId;

	@Column(name = "HostName")
	private String hostName;

	@Column(name = "SerialNumber") 
	private Long serialNumber;

	@Column(name = "NotBefore")
	private Long notBefore;

	@Column(name = "NotAfter")
	private Long notAfter;

	@Column(name = "TokenValue") 
	private String tokenValue;

	@Column(name = "TokenType")
	private Integer tokenType;

	@Column(name = "State") 
	private Integer state;

	@Column(name = "PublicKey")
	private String publicKey;

	@Column(name = "RevocationReason", columnDefinition = "UNSIGNED  SMALLINT")
	private Integer revocationReason;

	/**
	 * JPA never inserts or updates either timestamp, so the database supplies them and the setters
	 * change only the loaded object; both are read through the gmtCalendar type declared on the
	 * class.
	 */
	@Type(type = "gmtCalendar") 
	@Column(name = "CreatedDateTime", updatable = false, insertable = false)
	private Calendar createOn;

	@Type(type = "gmtCalendar") 
	@Column(name = "LastUpdatedDateTime", updatable = false, insertable = false)
	private Calendar updatedOn;

	@Column(name = "HostType") 
	private Integer hostType;

	/**
	 * Bit field read by isDecoupled; bit 0 marks a decoupled host and resetAllowToReissue clears
	 * every bit above it.
	 */
	@Column(name = "Flags")
	private Long flags;

	@Column(name = "KeySize")
	private Long keySize;

	@Column(name = "CertVersion")
	private Integer certVersion;

	/**
	 * Starts flags at 0 so setAsDecoupled and resetAllowToReissue can unbox it; hostType stays
	 * null with this constructor.
	 */
	public CertificateInfo() {
		flags = 0L;
	}

	/**
	 * Fills every column except the key, public key and database timestamps; hostType and flags
	 * are set to 0 rather than taken as parameters.
	 */
	public CertificateInfo(String hostId, String hostName, Long serialNumber, Long notBefore, Long notAfter,
			String tokenValue, Integer tokenType, Integer state, Integer revocationReason, Integer certVersion,
			Long keySize) {
		super();
		this.hostId = hostId;
		this.hostName = hostName;
		this.serialNumber = serialNumber;
		this.notBefore = notBefore;
		this.notAfter = notAfter;
		this.tokenValue = tokenValue;
		this.tokenType = tokenType;
		this.state = state;
		this.revocationReason = revocationReason;
		this.hostType = 0;
		this.flags = 0L;
		this.certVersion = certVersion;
		this.keySize = keySize;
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

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String host) {
		this.hostName = host;
	}

	public Long getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(Long serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
	}

	public Long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	public Integer getTokenType() {
		return tokenType;
	}

	public void setTokenType(Integer tokenType) {
		this.tokenType = tokenType;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getRevocationReason() {
		return revocationReason;
	}

	public void setRevocationReason(Integer revocationReason) {
		this.revocationReason = revocationReason;
	}

	public Calendar getCreateOn() {
		return createOn;
	}

	public void setCreateOn(Calendar createOn) {
		this.createOn = createOn;
	}

	public Calendar getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(Calendar updatedOn) {
		this.updatedOn = updatedOn;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public Integer getHostType() {
		return hostType;
	}

	public void setHostType(Integer hostType) {
		this.hostType = hostType;
	}

	public Long getFlags() {
		return flags;
	}

	/**
	 * Takes a primitive long, so flags cannot become null through this setter; a null can still
	 * arrive from a loaded row, which isDecoupled tolerates.
	 */
	public void setFlags(long flags) {
		this.flags = flags;
	}

	public void setCertVersion(Integer certVersion) {
		this.certVersion = certVersion;
	}

	public Integer getCertVersion() {
		return certVersion;
	}

	public void setKeySize(Long keySize) {
		this.keySize = keySize;
	}

	public Long getKeySize() {
		return keySize;
	}

	/**
	 * Sets bit 0 and keeps the other bits, e.g. 4 becomes 5; flags must be non-null or unboxing
	 * throws NullPointerException.
	 */
	public void setAsDecoupled() {
		// bit 0 of the flags marks a decoupled host
		this.flags = this.flags | 1L;
	}

	/**
	 * Copies serial number, validity bounds, public key, subject CN (stored as hostId) and key
	 * size; host name, token, state, revocation reason and flags keep their values. A null
	 * argument throws NullPointerException at the first getter, after the entry log line.
	 */
	public void setEMMCertificateFromX509Certificate(X509CertificateData certificate)
			throws UnsupportedEncodingException, CertificateException {
		LOGGER.debug("Entering setEMMCertificateFromX509Certificate, X509 certificate: " + certificate);
		this.setSerialNumber(certificate.getSerialNumber());
		this.setNotBefore(certificate.getNotBefore());
		this.setNotAfter(certificate.getNotAfter());
		this.setPublicKey(certificate.getPublicKey());
		this.setHostId(certificate.getSubjectCN());
		this.setKeySize(certificate.getKeySize());
		LOGGER.debug("Exiting setEMMCertificateFromX509Certificate, X509 certificate: " + certificate);
	}

	/**
	 * Expired only when notAfter is strictly before the current epoch milliseconds, so a notAfter
	 * equal to now still counts as valid; a null notAfter throws NullPointerException on unboxing.
	 */
	@JsonIgnore
	public boolean isExpired() {
		Date now = new Date();
		if (this.notAfter < now.getTime()) {
			LOGGER.debug(LOG_PREFIX + "Certificate is expired. HostUUID: " + this.hostId + ", SerialNumber: "
					+ this.serialNumber);
			return true;
		} else {
			LOGGER.debug(LOG_PREFIX + "Certificate is not expired. HostUUID: " + this.hostId + ", SerialNumber: "
					+ this.serialNumber);
			return false;
		}
	}

	/**
	 * A null flags value reads as not decoupled; otherwise only bit 0 counts, e.g. flags 3 is
	 * decoupled and flags 2 is not.
	 */
	@JsonIgnore
	public boolean isDecoupled() {
		if (this.flags == null) {
			LOGGER.debug(LOG_PREFIX + "Host is not decoupled. HostUUID: " + this.hostId + ", SerialNumber: "
					+ this.serialNumber);
			return false;
		}

		if ((this.flags & 1L) == 1L) {
			LOGGER.debug(LOG_PREFIX + "Host is decoupled. HostUUID: " + this.hostId + ", SerialNumber: "
					+ this.serialNumber);
			return true;
		}

		LOGGER.debug(LOG_PREFIX + "Host is not decoupled. HostUUID: " + this.hostId + ", SerialNumber: "
				+ this.serialNumber);
		return false;
	}

	/**
	 * Short-circuits: for an expired certificate isRevoked is never called, so state must be
	 * non-null only for certificates still within their validity period.
	 */
	@JsonIgnore
	public boolean isRevocable() {
		return !this.isExpired() && !this.isRevoked();
	}

	@JsonIgnore
	public boolean isRevoked() {
		// state 2 means revoked
		if (state.intValue() == 2) {
			LOGGER.debug(LOG_PREFIX + "Certificate is revoked. HostUUID: " + this.hostId + ", SerialNumber: "
					+ this.serialNumber);
			return true;
		} else {
			LOGGER.debug(LOG_PREFIX + "Certificate is not revoked. HostUUID: " + this.hostId + ", SerialNumber: "
					+ this.serialNumber);
			return false;
		}
	}

	/**
	 * Long.toHexString gives lower-case digits without leading zeros and treats negatives as
	 * unsigned, e.g. 255 gives 0xff and -1 gives 0xffffffffffffffff; null yields the literal
	 * 0xnull.
	 */
	public String getSerialNumberInHexString() {
		if (this.serialNumber == null) {
			return "0xnull";
		}
		return "0x" + Long.toHexString(this.serialNumber);
	}

	public static String getHexStringFromLong(Long number) {
		if (number == null) {
			return "0xnull";
		}
		return "0x" + Long.toHexString(number);
	}

	/**
	 * Masks flags with 1, e.g. 11 (binary 1011) becomes 1 and 6 becomes 0; flags must be non-null.
	 */
	public void resetAllowToReissue() {
		// clears every flag except the decoupled bit
		this.flags = this.flags & 1L;
	}

	/**
	 * Prints labels for set flag bits, here only DECOUPLED_HOST, instead of the raw number. The
	 * comma step matters only once earlier labels exist. publicKey, tokenValue, hostType and the
	 * timestamps are left out, and isDecoupled writes a debug line on each call.
	 */
	@Override
	public String toString() {
		String strFlags = "";

		if (isDecoupled()) {
			if (!strFlags.matches("")) {
				strFlags += ",";
			}
			strFlags += "DECOUPLED_HOST";
		}

		return "CertificateInfo [certificateKey=" + this.certificateKey + ", hostUUID=" + this.hostId + ", hostName="
				+ this.hostName + ", serialNumber=" + CertificateInfo.getHexStringFromLong(this.serialNumber)
				+ ", notBefore=" + this.notBefore + ", notAfter=" + this.notAfter + ", tokenType=" + this.tokenType
				+ ", state=" + this.state + ", revocationReason=" + this.revocationReason + ", Flags=" + strFlags
				+ ", certVersion=" + certVersion + ", keySize=" + this.keySize + "]";
	}
}
