/*
 * Describes a host together with its external certificate and the certificate state and version
 * data reported with it, as a JSON:API resource handled by the jsonapi-converter library. The
 * annotations give the resource type, link path and id field that the library uses when writing
 * and reading it. Getters return stored values unchanged, except the serial number and
 * fingerprint, which give an empty string instead of null.
 */
package com.cyvira.config.hosts.beans;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.CertificateStateEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

/**
 * value is the JSON:API type name written for this resource; path is the link template the library
 * fills in with the resource id.
 */
@Type(value = "hostCertificateDetails", path = "/config/hosts-certificate-mappings/{id}")
public class HostCertificateMappingDto extends CyviRaResource {
	/**
	 * The library reads and writes this field as the resource identifier, converting it as a plain
	 * string through StringIdHandler.
	 */
	@Id(StringIdHandler.class)
	private String id;
	private String hostName;
	private String externalCertCommonName;
	private String externalCertSubjectName;
	private String externalCertIssuerName;
	private String externalCertSerialNumber;
	private String externalCertFingerPrint;
	private String nbuVersionDisplayString;
	private CertificateStateEnum nbuCertificateState;
	/**
	 * A primitive, so it is 0 rather than null when never set; nbuVersionDisplayString is stored
	 * separately and is not derived from it.
	 */
	private int nbuVersion;
	/**
	 * Date fields are stored and returned as the same objects, so a caller that mutates a returned
	 * Date also changes this DTO.
	 */
	private Date externalCertNotValidBefore;
	private Date externalCertNotValidAfter;
	private Date hostCreatedDateTime;
	private Date hostLastUpdatedDateTime;
	private Date externalCertLastUpdatedDateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getExternalCertCommonName() {
		return externalCertCommonName;
	}

	public void setExternalCertCommonName(String externalCertCommonName) {
		this.externalCertCommonName = externalCertCommonName;
	}

	public String getExternalCertSubjectName() {
		return externalCertSubjectName;
	}

	public void setExternalCertSubjectName(String externalCertSubjectName) {
		this.externalCertSubjectName = externalCertSubjectName;
	}

	public String getExternalCertIssuerName() {
		return externalCertIssuerName;
	}

	public void setExternalCertIssuerName(String externalCertIssuerName) {
		this.externalCertIssuerName = externalCertIssuerName;
	}

	/**
	 * Returns an empty string when the field is unset, so callers never see null here.
	 */
	public String getExternalCertSerialNumber() {
		return externalCertSerialNumber == null ? "" : externalCertSerialNumber;
	}

	public void setExternalCertSerialNumber(String externalCertSerialNumber) {
		this.externalCertSerialNumber = externalCertSerialNumber;
	}

	/**
	 * Same null-to-empty rule as the serial number getter.
	 */
	public String getExternalCertFingerPrint() {
		return externalCertFingerPrint == null ? "" : externalCertFingerPrint;
	}

	public void setExternalCertFingerPrint(String externalCertFingerPrint) {
		this.externalCertFingerPrint = externalCertFingerPrint;
	}

	public String getNbuVersionDisplayString() {
		return nbuVersionDisplayString;
	}

	public void setNbuVersionDisplayString(String nbuVersionDisplayString) {
		this.nbuVersionDisplayString = nbuVersionDisplayString;
	}

	public CertificateStateEnum getNbuCertificateState() {
		return nbuCertificateState;
	}

	public void setNbuCertificateState(CertificateStateEnum nbuCertificateState) {
		this.nbuCertificateState = nbuCertificateState;
	}

	public int getNbuVersion() {
		return nbuVersion;
	}

	public void setNbuVersion(int nbuVersion) {
		this.nbuVersion = nbuVersion;
	}

	public Date getExternalCertNotValidBefore() {
		return externalCertNotValidBefore;
	}

	public void setExternalCertNotValidBefore(Date externalCertNotValidBefore) {
		this.externalCertNotValidBefore = externalCertNotValidBefore;
	}

	public Date getExternalCertNotValidAfter() {
		return externalCertNotValidAfter;
	}

	public void setExternalCertNotValidAfter(Date externalCertNotValidAfter) {
		this.externalCertNotValidAfter = externalCertNotValidAfter;
	}

	public Date getHostCreatedDateTime() {
		return hostCreatedDateTime;
	}

	public void setHostCreatedDateTime(Date hostCreatedDateTime) {
		this.hostCreatedDateTime = hostCreatedDateTime;
	}

	public Date getHostLastUpdatedDateTime() {
		return hostLastUpdatedDateTime;
	}

	public void setHostLastUpdatedDateTime(Date hostLastUpdatedDateTime) {
		this.hostLastUpdatedDateTime = hostLastUpdatedDateTime;
	}

	public Date getExternalCertLastUpdatedDateTime() {
		return externalCertLastUpdatedDateTime;
	}

	public void setExternalCertLastUpdatedDateTime(Date externalCertLastUpdatedDateTime) {
		this.externalCertLastUpdatedDateTime = externalCertLastUpdatedDateTime;
	}

	/**
	 * Labels id as hostId and prints the raw serial number and fingerprint fields, so an unset
	 * value shows as null here even though the getters return an empty string.
	 */
	@Override
	public String toString() {
		return "HostCertificateMappingDto [hostId=" + id
				+ ", hostName=" + hostName
				+ ", externalCertSubjectName=" + externalCertSubjectName
				+ ", externalCertIssuerName=" + externalCertIssuerName
				+ ", externalCertSerialNumber=" + externalCertSerialNumber
				+ ", externalCertFingerPrint=" + externalCertFingerPrint
				+ ", nbuVersionDisplayString=" + nbuVersionDisplayString
				+ ", nbuCertificateState=" + nbuCertificateState
				+ ", nbuVersion=" + nbuVersion
				+ ", externalCertNotValidBefore=" + externalCertNotValidBefore
				+ ", externalCertNotValidAfter=" + externalCertNotValidAfter
				+ ", hostCreatedDateTime=" + hostCreatedDateTime
				+ ", hostLastUpdatedDateTime=" + hostLastUpdatedDateTime + "]";
	}
}
