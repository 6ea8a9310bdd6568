/*
 * Describes one external certificate as a JSON:API resource at the external-certificates path,
 * with its host id, its subject name and its created and updated dates.
 */
package com.cyvira.security.certificate.beans;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.certificate.dao.table.ExternalCertInfo;

import java.util.Date;

@Type(value = ECACertificateResourceType.ECA_CERT_RESPONSE_TYPE, path = "/security/external-certificates/{id}")
public class ECACertificateReturnData extends CyviRaResource {

	/**
	 * Serves as the JSON:API resource id and is handled as a string.
	 */
	@Id(StringIdHandler.class)
	private String externalCertId;

	private String hostId;

	private String subjectName;

	/**
	 * The Date references are stored and returned as given, so a caller that changes one also
	 * changes the value held by this object.
	 */
	private Date createOn;

	private Date updatedOn;

	public ECACertificateReturnData() {
	}

	public ECACertificateReturnData(String externalCertId, String hostId, String subjectName, Date createOn, Date updatedOn) {
		super();
		this.externalCertId = externalCertId;
		this.hostId = hostId;
		this.subjectName = subjectName;
		this.createOn = createOn;
		this.updatedOn = updatedOn;
	}

	/**
	 * Copies fields from an ExternalCertInfo record. The resource id is filled from the subject
	 * name, so for objects built here the id and the subject name are equal. A null certInfo
	 * throws NullPointerException on the first getter call.
	 */
	public ECACertificateReturnData(ExternalCertInfo certInfo) {
		super();
		this.setSubjectName(certInfo.getSubjectName());
		this.setHostId(certInfo.getHostId());
		this.setExternalCertId(certInfo.getSubjectName());
		this.setCreateOn(certInfo.getCreateOn());
		this.setUpdatedOn(certInfo.getUpdatedOn());
	}

	/**
	 * Leaves both dates null until their setters are called.
	 */
	public ECACertificateReturnData(String externalCertId, String hostId, String subjectName) {
		super();
		this.externalCertId = externalCertId;
		this.hostId = hostId;
		this.subjectName = subjectName;
	}

	public String getExternalCertId() {
		return externalCertId;
	}

	public void setExternalCertId(String externalCertId) {
		this.externalCertId = externalCertId;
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

	public Date getCreateOn() {
		return createOn;
	}

	public void setCreateOn(Date createOn) {
		this.createOn = createOn;
	}

	public Date getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(Date updatedOn) {
		this.updatedOn = updatedOn;
	}

	@Override
	public String toString() {
		return "ECACertificateListReturnData [externalCertId=" + externalCertId + ", hostId=" + hostId + ", subjectName=" + subjectName + ", createOn=" + createOn + ", updatedOn="
				+ updatedOn + "]";
	}

}
